/*
 * Formats a shark leak-trace object for reports: its class name, and a sentence giving its
 * retained bytes and object count on a 1000-based unit scale.
 */
package leakcanary.xtc;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Locale;

import shark.LeakTraceObject;

public class XtcLeakTraceObject {

  LeakTraceObject leakTraceObject;

  public XtcLeakTraceObject(LeakTraceObject leakTraceObject) {
    this.leakTraceObject = leakTraceObject;
  }

  public String getLeakObject() {
    return leakTraceObject.getClassName();
  }

  public String getLeakSize() {
    // A null value means no retained size was computed, and a fixed zero sentence is returned in
    // that case.
    Integer retainedHeapByteSize = leakTraceObject.getRetainedHeapByteSize();
    if (retainedHeapByteSize != null) {
      String humanReadableByteCount = humanReadableByteCount(Long.valueOf(retainedHeapByteSize));
      return "Retaining " + humanReadableByteCount +
          " in " + leakTraceObject.getRetainedObjectCount() +
          " objects.";
    }
    return "Retaining 0b in 0 objects.";
  }

  /**
   * Example: 1234567 is outside (-1000, 1000), so one division gives 1234 and moves the unit from
   * k to M, giving "1.2 MB". The 999950 bound makes 999960 print as "1.0 MB" rather than "1000.0
   * kB".
   */
  public String humanReadableByteCount(long bytes) {
    if (bytes > -1000L && bytes < 1000L) {
      return bytes + " B";
    }
    CharacterIterator ci = new StringCharacterIterator("kMGTPE");
    while (bytes <= -999950L || bytes >= 999950L) {
      bytes /= 1000L;
      ci.next();
    }
    return String.format(Locale.getDefault(), "%.1f %cB", bytes / 1000.0, ci.current());
  }
}
