/*
 * Base for icon packs. It holds the cover and clip bitmaps and the maps of icon file paths, and
 * turns an app's drawable into a themed bitmap. Subclasses fill these and then set loaded, and
 * getIconPath spins until that happens. Each convert method first draws the original icon shrunk
 * to innerSize and centered in an iconSize square. It then applies the cover and clip images,
 * scaled to the full square.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public abstract class IconProvider {

    /**
     * One paint serves every conversion. convertClip and convertMask set a transfer mode on it and
     * reset it to null after drawing, so later draws blend normally.
     */
    private final Paint paint;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MASKED = 1;
    private static final String TAG = ThemeServerConfig.PREFIX + "AbsIcon";
    /**
     * Side of the output bitmap in pixels, always the default item dimension; innerSize decides
     * how large the original icon is drawn inside it.
     */
    protected int iconSize;
    protected int innerSize;
    protected int textColor;
    protected int convertType;
    protected Context context;
    protected Bitmap coverBitmap;
    /**
     * 图标裁剪图
     */
    protected Bitmap clipBitmap;
    /**
     * Volatile so a thread waiting in getIconPath sees the value set by the loading thread.
     */
    protected volatile boolean loaded;
    /**
     * 图标路径，key=包名
     */
    Map<String, String> iconPaths = new HashMap<>();
    Map<String, String> namedPaths = new HashMap<>();//特殊的图标Path


    public IconProvider(Context context) {
        this.context = context.getApplicationContext();
        iconSize = context.getResources().getDimensionPixelSize(ResourceIds10.DimenRes.dimen_app_item_icon_size);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public abstract Bitmap convertIcon(Context context, Drawable iconDrawable);

    /**
     * 获取图标文件存储的path
     *
     * @param className   使用className做图标path的key，是为了保证在某些情况下相同包名的应用图标能特殊指定
     */
    public String getIconPath(String packageName, String className) {
        long currentTimeMillis = System.currentTimeMillis();
        // Spins without sleeping until loaded is true. CommonIcon sets it after its scan, but only
        // when its config is non-null.
        while (!loaded) {
            //block
        }
        long costTime = System.currentTimeMillis() - currentTimeMillis;
        if(costTime > 5) {
            Logger.debug(TAG, "getIconPath,costTime:" + costTime + "ms");
        }
        // A class-specific entry wins over the package entry, so activities of one package can get
        // different icons; null means neither map has a path.
        String iconPath = namedPaths.get(className);
        if (iconPath == null) {
            iconPath = iconPaths.get(packageName);
        }
        return iconPath;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getConvertType() {
        return convertType;
    }

    public void setConvertType(int convertType) {
        this.convertType = convertType;
    }

    public abstract String getPackDir();

    public abstract String getBackgroundPath();

    protected Bitmap convertDefault(Drawable iconDrawable) {
        Bitmap cacheBitmp = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBitmp);
        //绘制原图标内容
        drawIcon(iconDrawable, canvas);
        if (coverBitmap != null) {
            Matrix matrix = new Matrix();
            // Scales the cover to exactly iconSize on each axis; for example, a 192x192 cover with
            // iconSize 144 gets scale 0.75.
            matrix.setScale(iconSize * 1f / coverBitmap.getWidth(), iconSize * 1f / coverBitmap.getHeight());
            // 开始绘制
            canvas.setMatrix(matrix);
            canvas.drawBitmap(coverBitmap, 0, 0, paint);
        } else {
            Logger.warning(TAG, "三方图标适配失败 convertBitmap:" + coverBitmap);
        }
        return cacheBitmp;
    }


    protected Bitmap convertClip(Drawable iconDrawable) {
        Bitmap cacheBitmp = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBitmp);
        //绘制原图标内容
        drawIcon(iconDrawable, canvas);
        if (coverBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(iconSize * 1f / coverBitmap.getWidth(), iconSize * 1f / coverBitmap.getHeight());
            // 开始绘制
            canvas.setMatrix(matrix);
            // DST_IN keeps the drawn icon only where the cover is opaque, so here the cover acts
            // as a shape mask and is not itself visible.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(coverBitmap, 0, 0, paint);
            paint.setXfermode(null);
        } else {
            Logger.warning(TAG, "三方图标适配失败 convertBitmap:" + coverBitmap);
        }
        return cacheBitmp;

    }

    protected Bitmap convertMask(Drawable iconDrawable) {
        Bitmap cacheBitmp = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBitmp);
        //绘制原图标内容
        drawIcon(iconDrawable, canvas);
        // Needs both images: the clip masks the icon through DST_IN, and then the cover is drawn
        // normally on top. Both are scaled by the cover's dimensions.
        if (coverBitmap != null && clipBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(iconSize * 1f / coverBitmap.getWidth(), iconSize * 1f / coverBitmap.getHeight());
            // 开始绘制
            canvas.setMatrix(matrix);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(clipBitmap, 0, 0, paint);
            paint.setXfermode(null);
            canvas.drawBitmap(coverBitmap, 0, 0, paint);
        } else {
            Logger.warning(TAG, "三方图标适配失败 convertBitmap:" + coverBitmap + ", clipBitmap : " + clipBitmap);
        }
        return cacheBitmp;
    }

    private void drawIcon(Drawable iconDrawable, Canvas canvas) {
        Matrix matrix = new Matrix();
        // Example: iconSize 144 and innerSize 120 give scale 0.8333 and offset 12, so the
        // drawable, bounded to the full square, fills the middle 120 pixels.
        float scale = innerSize * 1f / iconSize;
        matrix.setScale(scale, scale);
        float offset = (iconSize - innerSize) / 2.0f;
        matrix.postTranslate(offset, offset);
        canvas.setMatrix(matrix);
        iconDrawable.setBounds(0, 0, iconSize, iconSize);
        iconDrawable.draw(canvas);
    }

    /**
     * 获取动画类型，是正常图标还是动画图标
     * 0为正常图标，1为动画图标
     */
    public int getSpecialType(String packageName, String className) {
        return 0;
    }

    public IconDrawable createAnimIcon(Context context, String pkg, String className) {
        return null;
    }
}
