package com.brirevan.clockwidget.module.upgrade.net.interfaces;

import com.brirevan.clockwidget.module.upgrade.bean.UploadAllAppsBean;
import com.brirevan.clockwidget.module.upgrade.bean.UploadSingleAppBean;
import com.brirevan.i3launcher.Observable2;

/**
 * Both methods return a raw Observable2, so callers receive untyped items and must cast them.
 */
public interface UpgradeService {
    Observable2 getSingleAppUploadResponse(UploadSingleAppBean body);

    Observable2 getAllAppsUploadResponse(UploadAllAppsBean body);

}
