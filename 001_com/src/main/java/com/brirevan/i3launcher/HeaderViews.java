/*
 * Builds header spaces and header images whose look depends on a static flag. The flag starts true
 * when the persist.sys.ostype property equals junior. It is read once when the class loads and is
 * later overwritten by setJunior, setJuniorFromOsType or refreshJuniorType, and readers see the
 * last write. While the flag is set, headers get the taller dp_31 space and circle-cropped images
 * through Glide.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import com.brirevan.ultraframework.os.SystemProperties;

public class HeaderViews {
    private static final String TAG = "HeaderUtil";
    /**
     * The property falls back to primary when unset, so the flag starts false.
     */
    private static boolean isJunior =
            TextUtils.equals(SystemProperties.get("persist.sys.ostype", "primary"), "junior");

    public static Space createHeaderSpace(Context context) {
        Space space = new Space(context);
        Resources res = context.getResources();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                res.getDimensionPixelSize(isJunior ? R.dimen.dp_31 : R.dimen.dp_16));
        space.setLayoutParams(layoutParams);
        return space;
    }

    /**
     * height is in pixels and is used as given.
     */
    public static Space createFixedSpace(Context context, int height) {
        Space space = new Space(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        space.setLayoutParams(layoutParams);
        return space;
    }

    public static void setHeaderImage(Context context, int logoRes, ImageView imageView) {
        if (isJunior) {
            RequestOptions options = new RequestOptions();
            options = options.circleCrop();
            // Glide loads the resource id asynchronously so the circle crop can be applied. In the
            // other branch the image is set directly and not cropped.
            Glide.with(context).load(Integer.valueOf(logoRes)).apply(options).into(imageView);
        } else {
            imageView.setImageResource(logoRes);
        }
    }

    public static RequestOptions applyJuniorStyle(RequestOptions imageOptions) {
        // circleCrop returns the options to use, so callers must take the return value rather than
        // rely on the argument.
        return isJunior ? imageOptions.circleCrop() : imageOptions;
    }


    public static void setJunior(boolean junior) {
        isJunior = junior;
    }

    public static void setJuniorFromOsType(String currentOsType) {
        // Any other value, including null, clears the flag.
        if (TextUtils.equals(currentOsType, "junior")) {
            isJunior = true;
        } else {
            isJunior = false;
        }
    }

    public static boolean isJunior() {
        return isJunior;
    }


    public static void refreshJuniorType() {
        // Reads the property again with the same primary fallback as the class's initial value.
        isJunior = TextUtils.equals(SystemProperties.get("persist.sys.ostype", "primary"), "junior");
        Logger.info(TAG, "updateCurrentJuniorType, isCurrentJuniorType = " + isJunior);
    }
}
