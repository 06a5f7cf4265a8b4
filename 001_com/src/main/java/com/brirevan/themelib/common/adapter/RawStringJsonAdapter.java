package com.brirevan.themelib.common.adapter;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 说明：将字段按原始JSON文本读写<br/>
 */
public class RawStringJsonAdapter extends TypeAdapter<Object> {
  @Override
  public Object read(JsonReader in) throws IOException {
    // Returns the value under this key as compact JSON text. Objects and arrays are not mapped to
    // Java types.
    return readRawValue(in);
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    // The value must be a String that already holds JSON text. Any other type fails the cast with
    // ClassCastException.
    writeRawValue(out, (String) value);
  }

  /**
   * 原生json解析器，即不使用{@link com.google.gson.Gson}等集成gson功能的类<br/>
   *
   * @param reader json解析器
   * @throws IOException 当{@code reader canot read}时抛该异常<br/>
   */
  public String readRawValue(JsonReader reader) throws IOException {
    // Reads exactly one JSON value. A JSON string "abc" comes back with its quotes kept, as
    // "\"abc\"".
    return new JsonParser().parse(reader).toString();
  }

  /**
   * 原生json写入，即不使用{@link com.google.gson.Gson}等集成gson功能的类<br/>
   *
   * @param writer json写入器
   * @param json json文本
   * @throws IOException 当{@code writer canot write}时抛该异常<br/>
   */
  public void writeRawValue(JsonWriter writer, String json) throws IOException {
    // Writes the text verbatim without quoting or escaping, so it must be valid JSON.
    writer.jsonValue(json);
  }
}
