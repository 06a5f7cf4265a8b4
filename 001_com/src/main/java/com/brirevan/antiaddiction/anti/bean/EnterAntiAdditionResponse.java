/*
 * Holds the reply to an anti-addiction entry request, an int result code and a long total
 * duration, with plain accessors and a JSON-style toString that writes both numbers bare for
 * logging.
 */
package com.brirevan.antiaddiction.anti.bean;

public class EnterAntiAdditionResponse {

    private int result;

    private long totalDuration;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    @Override
    public String toString() {
        return "{" +
                "\"EnterAntiAdditionResponse\":{"
                + "\"result\":"
                + result
                + ",\"totalDuration\":"
                + totalDuration
                + "}}";
    }
}
