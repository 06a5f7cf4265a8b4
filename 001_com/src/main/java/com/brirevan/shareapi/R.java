package com.brirevan.shareapi;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131755221;

        /**
         * 分享到微聊的scene名字
         */
        public static final int chat_scene = 2131755348;

        /**
         * 分享到瞬间的scene名字
         */
        public static final int moment_scene = 2131755775;

        /**
         * 瞬间被禁止使用的提示
         */
        public static final int moment_forbid = 2131755774;

        /**
         * 请更新瞬间
         */
        public static final int please_update_moment = 2131755939;

        /**
         * 无网络
         */
        public static final int net_work_not_connect = 2131755800;

        /**
         * 取消分享
         */
        public static final int cancel_share = 2131755331;

        /**
         * 请安装瞬间
         */
        public static final int please_install_moment = 2131755932;

        /**
         * 请安装微聊
         */
        public static final int please_install_weichat = 2131755933;

    }

    public static final class layout {

        private layout() {
        }

        /**
         * 分享弹框的布局文件
         */
        public static final int window_choose_scene_layout = 2131493343;

    }

    public static final class id {

        private id() {}

        public static final int iv_chat_scene = 2131362164;

        public static final int iv_moment_scene = 2131362259;

        public static final int ll_chat_scene = 2131362498;

        public static final int ll_moment_scene = 2131362533;

        public static final int rl_scene = 2131362744;

        public static final int bt_cancel_share = 2131361864;
    }

    public static final class drawable {

        private drawable() {
        }

        /**
         * 通用模糊背景
         */
        public static final int bg_common_blur = 2131165336;

        /**
         * 场景选择 item 的图片
         */
        public static final int ic_share_chat = 2131166081;

        /**
         * 场景选择 item 的图片
         */
        public static final int ic_share_circle = 2131166082;

        /**
         * 场景选择 item 的图片
         */
        public static final int ic_share_moment = 2131166083;

        /**
         * 取消按钮的选择器
         */
        public static final int bt_cancel_selector = 2131165492;

        /**
         *  ll 的选择器
         */
        public static final int ll_icon_selector = 2131166245;

        /**
         *  Button 按下样式
         */
        public static final int bt_background_pressed = 2131165491;

        /**
         *  Button 正常样式
         */
        public static final int bt_background_normal = 2131165490;
        /**
         * 取消分享按钮背景
         */
        public static final int cancel_btn_bg = 2131165508;

    }

}
