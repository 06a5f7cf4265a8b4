/*
 * Contract for one analysis pass: accept is called for every record first, and then report writes
 * the results into the output map.
 */
package com.brirevan.i3launcher;

import com.brirevan.base.db.table.TableHttpMonitor;

import java.util.Map;

public interface HttpAnalyzer {
    void accept(TableHttpMonitor data);

    void setOutput(Map<String, String> analysisResult);

    void report();
}
