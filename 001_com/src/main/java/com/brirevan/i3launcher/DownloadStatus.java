/*
 * Download and install state for the software download flow: the platform download provider URI,
 * boxed flags, integer status and result codes, string status names and a no-download id.
 */
package com.brirevan.i3launcher;

import android.net.Uri;

/**
 * 下载口状态
 */

public interface DownloadStatus {
    Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    Boolean FLAG_TRUE = true;
    Boolean FLAG_FALSE = false;

    /**
     * STATUS_CODE_NEGATIVE and RESULT_CODE_MINUS_ONE also hold -1, so a value alone cannot tell
     * these names apart.
     */
    int STATUS_CODE_MINUS_ONE = -1;
    int STATUS_CODE_ZERO = 0;
    int STATUS_CODE_ONE = 1;
    int STATUS_CODE_TWO = 2;
    int STATUS_CODE_NEGATIVE = -1;
    int STATUS_CODE_ONE_ALT = 1;
    int STATUS_CODE_TWO_ALT = 2;
    int STATUS_CODE_ONE_OTHER = 1;
    int STATUS_CODE_TWO_OTHER = 2;
    int RESULT_CODE_MINUS_ONE = -1;

    int DOWNLOAD_STATUS_EXTRA = 4;
    int INSTALL_STATUS_EXTRA = 4;
    int DOWNLOAD_STATUS_NONE = 0;
    int DOWNLOAD_STATUS_PENDING = 1;
    int DOWNLOAD_STATUS_FAIL = 2;
    int INSTALL_STATUS_SUCCESS = 5;
    int INSTALL_STATUS_FAIL = 6;
    int DOWNLOAD_DATA_READY_STATUS = 3;

    String DOWNLOAD_ALL_PENDING = "DOWNLOAD_ALL_PENDING";
    /**
     * Mixed case, DOWNLOAD_ALL_Fail, and String.equals is case-sensitive, so the exact text is
     * needed; INSTALL_ALL_Fail below is the same.
     */
    String DOWNLOAD_ALL_FAIL = "DOWNLOAD_ALL_Fail";
    String DOWNLOAD_ALL_SUCCESS = "DOWNLOAD_ALL_SUCCESS";
    String INSTALL_ALL_SUCCESS = "INSTALL_ALL_SUCCESS";
    String INSTALL_ALL_FAIL = "INSTALL_ALL_Fail";
    String DOWNLOAD_DATA_READY = "DOWNLOAD_DATA_READY";

    long DOWNLOAD_ID_NONE = 0;
}
