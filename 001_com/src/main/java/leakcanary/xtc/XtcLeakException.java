/*
 * Wraps one leak trace together with the successful heap analysis it came from. The leaking
 * object's class and retained size are read through XtcLeakTraceObject, and toString joins both
 * with the full analysis text into one multi-line report between start and end markers.
 */
package leakcanary.xtc;

import shark.HeapAnalysisSuccess;
import shark.LeakTrace;

public class XtcLeakException extends Throwable {

  private LeakTrace leakTrace;
  private HeapAnalysisSuccess heapAnalysis;

  public XtcLeakException(LeakTrace leakTrace, HeapAnalysisSuccess heapAnalysis) {
    this.leakTrace = leakTrace;
    this.heapAnalysis = heapAnalysis;
  }

  public String getLeakObject() {
    return new XtcLeakTraceObject(leakTrace.getLeakingObject()).getLeakObject();
  }


  public String getLeakSize() {
    return new XtcLeakTraceObject(leakTrace.getLeakingObject()).getLeakSize();
  }

  private String getAnalysis() {
    return heapAnalysis.toString();
  }

  /**
   * Callers split this text on newlines and log each line on its own, so every field keeps to its
   * own line.
   */
  @Override public String toString() {
    return "leak start ------------------------------>\n"
        + "XtcLeakException {\n"
        + "1. leak object : " + getLeakObject() + "\n"
        + "2. leak size : " + getLeakSize() + "\n"
        + "3. leak analysis detail : \n" + getAnalysis() + "\n"
        + "}\n"
        + "<----------------------------------leak end\n" ;
  }

}
