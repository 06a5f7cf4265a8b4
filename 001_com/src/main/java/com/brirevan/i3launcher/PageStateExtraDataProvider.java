/*
 * Attaches display data to page states by name. A table built once in the constructor maps seven
 * page names to a fragment class, a preview key, an icon resource from the current OS style and a
 * localized title. bindExtraData sets each non-null page's extra data from that table. An unknown
 * name gets an empty PageStateExtraData rather than a null.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.ArrayMap;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;
import com.brirevan.i3launcher.module.home.page.data.local.PageStateExtraData;
import com.brirevan.i3launcher.module.home.view.fragment.ClockFragment;
import com.brirevan.i3launcher.module.home.view.fragment.PersonalCenterFragment;
import com.brirevan.i3launcher.module.home.view.fragment.WeichatPluginFragment;
import com.brirevan.i3launcher.other.more.AppFragment;
import com.brirevan.i3launcher.other.negativeScreen.NegativeScreenFragment;
import com.brirevan.i3launcher.other.newContact.view.OSContactFragment;
import com.brirevan.i3launcher.other.pagecustom.PageCustomFragment;

import java.util.List;

public class PageStateExtraDataProvider {
    private ArrayMap<String, PageStateExtraData> extraDataMap;

    public PageStateExtraDataProvider(Context context) {
        initExtraData(context);
    }

    private void initExtraData(Context context) {
        // The icon map is read once at construction, and each entry's resource id is taken from it
        // here.
        final ArrayMap<String, Integer> iconResIdMap = OsStyleConfigManager.getInstance().getIconMap();

        extraDataMap = new ArrayMap<>(7);

        // The first argument is 2 only for the two plugin pages, WEICHAT and PERSONAL_CENTER, and
        // 1 for the rest.
        extraDataMap.put("CONTACT",
                new PageStateExtraData(1, "CONTACT", OSContactFragment.class, PreviewKeys.getTelephoneKey(),
                        iconResIdMap.get("CONTACT"), context.getString(R.string.page_contact)));

        // NEGATIVE_SCREEN has an entry even though none of the default page lists include it.
        extraDataMap.put("NEGATIVE_SCREEN",
                new PageStateExtraData(1, "NEGATIVE_SCREEN", NegativeScreenFragment.class, PreviewKeys.getQuickKey(),
                        iconResIdMap.get("NEGATIVE_SCREEN"), context.getString(R.string.page_quick_center)));

        extraDataMap.put("CLOCK",
                new PageStateExtraData(1, "CLOCK", ClockFragment.class, PreviewKeys.getMainKey(),
                        iconResIdMap.get("CLOCK"), context.getString(R.string.page_clock)));

        extraDataMap.put("WEICHAT",
                new PageStateExtraData(2, "WEICHAT", WeichatPluginFragment.class,
                        PreviewKeys.getChatKey(), iconResIdMap.get("WEICHAT"), context.getString(R.string.page_weichat)));

        extraDataMap.put("PERSONAL_CENTER",
                new PageStateExtraData(2, "PERSONAL_CENTER", PersonalCenterFragment.class, PreviewKeys.getExhibitKey(),
                        iconResIdMap.get("PERSONAL_CENTER"), context.getString(R.string.page_personal)));

        extraDataMap.put("APP",
                new PageStateExtraData(1, "APP", AppFragment.class, PreviewKeys.getFeaturesKey(),
                        iconResIdMap.get("APP"), context.getString(R.string.page_app)));

        extraDataMap.put("CUSTOM_EDIT",
                new PageStateExtraData(1, "CUSTOM_EDIT", PageCustomFragment.class, "",
                        iconResIdMap.get("CUSTOM_EDIT"), context.getString(R.string.page_edit)));

    }

    public List<DbPageState> bindExtraData(List<DbPageState> pageStates) {
        if (CollectionUtils2.isEmpty(pageStates)) return pageStates;
        CollectionUtils2.forEachNonNull(pageStates, this::applyExtraData);
        return pageStates;
    }

    private void applyExtraData(DbPageState pageState) {
        if (pageState == null) {
            return;
        }
        // The lookup uses name, not pageType. A migrated row with pageType CLOCK-std but name
        // CLOCK still finds the CLOCK entry.
        PageStateExtraData extraData = extraDataMap.get(pageState.getName());
        // Unknown names get a fresh empty PageStateExtraData instead of keeping any old value.
        pageState.setExtraData(extraData != null ? extraData : new PageStateExtraData());
    }
}
