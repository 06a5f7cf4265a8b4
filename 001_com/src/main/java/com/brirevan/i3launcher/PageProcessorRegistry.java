/*
 * Maps page names to processors and runs the matching processor over each page in list order.
 * Pages are changed in place and the same list is returned.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.ArrayMap;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;

import java.util.List;

public class PageProcessorRegistry {
    /**
     * Keyed by DbPageState name. The capacity of 2 is only initial; three processors are
     * registered and the map grows to fit.
     */
    private final ArrayMap<String, PageProcessor> processors = new ArrayMap(2);

    public PageProcessorRegistry(Context context) {
        processors.put("WEICHAT", new WeiChatPageProcessor("WEICHAT", context));
        processors.put("PERSONAL_CENTER", new PersonalCenterPageProcessor("PERSONAL_CENTER", context));
        processors.put("CONTACT", new ContactAppPageProcessor("CONTACT", context));
    }

    public List<DbPageState> applyProcessors(List<DbPageState> pages) {
        if (CollectionUtils2.isEmpty(pages)) {
            return pages;
        }

        for (DbPageState page : pages) {
            // Pages whose name has no processor, such as CLOCK or APP, pass through unchanged.
            PageProcessor processor = processors.get(page.getName());
            if (processor == null) continue;
            processor.configurePage(pages, page);
        }
        return pages;
    }

}
