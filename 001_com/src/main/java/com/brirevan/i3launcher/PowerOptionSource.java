/*
 * Contract for a power-key setting: stored type, labeled options from allowed codes, and a title
 * resource.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.List;

public interface PowerOptionSource {
    int getType();
    void setType(int type);
    List<OptionItem> buildOptions(Context context, List<Integer> enablePower);
    String getOptionName(Context context, int type);
    int getTitleRes();
}
