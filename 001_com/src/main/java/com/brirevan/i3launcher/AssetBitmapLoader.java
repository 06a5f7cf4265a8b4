/*
 * Opens the named file from the app's assets and decodes it into a Bitmap. The stream closes
 * through try-with-resources, and an IOException is logged and gives null.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapLoader {

  /**
   * 从assets加载bitmap
   * @param fileName 文件名
   * @return Bitmap
   */
  public static Bitmap loadBitmapFromAssets(Context context, String fileName) {
    Bitmap bitmap = null;
    try (InputStream is = context.getAssets().open(fileName)) {
      bitmap = BitmapFactory.decodeStream(is);
    } catch (IOException e) {
      Logger.error("AssetsUtils", e);
    }
    return bitmap;
  }
}
