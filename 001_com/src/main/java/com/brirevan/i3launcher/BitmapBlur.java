/*
 * Blurs a bitmap with RenderScript's intrinsic blur, then paints the ic_blur_mask drawable over
 * the blurred pixels and returns the result.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

// FIXME don't use these
@Deprecated
public class BitmapBlur {

    public static Bitmap blurBitmap(Context context, Bitmap src, float radius) {
        Bitmap result = Bitmap.createBitmap(src);
        RenderScript script = RenderScript.create(context);
        // U8_4 describes four 8-bit channels per pixel, so the bitmaps are expected to be
        // ARGB_8888.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
        Allocation alIn = Allocation.createFromBitmap(script, src);
        Allocation alOut = Allocation.createFromBitmap(script, result);
        // The intrinsic accepts radii above 0 and up to 25, and rejects values outside that range.
        blurScript.setRadius(radius);
        blurScript.setInput(alIn);
        blurScript.forEach(alOut);
        alOut.copyTo(result);
        // The context is destroyed only after copyTo has moved the blurred pixels back into the
        // bitmap.
        script.destroy();

        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_blur_mask);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // The identity matrix draws the mask at its own pixel size from the top-left corner, so it
        // is not stretched to fit the result.
        canvas.drawBitmap(mask, new Matrix(), paint);

        return result;
    }
}
