/*
 * Wraps Gson's next adapter for Kotlin classes so that non-nullable properties left null after
 * parsing get filled from default values. create returns null for interfaces, enums and classes
 * without the Kotlin Metadata annotation, which leaves them to other factories. For other classes
 * it builds one default instance when exactly one constructor has all-optional parameters, and
 * keeps that instance's non-null field values by name. The returned adapter writes through the
 * delegate unchanged. On read, the delegate parses first; each non-nullable property still null
 * then takes its stored default, or else raises a JsonParseException that is thrown only when
 * isDebug is true.
 */
package kotlinx.gson

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.brirevan.i3launcher.Logger

import kotlin.reflect.KFunction
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible

/**
 * When isDebug is false, a missing non-null value goes to Logger.e instead of being thrown.
 */
class KotlinJsonTypeAdapterFactory (val isDebug: Boolean = false) : TypeAdapterFactory {

    private val metadataType: Class<Metadata>

    init {
        this.metadataType = Metadata::class.java
    }

    /** Implementation of [TypeAdapterFactory.create]  */
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // getDelegateAdapter skips this factory, so the delegate's reads and writes don't come
        // back here.
        val delegateAdapter = gson.getDelegateAdapter<Any>(this, type as TypeToken<Any>) as TypeAdapter<Any?>
        val rawType = type.rawType
        if (rawType.isInterface || rawType.isEnum || !rawType.isAnnotationPresent(metadataType)) {
            return null
        }
        val kClass = (rawType as Class<Any>).kotlin
        val primaryConstructor = kClass.primaryConstructor ?: return null
        primaryConstructor.isAccessible = true
        // Find the only constructor whose parameters are all optional
        var defaultConstructor: KFunction<Any>? = null
        var foundAllOptionalConstructor = false
        // If two constructors each have only optional parameters, the loop resets
        // defaultConstructor to null, and no defaults are collected.
        for (constructor in kClass.constructors) {
            if (constructor.parameters.all { it.isOptional }) {
                // A second such constructor leaves no single choice
                if (foundAllOptionalConstructor) {
                    defaultConstructor = null
                    break
                }

                defaultConstructor = constructor
                foundAllOptionalConstructor = true
            }
        }
        val useDefaultValues = defaultConstructor != null
        val defaultValues = hashMapOf<String, Any>()
        // The fields of the class and of its superclasses
        val fields = generateSequence<Class<*>>(rawType) { it.superclass }.flatMap { it.declaredFields.asSequence() }.toList()
        if (useDefaultValues) {
            // Collect the non-null field values of a default instance
            val defaultInstance = kClass.createInstance()
            fields.forEach {
                it.isAccessible = true
                // Only non-null values are stored, so a null default counts the same as having no
                // default.
                it[defaultInstance]?.let { value ->
                    defaultValues[it.name] = value
                }
            }
        }
        return object : TypeAdapter<Any>() {
            override fun write(out: JsonWriter, value: Any?) {
                delegateAdapter.write(out, value)
            }

            override fun read(`in`: JsonReader): Any? {
                val nextToken = `in`.peek()
                // A JSON null yields null without calling the delegate.
                if (nextToken == JsonToken.NULL) {
                    `in`.nextNull()
                    return null
                }

                // Parse the value with the delegate adapter
                val parsedInstance = delegateAdapter.read(`in`)

                if (parsedInstance != null) {
                    // Check non-nullable properties for null and fill them from the defaults
                    kClass.memberProperties.forEach {

                        it.isAccessible = true
                        // Only properties typed without ? are checked. A nullable property may
                        // stay null.
                        if (!it.returnType.isMarkedNullable && it.get(parsedInstance) == null) {
                            val name = it.name
                            // first takes the subclass's field when a superclass declares the same
                            // name.
                            fields.first { it.name == name }.let{
                                with(it){

                                    isAccessible = true
                                    // This is also the path for every class whose defaultValues
                                    // map stayed empty.
                                    if (defaultValues[name] != null) {
                                        set(parsedInstance, defaultValues[name])
                                    } else {
                                        val error = JsonParseException("Value of non-nullable member [$name] cannot be null")
                                        if (isDebug) {
                                            throw error
                                        } else {
                                            Logger.e("注意Gson解析异常!", "", error)
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
                // When isDebug is false, the instance is returned even if some non-null properties
                // are still null.
                return parsedInstance
            }
        } as TypeAdapter<T>
    }
}
