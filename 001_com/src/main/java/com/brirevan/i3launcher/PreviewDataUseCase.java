/*
 * Builds the dial preview list for the launcher as an Observable whose callable runs on
 * subscription. It starts from DialConfigManager's previews and applies several steps. Photo dials
 * and compose dials are pruned or filled in according to feature switches. The default AI dial
 * entry is synced with its switch, and fixed entrance items are appended. Finally, the dial
 * matching the given DialConfig is moved to the front. The helpers edit, in place, the list they
 * are given.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.clockwidget.compose.bean.NetComposeDial;
import com.brirevan.clockwidget.module.data.AbstractPreviewData;
import com.brirevan.clockwidget.module.data.ComposeDialEntrance;
import com.brirevan.clockwidget.module.data.DialPreviewData;
import com.brirevan.clockwidget.module.data.MineDialEntrance;
import com.brirevan.themelib.common.dial.DialConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import rx.Observable;

/**
 * 获取预览数据
 */
public class PreviewDataUseCase {
    private final String logTag = "PreviewDataUseCase";


    /**
     * 获取表盘数据，优先展示 dialConfig 指定的表盘
     */
    public Observable<List<AbstractPreviewData>> loadPreviewData(Context context, DialConfig dialConfig) {
        //构建表盘预览数据
        return Observable.fromCallable((Callable<List>) () -> {
            // The photo and compose filters edit the list returned by getPreviewDataList directly.
            // The AI-dial sync and the entrances work on this new copy.
            List<AbstractPreviewData> previewDataList = new ArrayList<>();
            List<AbstractPreviewData> dataList = DialConfigManager.getInstance(context).getPreviewDataList();
            dealCustomPhotoDials(context, dataList);
            // One read of this switch drives both the compose filtering and whether the compose
            // entrance is appended.
            boolean isComposeDialEnable = FeatureSwitch2.isEnabled(context, 2821, false);
            Logger.debug(logTag, "setPreviewData:composeDialSwitch=" + isComposeDialEnable);
            filterComposeDials(isComposeDialEnable, dataList);
            //表盘数据添加到previewDataList
            previewDataList.addAll(dataList);
            // The AI-dial sync runs before the entrances are appended, so an added default dial
            // lands after the other dials and before the entrances.
            syncCurrentDialEntry(context, previewDataList);
            if (isComposeDialEnable) {
                previewDataList.add(new ComposeDialEntrance());
            }
            // The mine entrance is always last; the compose entrance, when enabled, sits just
            // before it.
            previewDataList.add(new MineDialEntrance());

            // Once any dial is installed, the used-photo-dial flag is written as true; it is
            // written only while it is still false.
            if (!ClockDialSettings.isUsedPhotoDial(context) //未使用过拍照表盘
                    && DialConfigManager.getInstance(context).isDialInstalled()) {
                ClockDialSettings.saveUsedPhotoDial(context, true);
            }
            Logger.debug(logTag, "setPreviewData previewDataList:" + previewDataList);
            return previewDataList;
        }).map(list -> prioritizeConfig(dialConfig, list)); //将 dialConfig 指定的表盘，置顶
    }

    /**
     * 将dialConfig置顶previewDataList
     */
    private List prioritizeConfig(DialConfig dialConfig, List previewDataList) {
        return moveConfigToFront(previewDataList, dialConfig);
    }

    /**
     * 按默认AI表盘开关，移除或补充预览列表中的默认AI表盘
     */
    private void syncCurrentDialEntry(Context context, List<AbstractPreviewData> previewDataList) {
        // An empty list or a null context leaves the list untouched.
        if (CollectionUtils2.isEmpty(previewDataList) || context == null) {
            return;
        }
        boolean hasOfficialEntry = DefaultAiDialUtils.isDefaultAiDialEnabled(context);
        // Only the first DialPreviewData whose source id is a default AI dial id is found, so at
        // most one such entry is removed.
        AbstractPreviewData currentEntry = CollectionUtils2.findFirst(previewDataList, data -> {
            if (!(data instanceof DialPreviewData)) {
                return false;
            }
            DialPreviewData dialData = (DialPreviewData) data;
            return DefaultAiDialUtils.isDefaultAiDialId(dialData.getDialConfig().getSourceId());
        });

        // Switch off with an entry present removes the entry. Switch on with no entry fetches a
        // preview and appends it. The other two cases leave the list as it is.
        if (!hasOfficialEntry && currentEntry != null) {
            previewDataList.remove(currentEntry);
            return;
        }

        if (hasOfficialEntry && currentEntry == null) {
            DialPreviewData dialPreviewData = DialConfigManager.getInstance(context).getDialPreview();
            // applyComposeDialInfo fills in resource type, diy type and preview key on the fetched
            // preview. The preview is added only when that data loads.
            if (dialPreviewData != null && applyComposeDialInfo(dialPreviewData)) {
                previewDataList.add(dialPreviewData);
            }
        }
    }

