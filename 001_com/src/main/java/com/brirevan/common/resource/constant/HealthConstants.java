package com.brirevan.common.resource.constant;

/**
 * 健康相关的静态变量
 *
 */

public class HealthConstants {

    /**
     * 佩戴状态
     */
    public enum WearState {
        /** 霍尔传感器打开 */
        hallOpen(0, "霍尔传感器打开"),
        /** 加速度计检测 */
        accCheck(1, "加速度计检测"),
        /** 接近检测 */
        closeCheck(2, "接近检测"),
        /** 活体检测 */
        liveDetect(3, "活体检测"),
        /** 打开绿灯 */
        greenLight(4, "打开绿灯"),
        /** 可能佩戴 */
        wearMayBe(5, "可能佩戴"),
        /** 确定佩戴 */
        wearing(6, "确定佩戴")
        ;
        private int code;
        private String content;

        public int getCode() {
            return code;
        }

        /**
         * Enum constants are single shared instances, so a setter call changes the code for every
         * user of that constant in the process.
         */
        public void setCode(int code) {
            this.code = code;
        }

        public String getContent() {
            return content;
        }

        /**
         * Same as setCode: the content changes globally for that constant, not just for one
         * caller.
         */
        public void setContent(String content) {
            this.content = content;
        }

        WearState(int code, String content) {
            this.code = code;
            this.content = content;
        }
    }

}
