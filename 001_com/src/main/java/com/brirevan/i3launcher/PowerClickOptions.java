/*
 * Option source for the short-click power setting. The chosen type is kept in the system property
 * persist.sys.power.click.type and defaults to 7. Each allowed type code maps to a localized
 * label.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;

public class PowerClickOptions implements PowerOptionSource {
    @Override
    public int getType() {
        return SystemProperties.getInt("persist.sys.power.click.type", 7);
    }

    @Override
    public void setType(int type) {
        SystemProperties.setInt("persist.sys.power.click.type", type);
    }

    @Override
    public List<OptionItem> buildOptions(Context context, List<Integer> enablePower) {
        List<Integer> types = enablePower;
        List<OptionItem> optionItems = new ArrayList<OptionItem>();
        // The output keeps the order and any duplicates of enablePower; a null list throws at
        // size().
        for (int i = 0; i < types.size(); ++i) {
            int type  = types.get(i);
            optionItems.add(new OptionItem(getOptionName(context, type), type));
        }
        return optionItems;
    }

    @Override
    public String getOptionName(Context context, int type) {
        String name = "";
        // Only codes 7, 8 and 9 have labels. Any other code yields an empty string, so that option
        // is listed with no text.
        switch (type) {
            case 7:
                name = context.getString(R.string.power_func_go_to_home);
                break;
            case 8:
                name = context.getString(R.string.power_func_app_more);
                break;
            case 9:
                name = context.getString(R.string.power_func_sleep);
                break;
        }
        return name;
    }

    @Override
    public int getTitleRes() {
        return R.string.power_short_click_setting;
    }
}