    /**
     * 将指定的表盘置顶
     */
    private List<AbstractPreviewData> moveConfigToFront(List<AbstractPreviewData> dataList, DialConfig config) {
        // An empty list or a null config returns the input unchanged.
        if (CollectionUtils2.isEmpty(dataList) || config == null) {
            return dataList;
        }
        if (TextUtils.equals(dataList.get(0).getSourceName(), config.getSourceName())) {
            return dataList;
        }
        // Matching is by source name, and only the first match moves. Example: names [A, B, C]
        // with config C give index 2; C is removed and reinserted at 0, yielding [C, A, B].
        int index = CollectionUtils2.indexOfMatching(dataList, data -> TextUtils.equals(data.getSourceName(), config.getSourceName()));
        if (-1 == index) {
            return dataList;
        }
        AbstractPreviewData data = dataList.remove(index);
        dataList.add(0, data);
        return dataList;
    }


    /**
     * 按拍照表盘开关，移除拍照表盘预览或补充已就绪的拍照表盘预览
     */
    private void dealCustomPhotoDials(Context context, List<AbstractPreviewData> previewDataList) {
        //是否支持拍照表盘
        boolean isSupportPhotoDialFlag = FeatureSwitch3.isEnabled(1200);
        // photoSizeFlag1 becomes 1 only when switch 1200 and switch 2560 are both enabled;
        // otherwise it stays 0 and photo dials are removed.
        int photoSizeFlag1 = 0;
        if (isSupportPhotoDialFlag) {
            photoSizeFlag1 = FeatureSwitch2.isEnabled(
                    context, 2560, false) ? 1 : 0;
        }

        List<AbstractPreviewData> photoDialPreviewTemp = new ArrayList<>();
        // Items with clock type 6 are collected first, so removal below does not modify the list
        // while it is being iterated.
        for (AbstractPreviewData data : previewDataList) {
            if (data instanceof DialPreviewData
                    && 6 == ((DialPreviewData) data).getDialConfig().getClockType()) {
                photoDialPreviewTemp.add(data);
            }
        }

        if (photoSizeFlag1 == 0) {
            if (CollectionUtils2.isEmpty(photoDialPreviewTemp)) {
                return;
            }
            //删除所有拍照表盘
            for (AbstractPreviewData data : photoDialPreviewTemp) {
                if (data instanceof DialPreviewData
                        && (1 != ((DialPreviewData) data).getDialConfig().getClockType())) {
                    previewDataList.remove(data);
                }
            }
        } else {
            // Photo previews are added from the manager only when the list has none, and only
            // those whose custom dial is ready. Existing photo previews are left alone.
            if (CollectionUtils2.isEmpty(photoDialPreviewTemp)) {
                List<DialPreviewData> dialPreviewDataList = DialConfigManager.getInstance(context).getDialPreviewList();
                for (DialPreviewData dialPreviewData : dialPreviewDataList) {
                    if (DialUtil.isCustomDialReady(dialPreviewData.getDialConfig().getSourceName())) {
                        previewDataList.add(dialPreviewData);
                    }
                }
            }
        }
        Logger.debug(logTag, "dealCustomPhotoDials previewDataList:" + previewDataList);
    }

    /**
     * 如果拼图开关为关，则清理所有未使用的拼图表盘
     */
    private void filterComposeDials(boolean composeDialSwitch, List<AbstractPreviewData> previewDataList) {
        //获取所有拼图表盘
        List<AbstractPreviewData> composeDials = CollectionUtils2.filterCopy(previewDataList, new Mapper<AbstractPreviewData, Boolean>() {
            @Override
            public Boolean apply(AbstractPreviewData data) {
                return data instanceof DialPreviewData && ((DialPreviewData) data).getDialConfig().getClockType() == 9;
            }
        });
        if (!composeDialSwitch) {
            //若不支持Compose拼图，则移除当前没使用的Compose拼图
            previewDataList.removeAll(CollectionUtils2.filterCopy(composeDials, new Mapper<AbstractPreviewData, Boolean>() {
                @Override
                public Boolean apply(AbstractPreviewData data) {
                    return data instanceof DialPreviewData && ((DialPreviewData) data).getDialConfig().getUseState() != 1;
                }
            }));
        } else {
            //获取默认的diyType和resType
            for (AbstractPreviewData data : composeDials) {
                // With the switch on, each compose dial whose data cannot be loaded by its source
                // name is dropped. The rest get their display fields filled in.
                if (data instanceof DialPreviewData) {
                    DialPreviewData dialPreviewData = (DialPreviewData) data;
                    if (!applyComposeDialInfo(dialPreviewData)) {
                        previewDataList.remove(dialPreviewData);
                    }
                }
            }
        }
    }

    /**
     * Returns false and leaves the preview unchanged for a null preview, or when no compose dial
     * is found for its source name. Otherwise it fills the preview and returns true.
     */
    private boolean applyComposeDialInfo(DialPreviewData dialPreviewData) {
        if (dialPreviewData == null) {
            return false;
        }
        NetComposeDial netComposeDial = ComposeDialUtils.loadDialById(dialPreviewData.getDialConfig().getSourceName());
        if (netComposeDial == null) {
            return false;
        }
        // Diy type 3 maps to resource type 3 and every other value maps to 1; for example, diy
        // type 2 gives resource type 1.
        if (netComposeDial.getDiyType() == 3) {
            dialPreviewData.setResourceType(3);
        } else {
            dialPreviewData.setResourceType(1);
        }
        dialPreviewData.setDiyType(netComposeDial.getDiyType());
        dialPreviewData.setPreviewKey(netComposeDial.getPreview());
        return true;
    }
}
