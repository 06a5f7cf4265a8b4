/*
 * Resolves color resources, converts between dp and pixels with rounding, measures text bounds and
 * toggles view visibility. The array helpers work on clones and return the unconverted copy when
 * the context is null.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

public class UiCommonUtil {
    private static final String tag="UiCommonUtil";

    /**
     * A null context or a resource id of 0 gives Color.WHITE without any lookup.
     */
    public static int getColor2(Context context, int  colorRes){
        if(context!=null &&colorRes!=0) {
            return context.getResources().getColor(colorRes);
        }else {
            return Color.WHITE;
        }
    }

    public static int[] getColors(Context context, int[] colors) {
        // The clone keeps the caller's id array intact; with a null context the returned copy
        // still holds the raw ids.
        int[] newColors_=colors.clone();
        if(context!=null) {
            for (int i = 0; i < newColors_.length; i++){
                newColors_[i]=getColor2(context,newColors_[i]);
            }
        }
        return newColors_;
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3 dp at
        // density 1.5 is 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }


    public static float[] dpToPxArray(Context context, float[] srcArray) {
        float[] newArray1_=srcArray.clone();
        if(context!=null){
            for (int i=0;i<newArray1_.length;i++){
                newArray1_[i]=dpToPx(context,newArray1_[i]);
            }
        }
        return newArray1_;
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 45 px at density 1.5 is 30 + 0.5, truncated to 30.
        return (int) (pxValue / scale + 0.5f);
    }


    public static float[] pxToDpArray(Context context, float[] srcArray) {
        float[] newArray1_=srcArray.clone();
        if(context!=null){
            for (int i=0;i<newArray1_.length;i++){
                newArray1_[i]=pxToDp(context,newArray1_[i]);
            }
        }
        return newArray1_;
    }



    public static int getTextHeight(String text) {
        if (TextUtils.isEmpty(text)){
            return -1;
        }
        // Uses a fresh Paint at its default text size, so the height reflects that size, not any
        // view's text size. Null or empty text returns -1.
        Rect rect = new Rect();
        Paint paint = new Paint();
        paint.getTextBounds(text,0,text.length(),rect);
        return rect.height();
    }

    public static int getTextWidth(String text) {
        if (TextUtils.isEmpty(text)){
            return -1;
        }
        Rect rect = new Rect();
        Paint paint = new Paint();
        paint.getTextBounds(text,0,text.length(),rect);
        return rect.width();
    }

    public static void show(View view){
        if(view.getVisibility()!=View.VISIBLE){
            view.setVisibility(View.VISIBLE);
        }
    }


    public static void hide(View view){
        // GONE also removes the view's layout space, unlike INVISIBLE; setVisibility is called
        // only when the state actually changes.
        if(view.getVisibility()!=View.GONE){
            view.setVisibility(View.GONE);
        }

    }

}
