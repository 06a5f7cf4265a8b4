/*
 * Counts, per face id, how many consecutive updateFaceIds calls included that id. isSuccessUnlock
 * reports success once any count reaches the threshold.
 */
package com.brirevan.i3launcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class UnlockTracker {
  private static final String TAG = "FaceUnlockCache";
  private Map<Integer, Integer> successCounts;
  private final int threshold;

  public UnlockTracker(int threshold) {
    this.successCounts = new HashMap<>();
    this.threshold = threshold;
  }

  /**
   * Scans all entries and stops at the first count at or above the threshold.
   */
  public boolean isSuccessUnlock() {
    for (Map.Entry<Integer, Integer> entry : successCounts.entrySet()) {
      if (entry.getValue() >= threshold) {
        UnlockLog.info(TAG, "isSuccessUnlock: unlock success! Face id = [" +
            entry.getKey() + "]");
        return true;
      }
    }
    return false;
  }

  public Map<Integer, Integer> getSuccessCounts() {
    return successCounts;
  }

  /**
   * Ids missing from the new set are dropped, which resets their count; present ids gain one, and
   * new ids start at 1. With threshold 3, calls with {1}, {1,2} and {1} leave id 1 at 3 and remove
   * id 2.
   */
  public void updateFaceIds(Set<Integer> faceIds) {
    Iterator iter = successCounts.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry untilFaceEntry = (Map.Entry) iter.next();
      Integer faceId = (Integer) untilFaceEntry.getKey();
      if (!faceIds.contains(faceId)) {
        iter.remove();
      }
    }

    for (Integer faceId : faceIds) {
      Integer count = successCounts.get(faceId);
      if (count == null) {
        successCounts.put(faceId, 1);
      } else {
        successCounts.put(faceId, count + 1);
      }
    }
  }

  public void clear(){
    successCounts.clear();
  }
}
