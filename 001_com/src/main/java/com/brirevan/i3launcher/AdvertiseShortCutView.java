package com.brirevan.i3launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.utils.encode.JSONUtil;

/**
 * Advertise tile. A short tap launches the advertised app, or asks for its installation when the
 * app is missing.
 */
public class AdvertiseShortCutView extends BaseShortCutViewV2 {
    public static final String ACTION_INSTALL_DIALOG = "ACTION_SHOW_INSTALL_DIALOG";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_ADVERTISE_DATA_KEY = "EXTRA_XTC_ADVERTISE_DATA";
    public static final String EXTRA_SHOW_INSTALL_NAME = "showInstallName";

    public AdvertiseShortCutView(ShortCutDataV2 shortCutData, View view) {
        super(shortCutData, view);
        
        // Read once from the extra JSON when the view is built. Later changes to the data are not
        // picked up here.
        String packageName = (String) JSONUtil.get(shortCutData.getExtra(), EXTRA_PACKAGE_NAME);
        String advertiseData = (String) JSONUtil.get(shortCutData.getExtra(),
                                                     EXTRA_ADVERTISE_DATA_KEY);
        
        view.setOnTouchListener(new View.OnTouchListener() {
            private long touchDownTime = 0L;
            final String finalPackageName = packageName;
            
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownTime = System.currentTimeMillis();
                }
                
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The same field now holds the press duration instead of the down timestamp.
                    touchDownTime = System.currentTimeMillis() - touchDownTime;
                    
                    // Presses longer than 800 ms are not consumed here and do not launch anything.
                    if (touchDownTime > 800L) {
                        return false;
                    }
                    
                    // Not installed: a broadcast carries the package and display name so an
                    // install dialog can be shown.
                    if (!PackageUtils.isPackageInstalled(ContextHolder2.getAppContext(), finalPackageName)) {
                        Intent intent = new Intent(ACTION_INSTALL_DIALOG);
                        intent.putExtra(EXTRA_PACKAGE_NAME, finalPackageName);
                        intent.putExtra(EXTRA_SHOW_INSTALL_NAME, shortCutData.getShowName());
                        ContextHolder2.getAppContext().sendBroadcast(intent);
                    } else {
                        PackageManager packageManager = ContextHolder2.getAppContext().getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage(finalPackageName);
                        
                        // getLaunchIntentForPackage returns null when the package has no launcher
                        // activity. In that case the tap does nothing.
                        if (intent != null) {
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.putExtra(EXTRA_ADVERTISE_DATA_KEY, advertiseData);
                            
                            // The click is reported only when a launch actually happens.
                            WidgetBehaviorReporter.reportWidgetClick(
                                touchedView.getContext(),
                                "advertise " + shortCutData.getPackageName(),
                                shortCutData.getShowName()
                            );
                            touchedView.getContext().startActivity(intent);
                        }
                    }
                }
                
                // Every other event is consumed, so click listeners set on this view never fire.
                return true;
            }
        });
    }

    @Override
    boolean computeNullObject() {
        return false;
    }
}
