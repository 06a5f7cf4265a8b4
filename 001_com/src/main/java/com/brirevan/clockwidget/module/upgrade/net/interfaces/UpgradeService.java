package com.brirevan.clockwidget.module.upgrade.net.interfaces;

import com.brirevan.clockwidget.module.upgrade.bean.UploadAllAppsBean;
import com.brirevan.clockwidget.module.upgrade.bean.UploadSingleAppBean;
import rx.Observable;

/**
 * Both methods return a raw Observable, so callers receive untyped items and must cast them.
 */
public interface UpgradeService {
    Observable getSingleAppUploadResponse(UploadSingleAppBean body);

    Observable getAllAppsUploadResponse(UploadAllAppsBean body);

}
