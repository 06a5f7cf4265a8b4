package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

/**
 * 把界面截图并模糊，用作弹窗的背景
 */
public final class BlurUtil {

    /**
     * ScriptIntrinsicBlur 允许的最大半径
     */
    private static final int MAX_RADIUS = 25;

    private BlurUtil() {
    }

    public static Bitmap blur(View view, Context context) {
        return blurViewToBitmap(view, context, MAX_RADIUS);
    }

    /**
     * 截取view当前的画面并按半径模糊；view还没有大小时返回null
     */
    public static Bitmap blurViewToBitmap(View view, Context context, int radius) {
        if (view == null || context == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap source = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        // 透明部分按黑色处理
        canvas.drawColor(Color.BLACK);
        view.draw(canvas);
        Bitmap result = Bitmap.createBitmap(source);
        RenderScript rs = RenderScript.create(context);
        try {
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation in = Allocation.createFromBitmap(rs, source);
            Allocation out = Allocation.createFromBitmap(rs, result);
            script.setRadius(Math.max(1, Math.min(radius, MAX_RADIUS)));
            script.setInput(in);
            script.forEach(out);
            out.copyTo(result);
        } finally {
            rs.destroy();
        }
        source.recycle();
        return result;
    }
}
