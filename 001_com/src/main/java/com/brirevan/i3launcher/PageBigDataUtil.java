/*
 * Static helpers that send behaviour events through BehaviorUtil with the application context: two
 * plain counters and one page-visibility report built from page states.
 */
package com.brirevan.i3launcher;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;
import com.brirevan.initservice.OsTypeController;

import java.util.HashMap;
import java.util.List;

/**
 * [键值类型：<br/>
 * 自定义编辑次数、<br/>
 * 首页自定义曝光次数、<br/>
 * 各个页面是否展示]<br/>
 */
public class PageBigDataUtil {

    private static final String EDIT_COUNT = "edit_count";
    private static final String EXPOSURE_COUNT = "exposure_count";
    private static final String PAGE_MSG = "page_msg";

    private static final String TAG = "PageBigDataUtil";

    /**
     * 操作行为：自定义编辑次数
     */
    public static void reportEditCount(){
        BehaviorUtil.reportEvent(AppContext.getApplication(),EDIT_COUNT);
    }

    /**
     * 操作行为：首页自定义曝光次数
     */
    public static void reportExposureCount(){
        BehaviorUtil.reportEvent(AppContext.getApplication(),EXPOSURE_COUNT);
    }

    /**
     * 操作行为：各页面展示是否，showCount从1开始，“canNotShow”表示不展示
     * @param dbBackgroundList
     */
    public static void reportPageMsg(final List<DbPageState> dbBackgroundList){
        if(CollectionUtils2.isEmpty(dbBackgroundList)){
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        int showCount = 0;
        boolean isCanNotShow;
        for(int i=0;i<dbBackgroundList.size();i++){
            DbPageState dbPageState = dbBackgroundList.get(i);
            if(null != dbPageState && !"CUSTOM_EDIT".equals(dbPageState.getName())){
                isCanNotShow = ((2 == (dbPageState.getEditState()))||(4 == (dbPageState.getShowState()))||(2 == (dbPageState.getShowState())));
                if (isCanNotShow) {
                    hashMap.put(dbPageState.getName(), "canNotShow");
                } else {
                    showCount++;
                    hashMap.put(dbPageState.getName(), String.valueOf(showCount));
                }
            }
        }
        hashMap.put("pageNumber",String.valueOf(showCount));
        hashMap.put("os_type", OsTypeController.getOsType());
        BehaviorUtil.reportEvent(AppContext.getApplication(),PAGE_MSG,hashMap);
    }

}
