/*
 * Option source for the long-click power setting, stored in persist.sys.power.func.type. Its
 * default comes from PowerFuncTypes.getDefaultFuncType(). Labels for codes 1 to 6 come from string
 * resources. Code 3 also queries a contact provider for the admin contact's name and puts it into
 * the label.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;

public class PowerFuncOptions implements PowerOptionSource {
    @Override
    public int getType() {
        return SystemProperties.getInt("persist.sys.power.func.type", PowerFuncTypes.getDefaultFuncType());
    }

    @Override
    public void setType(int type) {
        SystemProperties.setInt("persist.sys.power.func.type", type);
    }

    @Override
    public List<OptionItem> buildOptions(Context context, List<Integer> enablePower) {
        List<Integer> types = enablePower;
        List<OptionItem> optionItems = new ArrayList<OptionItem>();
        for (int i = 0; i < types.size(); ++i) {
            int type  = types.get(i);
            optionItems.add(new OptionItem(getOptionName(context, type), type));
        }
        return optionItems;
    }

    @Override
    public String getOptionName(Context context, int type) {
        String name = "";
        // Unknown codes leave the name as an empty string.
        switch (type) {
            case 3:
                // The provider is queried each time this label is built. A found name fills the
                // format string; a null or empty result falls back to a fixed label without a
                // name.
                String adminName = getAdminName(context);
                if (!TextUtils.isEmpty(adminName)) {
                    name = String.format(context.getString(R.string.power_func_call_admin), adminName);
                } else {
                    name = context.getString(R.string.keysetting_call_admin);
                }
                break;
            case 4:
                name = context.getString(R.string.power_func_alipay);
                break;
            case 1:
                name = context.getString(R.string.power_func_sys_voice);
                break;
            case 5:
                name = context.getString(R.string.power_func_shutdown);
                break;
            case 2:
                name = context.getString(R.string.power_func_nfc_card);
                break;
            case 6:
                name = context.getString(R.string.power_func_sport);
                break;
        }
        return name;
    }

    /**
     * Scans rows in cursor order and returns the name from the first row whose type is 0 and whose
     * number_id is empty. Returns null when the provider gives no cursor or no row matches.
     */
    private static String getAdminName(Context context) {
        String name = null;
        Uri uri = Uri.parse("content://com.brirevan.contact/item");
        // try-with-resources closes the cursor on every exit path, including the early return and
        // the break.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                int contactType = cursor.getInt(cursor.getColumnIndex("type"));
                String number = cursor.getString(cursor.getColumnIndex("number_id"));
                if (contactType == 0 && TextUtils.isEmpty(number)) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    break;
                }
            }
        }
        return name;
    }

    @Override
    public int getTitleRes() {
        return R.string.power_long_click_setting;
    }
}
