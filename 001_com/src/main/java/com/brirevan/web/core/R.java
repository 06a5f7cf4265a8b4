package com.brirevan.web.core;

/**
 * Class R.
 */
public final class R {
  private R() {}

  /**
   * Class R.layout.
   */
  public static final class layout {
    public static final int activity_jump_empty = 0x7f0c003f;

    public static final int dialog_app_download = 0x7f0c0076;

    public static final int layout_load_fail = 0x7f0c0140;

    public static final int layout_unsupport_web = 0x7f0c018f;

    private layout() {}
  }

  /**
   * Class R.string.
   */
  public static final class string {
    public static final int app_download_content = 0x7f1000c6;

    public static final int app_download_description = 0x7f1000c7;

    public static final int button_cancel = 0x7f100122;

    public static final int button_save = 0x7f100123;

    public static final int install_web_core_tip = 0x7f100272;

    public static final int net_error = 0x7f100317;

    public static final int retry_load = 0x7f1003fe;

    public static final int str_cancel_download = 0x7f100458;

    public static final int str_go_download = 0x7f100465;

    public static final int str_remote_error = 0x7f100480;

    public static final int str_version_no_support = 0x7f10048c;

    private string() {}
  }

  /**
   * Class R.style.
   */
  public static final class style {
    public static final int dialog_default_style = 0x7f110198;

    public static final int dialog_default_style_forbidSwipe = 0x7f110199;

    private style() {}
  }

  /**
   * Class R.id.
   */
  public static final class id {
    public static final int btn_bottom_with_title = 0x7f0a0051;

    public static final int iv_load_fail = 0x7f0a01c8;

    public static final int rl_root_normal_dialog_with_title = 0x7f0a03b7;

    public static final int tv_content_normal_dialog_with_title = 0x7f0a04a1;

    public static final int tv_net_error = 0x7f0a0523;

    public static final int tv_title_normal_dialog_with_title = 0x7f0a058a;

    public static final int ll_retry_load = 0x7f0a02f0;

    private id() {}
  }

  /**
   * Class R.drawable.
   */
  public static final class drawable {
    public static final int load_fail = 0x7f070426;

    public static final int retry_progress = 0x7f0704a5;

    private drawable() {}
  }
}
