/*
 * Builds JSON value trees. Fixed literals and static factories wrap Java scalars, and parse hands
 * a string to ClientHelper, which drives a JsonTreeBuilder through its callbacks. The builder
 * keeps one current value: scalar callbacks overwrite it, container callbacks create an empty
 * object or array, and appendTo and putInto add the current value into a container. A value must
 * therefore be set before it is stored, and the last value set is what parse returns.
 */
package com.brirevan.i3launcher;

public final class Json {
    /**
     * These are shared literal instances: fromString, fromBoolean and the builder hand out these
     * same objects rather than new ones.
     */
    public static final json.tree.node.JsonValue NULL = new json.tree.node.JsonLiteral("null");
    public static final json.tree.node.JsonValue TRUE = new json.tree.node.JsonLiteral("true");
    public static final json.tree.node.JsonValue FALSE = new json.tree.node.JsonLiteral("false");

    public static json.tree.node.JsonValue parse(String string) {
        ///1.new JsonTreeBuilder()这里就是放入了一个最终的容器,
        ///2.ClientHelper(jsonTreeBuilder)将json容器放进去的意思
        ///3.调用parse方法 开始转换
        if (string == null) {
            // A null input fails here with a message instead of reaching ClientHelper.
            throw new NullPointerException("string is null");
        }
        // Each call gets a fresh builder holding the parse state, so separate parse calls never
        // share a current value.
        Json.JsonTreeBuilder jsonTreeBuilder = new Json.JsonTreeBuilder();
        ClientHelper clientHelper = new ClientHelper(jsonTreeBuilder);
        clientHelper.parse(string);
        ///到现在,转换已经完成,我们现在要拿到结果
        return jsonTreeBuilder.getResult();
    }

    public static json.tree.node.JsonValue fromDouble(double value) {
        // Only finite values are accepted; JSON has no text for NaN or infinity, so those throw
        // IllegalArgumentException.
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            return new json.tree.node.JsonNumber(trimTrailingZero(Double.toString(value)));
        } else {
            throw new IllegalArgumentException("Infinite and NaN values not permitted in JSON");
        }
    }

    public static json.tree.node.JsonValue fromLong(long value) {
        // This is the plain base-10 text of the long, so -42 gives "-42".
        return new json.tree.node.JsonNumber(Long.toString(value, 10));
    }

    public static json.tree.node.JsonValue fromString(String string) {
        // A null string becomes the shared null literal, not a JSON string.
        return string == null ? NULL : new json.tree.node.JsonString(string);
    }

    public static json.tree.node.JsonValue fromBoolean(boolean value) {
        return value ? TRUE : FALSE;
    }

    private static String trimTrailingZero(String number) {
        // Only a literal ".0" suffix is dropped: 3.0 gives "3.0" and then "3", while "1.5" and
        // "1.0E10" stay unchanged because they do not end with ".0".
        return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
    }

    static class JsonTreeBuilder extends BaseCallbacks {
        /**
         * This is the single slot every callback either overwrites or copies into a container.
         */
        protected json.tree.node.JsonValue value;

        @Override
        public Object getInput() {
            return this.newObject();
        }

        public json.tree.node.JsonObject newObject() {
            return new json.tree.node.JsonObject();
        }

        @Override
        public void onInputReceived(Object object) {
            // The cast expects an object made by newObject; any other type throws
            // ClassCastException.
            this.setValue((json.tree.node.JsonObject) object);
        }

        @Override
        public Object getOutput() {
            return this.newArray();
        }

        public json.tree.node.JsonArray newArray() {
            return new json.tree.node.JsonArray();
        }

        @Override
        public void onSuccess(Object object) {
            // Adds whatever value is current to the given array; the array itself does not become
            // current.
            this.appendTo((json.tree.node.JsonArray) object);
        }

        @Override
        public void onSuccessWithTag(Object object, String name) {
            // Stores the current value in the object under name, reading the same slot as
            // onSuccess.
            this.putInto((json.tree.node.JsonObject) object, name);
        }

        @Override
        public void onError(String error) {
            this.value = new json.tree.node.JsonString(error);
        }

        @Override
        public void onWarning(String data) {
            // The raw text becomes a number node as given; it is not checked here.
            this.value = new json.tree.node.JsonNumber(data);
        }

        @Override
        public void onRequestCancelled(Object output) {
            this.setValue((json.tree.node.JsonArray) output);
        }

        @Override
        public void onStart() {
            this.value = Json.NULL;
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            this.value = enabled ? Json.TRUE : Json.FALSE;
        }

        /**
         * Returns the last value assigned, or null if no callback ever set one.
         */
        json.tree.node.JsonValue getResult() {
            return this.value;
        }

        public void setValue(json.tree.node.JsonObject object) {
            this.value = object;
        }

        public void setValue(json.tree.node.JsonArray value) {
            this.value = value;
        }

        public void appendTo(json.tree.node.JsonArray array) {
            array.add(this.value);
        }

        public void putInto(json.tree.node.JsonObject object, String tag) {
            object.add(tag, this.value);
        }
    }
}
