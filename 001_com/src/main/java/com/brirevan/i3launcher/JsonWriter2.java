/*
 * Writes JSON tokens straight to a Writer and keeps no record of nesting, so the caller must
 * itself emit brackets, names, colons and commas in a valid order. Strings and names go through
 * writeEscaped, which escapes quotes, backslashes, control characters and U+2028/U+2029. writeRaw
 * and writeLiteral emit their text unescaped.
 */
package com.brirevan.i3launcher;

import java.io.IOException;
import java.io.Writer;

public class JsonWriter2 {
  private static final char[] ESCAPE_QUOTE = {'\\', '"'};
  private static final char[] ESCAPE_BACKSLASH = {'\\', '\\'};
  private static final char[] ESCAPE_NEWLINE = {'\\', 'n'};
  private static final char[] ESCAPE_CR = {'\\', 'r'};
  private static final char[] ESCAPE_TAB = {'\\', 't'};
  private static final char[] ESCAPE_LINE_SEPARATOR = {'\\', 'u', '2', '0', '2', '8'};
  private static final char[] ESCAPE_PARAGRAPH_SEPARATOR = {'\\', 'u', '2', '0', '2', '9'};
  private static final char[] HEX_DIGITS = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };

  protected final Writer out;

  JsonWriter2(Writer writer) {
    this.out = writer;
  }
  
  public void writeComma() throws IOException {
  	  out.write(',');
    }
  
  public void writeColon() throws IOException {
	  out.write(':');
  }
  
  /**
   * Writes the same comma as writeComma.
   */
  public void writeDelimiter() throws IOException {
  	  out.write(',');
    }

  public void beginArray() throws IOException {
    out.write('[');
  }

  public void endArray() throws IOException {
    out.write(']');
  }

  public void beginObject() throws IOException {
    out.write('{');
  }

  public void endObject() throws IOException {
    out.write('}');
  }

  public void writeName(String name) throws IOException {
    out.write('\"');
    writeEscaped(name);
    out.write('\"');
  }
  

  public void writeString(String string) throws IOException {
    out.write('\"');
    writeEscaped(string);
    out.write('\"');
  }

  public void writeRaw(String rawJson) throws IOException {
    out.write(rawJson);
  }

  public void writeLiteral(String value) throws IOException {
    out.write(value);
  }

  /**
   * Each run of characters that needs no escape is copied in one write. On an escapable character,
   * the run before it is flushed, the replacement is written, and the next run starts after it.
   * Example a"b: at i=1 the quote flushes a, writes backslash-quote and sets start to 2; the final
   * write emits b. A null string throws NullPointerException at length().
   */
  protected void writeEscaped(String string) throws IOException {
    int length = string.length();
    int start = 0;
    for (int i = 0; i < length; i++) {
      char c = string.charAt(i);
      char[] replacement = escapeFor(c);
      if (replacement != null) {
        out.write(string, start, i - start);
        out.write(replacement);
        start = i + 1;
      }
    }
    out.write(string, start, length - start);
  }

  private static char[] escapeFor(char c) {
    if (c == '\\') {
      return ESCAPE_BACKSLASH;
    } else if (c == '"') {
      return ESCAPE_QUOTE;
    } else if (c <= 0x1F) {
      if (c == '\n') {
        return ESCAPE_NEWLINE;
      } else if (c == '\r') {
        return ESCAPE_CR;
      } else if (c == '\t') {
        return ESCAPE_TAB;
      } else {
        // Any other control character becomes backslash, u, two zeros, then the hex digits of its
        // high and low nibbles: 0x1B gives HEX_DIGITS[1] and HEX_DIGITS[11], that is 1 and b.
        return new char[]{'\\', 'u', '0', '0', HEX_DIGITS[c >> 4 & 0x000F], HEX_DIGITS[c & 0x000F]};
      }
    } else if (c >= '\u2028' && c <= '\u2029') {
      return c == '\u2028' ? ESCAPE_LINE_SEPARATOR : ESCAPE_PARAGRAPH_SEPARATOR;
    } else {
      return null;
    }
  }
}
