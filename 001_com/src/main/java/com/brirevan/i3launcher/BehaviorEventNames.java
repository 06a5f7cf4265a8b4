package com.brirevan.i3launcher;

/**
 * 功能：关键行为统计的事件Id定义
 */
public interface BehaviorEventNames {

    /**
     * Each use is sent as a count of "1", so totals come from adding up events.
     */
    interface SnapShotEventNames {

        /**
         * 快照功能使用次数
         */
        String EVENT_SNAP_SHOT_USE_COUNT = "snap_shot_use_count";

        /**
         * 快照功能使用次数event key
         */
        String KEY_COUNT = "count";

        /**
         * 快照功能使用次数event key value
         */
        String COUNT_VALUE = "1";
    }


    /**
     * Shares the key and value with snapshot events; only the event id tells them apart.
     */
    interface WatermarkEventNames
    {
        /** 水印统计 */
        String EVENT_ADD_WATERMARK = "watermark_add_watermark_event";

        /** 水印event key */
        String KEY_COUNT = "count";

        /**  水印event key value */
        String COUNT_VALUE = "1";
    }
}
