/*
 * Builds the metadata recorded with each heap analysis. The device inner model and the app's
 * version name and code come first, then shark's standard Android metadata, then process memory
 * stats on API 23 and up. The LinkedHashMap keeps insertion order, and each later putAll
 * overwrites any matching keys. If the package lookup fails, it throws before anything is put, so
 * an empty map is returned.
 */
package leakcanary.xtc;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.brirevan.i3launcher.DeviceUtil;

import shark.AndroidMetadataExtractor;
import shark.HeapGraph;
import shark.MetadataExtractor;

import java.util.LinkedHashMap;
import java.util.Map;

public class XtcMetadataExtractor implements MetadataExtractor {

  private final Application application;

  public XtcMetadataExtractor(Application application) {
    this.application = application;
  }

  @Override public Map<String, String> extractMetadata(HeapGraph graph) {
    Map<String, String> map = new LinkedHashMap<>();
    // This is computed outside the try, so its own failures are not caught here.
    Map<String, String> appMap = AndroidMetadataExtractor.INSTANCE.extractMetadata(graph);
    try {
      PackageInfo packageInfo = application.getPackageManager()
          .getPackageInfo(application.getPackageName(), 0);
      map.put("watch inner model", DeviceUtil.getInnerModel());
      map.put("app version name", packageInfo.versionName);
      map.put("app version code", String.valueOf(packageInfo.versionCode));
      map.putAll(appMap);
      Debug.MemoryInfo vm = new Debug.MemoryInfo();
      Debug.getMemoryInfo(vm);
      // Debug.MemoryInfo.getMemoryStats exists only from API 23, so the stats are skipped on older
      // devices.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Map<String, String> memoryStats = vm.getMemoryStats();
        map.putAll(memoryStats);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return map;
  }
}
