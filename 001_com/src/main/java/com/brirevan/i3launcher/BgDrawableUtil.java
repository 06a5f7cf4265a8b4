/*
 * Builds Android background drawables for buttons and rounded panels: vertical gradients, stroked
 * outlines, solid rounded shapes and rounded bitmaps. Most public builders end in createStateList,
 * which pairs a normal-state drawable with a pressed-state drawable. The pressed one is usually a
 * LayerDrawable that stacks a second shape at zero inset over a copy of the normal one. The
 * methods differ in units. Paths through buildGradientBackgroundFromRadii,
 * buildStrokeGradientFromRadii and createRoundedDrawableFull take colors as resource ids and sizes
 * as dp. buildLayeredBackground, buildLayeredBackgroundByRadius and buildRoundShape pass sizes to
 * the drawables unconverted.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * @description 类描述:提供背景的构建
 */
public class BgDrawableUtil {
    private static final String tag="UiBgUtil";

    /**
     * Normal state is a gradient of the first two resolved layerColors; pressed state stacks the
     * endColors gradient over that same gradient. The left radius goes to the top-left and
     * bottom-left corners, the right radius to top-right and bottom-right. Width, height and radii
     * reach the drawables unconverted, so they act as pixels. Colors are resource ids resolved
     * through UiCommonUtil.getColors, and each color array needs at least two entries.
     */
    public static Drawable buildLayeredBackground(Context context, int width, int height, int leftCorners, int rightCorners, int[] layerColors) {
        float leftTopCorner= leftCorners;
        float topRightCorner=rightCorners;
        float rightBottomCorner=rightCorners;
        float bottomLeftCorner=leftCorners;
        // GradientDrawable.setCornerRadii reads eight values as x/y pairs in the order top-left,
        // top-right, bottom-right, bottom-left, so each radius appears twice.
        float[] baseBackgroundRadii={leftTopCorner,leftTopCorner,
                topRightCorner,topRightCorner,rightBottomCorner,
                rightBottomCorner,bottomLeftCorner,bottomLeftCorner};

        int[] realLayerColors=UiCommonUtil.getColors(context,layerColors);
        int[] realBaseColors=UiCommonUtil.getColors(context,CallNumbers.DialogColors.endColors);
        int baseBackgroundStartColor=realLayerColors[0];
        int baseBackgroundEndColor=realLayerColors[1];
        Drawable baseBackground=createGradientDrawable(0,baseBackgroundStartColor,baseBackgroundEndColor,baseBackgroundRadii,width,height);
        // Arguments land in buildLayeredDrawable's baseColors and layerColors in that order, so
        // the layerColors gradient is the bottom layer and the endColors gradient is drawn on top
        // of it.
        Drawable layerBackground=buildLayeredDrawable(0,realLayerColors,realBaseColors,baseBackgroundRadii,baseBackgroundRadii,width,height);
        Drawable background=createStateList(baseBackground,layerBackground);
        return background;
    }
    /**
     * Gives the same result as buildLayeredBackground, but every corner radius is height/2 by
     * integer division, which gives capsule ends: a height of 41 yields radius 20. Sizes and radii
     * are used as pixels.
     */
    public static Drawable buildLayeredBackgroundByRadius(Context context,int width,int height,int[]layerColors){
        int corners=height/2;
        float leftTopCorner= corners;
        float topRightCorner=corners;
        float rightBottomCorner=corners;
        float bottomLeftCorner=corners;
        float[] radii={leftTopCorner,leftTopCorner,topRightCorner,topRightCorner,
                rightBottomCorner,rightBottomCorner,bottomLeftCorner,bottomLeftCorner};

        int[] layerColors2= UiCommonUtil.getColors(context,layerColors);
        int[] baseColors2=UiCommonUtil.getColors(context,CallNumbers.DialogColors.endColors);

        int layerStartColor2=layerColors2[0];
        int layerEndColor2=layerColors2[1];
        float[] layerRadii=radii;
        float[] baseRadii=radii;

        Drawable baseDrawable=createGradientDrawable(0,layerStartColor2,layerEndColor2,radii,width,height);
        Drawable layerBackground=buildLayeredDrawable(0,layerColors2,baseColors2,baseRadii,layerRadii,width,height);
        Drawable background=createStateList(baseDrawable,layerBackground);
        return background;
    }

    /**
     * Stacks two gradients, base first and layer on top, with every color already resolved. The
     * last two parameters are passed to setSize as the width and height of both drawables, not
     * used as padding.
     */
    public static Drawable buildLayeredDrawable( int shape,int[] baseColors,int[] layerColors,float[] baseRadii,float[] layerRadii,int paddingLeft,int paddingTop){
        int baseBackgroundStartColor=baseColors[0];
        int baseBackgroundEndColor=baseColors[1];
        int layerBackgroundColorStart=layerColors[0];
        int layerBackgroundColorEnd=layerColors[1];

        Drawable baseBackground=createGradientDrawable(shape,baseBackgroundStartColor,baseBackgroundEndColor,baseRadii,paddingLeft,paddingTop);
        Drawable roundLayerBackground=createGradientDrawable(shape,layerBackgroundColorStart,layerBackgroundColorEnd,layerRadii,paddingLeft,paddingTop);
        Drawable[] layers={baseBackground,roundLayerBackground};
        LayerDrawable layerDrawable=new LayerDrawable(layers);
        int left=0;
        int top=0;
        int right=0;
        int bottom=0;
        // An inset of 0 on every side makes the top layer cover exactly the bounds of the base
        // layer, so the base shows only through transparent parts of the top gradient.
        layerDrawable.setLayerInset(1,left,top,right,bottom);
        return layerDrawable;
    }

    /**
     * getDimension returns pixels, so the width is turned back into dp, because the path below
     * converts dp to pixels again. A height of 40 dp with a radius of 20 dp rounds each end into a
     * half circle.
     */
    public static Drawable buildLongButtonBackground(Context context){
        Resources res= context.getResources();
        float longBtnWidthPx= res.getDimension( R.dimen.long_btn_width );
        int longBtnWidth=UiCommonUtil.pxToDp(context,longBtnWidthPx);
        int[] layerColors=CallNumbers.DialogColors.startColors;
        int[] baseBackgroundColors=CallNumbers.DialogColors.endColors;
        int longBtnHeight=40;
        float radius=20.0F;
        // Through buildStateBackground, startColors becomes the normal gradient and endColors
        // becomes the top layer of the pressed state.
        Drawable background=buildLayeredBackgroundRadii(context,0,layerColors,baseBackgroundColors,radius,radius,longBtnWidth,longBtnHeight);
        return background;
    }

    /**
     * Builds the left/right radii array in dp and hands it to buildStateBackground. Colors here
     * are resource ids, and width, height and radii are dp; all of them are converted further
     * down.
     */
    public static Drawable buildLayeredBackgroundRadii(Context context, int shape, int[] baseBackgroundColors, int[] layerBackgroundColors, float leftCorners, float rightCorners, int width, int height) {
        float leftTopCorner= leftCorners;
        float topRightCorner=rightCorners;
        float rightBottomCorner=rightCorners;
        float bottomLeftCorner=leftCorners;
        float[] baseBackgroundRadii={leftTopCorner,leftTopCorner,
                topRightCorner,topRightCorner,rightBottomCorner,
                rightBottomCorner,bottomLeftCorner,bottomLeftCorner};

        Drawable background= buildStateBackground(context,shape,baseBackgroundColors,layerBackgroundColors,baseBackgroundRadii,width,height);
        return background;
    }

    /**
     * Normal state is a gradient from layerColors[0] to layerColors[1]. Pressed state is that
     * gradient under a baseColors gradient, both with the same radii. The last two parameters are
     * used as the width and height in dp.
     */
    public static Drawable buildStateBackground(Context context,
                                                int shape,
                                                int[] layerColors,
                                                int[] baseColors,
                                                float[] backgroundRadii,
                                                int paddingLeft,
                                                int paddingTop) {
        Drawable baseBackground=buildGradientBackgroundFromRadii(context,shape,layerColors[0],layerColors[1],backgroundRadii,paddingLeft,paddingTop);
        Drawable layerBackground=buildLayeredBackgroundCorners(context,shape,layerColors,baseColors,backgroundRadii,backgroundRadii,paddingLeft,paddingTop);
        Drawable stateBackground=createStateList(baseBackground,layerBackground);
        return stateBackground;


    }

    /**
     * Fixed green gradient pill of 150 by 40 dp with 20 dp corners. On a density of 2.0 it reports
     * an intrinsic size of 300 by 80 pixels.
     */
    public static GradientDrawable buildGreenButtonDrawable(Context context){
        GradientDrawable greenButtonDrawable=BgDrawableUtil.buildGradientBackground(context,0, R.color.color_55dd7b,
                R.color.color_0ab158,20,20,150,40);
        return greenButtonDrawable;
    }

    /**
     * Expands one left radius and one right radius into the eight-value array and delegates.
     * color1 and color2 are color resource ids, and all sizes are dp.
     */
    public static GradientDrawable buildGradientBackground(Context context, int shape, int color1, int color2, float leftCorners, float rightCorners, int width, int height) {

        float leftCorner=leftCorners;
        float rightCorner=rightCorners;
        float[] cornerRaddii={leftCorner,leftCorner,
                rightCorner,rightCorner,rightCorner,
                rightCorner,leftCorner,leftCorner};
        GradientDrawable baseBackground=buildGradientBackgroundFromRadii(context,shape,color1,color2,cornerRaddii,width, height);
        return baseBackground;
    }

    /**
     * Resolves both color ids, where an id of 0 or a null context yields white. It then converts
     * radii, width and height from dp to pixels with rounding: width 150 at density 1.5 gives 150
     * × 1.5 + 0.5 = 225.5, truncated to 225.
     */
    public static GradientDrawable buildGradientBackgroundFromRadii(Context context, int shape, int color1, int color2, float[] radius, int width, int height) {
        //渐变背景
        int baseBackgroundStartColorId=color1;
        int baseBackgroundStartColor= UiCommonUtil.getColor2(context,baseBackgroundStartColorId);
        //渐变背景
        int baseBackgroundEndColorId=color2;
        int baseBackgroundEndColor= UiCommonUtil.getColor2(context,baseBackgroundEndColorId);
        float[] cornerRaddiiPx=UiCommonUtil.dpToPxArray(context,radius);
        int widthPx=UiCommonUtil.dpToPx(context,width);
        int heightPx=UiCommonUtil.dpToPx(context,height);
        //圆角矩形背景
        GradientDrawable baseBackground=createGradientDrawable(shape,baseBackgroundStartColor,baseBackgroundEndColor,cornerRaddiiPx,widthPx,heightPx);
        return baseBackground;
    }


    /**
     * Low-level gradient factory: every value must already be in pixels and every color already
     * resolved. TOP_BOTTOM puts startColor at the top edge and endColor at the bottom. Shape 0 is
     * GradientDrawable.RECTANGLE and 1 is OVAL. setSize only sets the intrinsic size, which the
     * hosting view may stretch.
     */
    private static GradientDrawable createGradientDrawable(int shape, int startColor, int endColor, float[] radii, int width, int height) {
        GradientDrawable baseBackground=new GradientDrawable();
        baseBackground.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        baseBackground.setColors(new int[]{startColor,endColor});
        baseBackground.setShape(shape);
        baseBackground.setCornerRadii(radii);
        baseBackground.setSize(width, height);
        return baseBackground;
    }

    /**
     * Puts baseCorners on all four corners of the base layer and layerCorners on all four corners
     * of the top layer. Colors are resource ids and sizes are dp.
     */
    public static Drawable buildLayeredBackgroundSizes(Context context, int shape, int[] baseColors, int[] layerColors, int baseCorners, int layerCorners, int width, int height) {
        float baseCorner= baseCorners;
        float[] baseBackgroundRadii={baseCorner,baseCorner,
                baseCorner,baseCorner,baseCorner,
                baseCorner,baseCorner,baseCorner};

        float layerCorner=layerCorners;
        float[] layerBackgroundRadii={layerCorner,layerCorner,
                layerCorner,layerCorner,layerCorner,
                layerCorner,layerCorner,layerCorner};

        return buildLayeredBackgroundCorners(context,shape,baseColors,layerColors,baseBackgroundRadii,layerBackgroundRadii,width,height);
    }

    /**
     * Both layers are built from resource ids in dp through buildGradientBackgroundFromRadii, so
     * each is converted separately. The first color array gives the bottom gradient and the second
     * the one drawn over it; each must hold at least two ids.
     */
    public static Drawable buildLayeredBackgroundCorners(Context context, int shape, int[] baseColors, int[] topLayerColors, float[] baseDrawableCorners, float[] topLayerCorners, int width, int height) {

        int baseBackgroundStartColorId = baseColors[0];
        //渐变背景
        int baseBackgroundEndColorId=baseColors[1];
        //渐变背景
        Drawable baseBackground=buildGradientBackgroundFromRadii(context,shape,baseBackgroundStartColorId,baseBackgroundEndColorId,baseDrawableCorners,width,height);
        //渐变前景

        int roundLayerBackgroundColorStartId=topLayerColors[0];
        int roundLayerBackgroundColorEndId=topLayerColors[1];
        Drawable roundLayerBackground=buildGradientBackgroundFromRadii(context,shape,roundLayerBackgroundColorStartId,roundLayerBackgroundColorEndId,topLayerCorners,width,height);
        Drawable[] layers={baseBackground,roundLayerBackground};
        LayerDrawable layerDrawable=new LayerDrawable(layers);
        int left=0;
        int top=0;
        int right=0;
        int bottom=0;
        layerDrawable.setLayerInset(1,left,top,right,bottom);
        return layerDrawable;
    }



    /**
     * Round default button with 30 dp corners and a 60 by 60 dp oval. The normal state is the
     * startColors gradient; the pressed state draws endColors over startColors.
     */
    public static Drawable buildDefaultButtonBackground(Context context){
        return buildPressedBackground(context, CallNumbers.DialogColors.startColors, CallNumbers.DialogColors.endColors,30);
    }

    /**
     * Both states use shape 1 (oval) with corners*2 on each side, so corners=30 gives a 60 dp
     * circle. Normal state is the enabledColors gradient; pressed state draws pressedColors over
     * enabledColors.
     */
    public static Drawable buildPressedBackground(Context context, int[] enabledColors, int[] pressedColors, int corners) {
        int layerColorStart= enabledColors[0];
        int layerColorEnd= enabledColors[1];
        Drawable layerBackground=buildGradientBackground(context,1,layerColorStart,layerColorEnd,corners,corners,corners*2,corners*2);
        Drawable baseBackground=buildLayeredBackgroundSizes(context,1,enabledColors,pressedColors,corners,corners,corners*2,corners*2);
        StateListDrawable stateListDrawable=createStateList(layerBackground,baseBackground);
        return stateListDrawable;
    }

    /**
     * The first argument is shown in every state except pressed, and the second while pressed. The
     * pressed entry must be added first: StateListDrawable picks the first entry whose states
     * match, and the empty state set matches everything, so adding it first would hide the pressed
     * look.
     */
    public static StateListDrawable createStateList(Drawable layerBackground, Drawable baseBackground) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[]state=new int[]{android.R.attr.state_pressed};
        stateListDrawable.addState(state,baseBackground);
        int[]defaultState=new int[0];
        stateListDrawable.addState(defaultState,layerBackground);
        return stateListDrawable;
    }


    /**
     * Normal state is an outline with no fill; pressed state overlays a copy filled with
     * maskColor. Width, height and stroke width are pixels, and borderColor is a color value used
     * as is, while maskColor is a resource id.
     */
    public static StateListDrawable buildStateListWithMask(Context context,int width,int height,int borderColor,int strokeWidth,int maskColor){
        Drawable stateNormal = buildRoundShape(context,0,width,height,borderColor,strokeWidth);
        Drawable statePressed = buildPressedLayers(context,width,height,borderColor,strokeWidth,maskColor);
        return createStateList(stateNormal, statePressed);
    }

    /**
     * The bottom layer is the unfilled outline and the top layer repeats the outline with the mask
     * fill, so the border looks the same in both states.
     */
    private static Drawable buildPressedLayers(Context context, int width, int height, int borderColor, int strokeWidth, int maskColor) {
        Drawable bg1_ = buildRoundShape(context,0, width, height, borderColor, strokeWidth);
        Drawable bg2_ = buildRoundShape(context,maskColor, width, height, borderColor, strokeWidth);
        Drawable[] layers = {bg1_, bg2_};
        LayerDrawable statePressed=new LayerDrawable(layers);
        statePressed.setLayerInset(1,0,0,0,0);
        return statePressed;
    }

    /**
     * Same as buildStateListWithMask, but the pressed fill is fixed to R.color.mask.
     */
    public static StateListDrawable buildStateListSimple(Context context, int width, int height, int borderColor, int strokeWidth) {
        return createStateList(buildRoundShape(context,0, width, height, borderColor, strokeWidth), buildMaskLayers(context,width, height, borderColor, strokeWidth));
    }

    private static Drawable buildMaskLayers(Context context, int width, int height, int borderColor, int strokeWidth) {
        Drawable bg1_ = buildRoundShape(context,0, width, height, borderColor, strokeWidth);
        int mask=R.color.mask;
        Drawable bg2_ = buildRoundShape(context,mask, width, height, borderColor, strokeWidth);
        Drawable[] layers = {bg1_, bg2_};
        LayerDrawable statePressed=new LayerDrawable(layers);
        statePressed.setLayerInset(1,0,0,0,0);
        return statePressed;
    }


    // Rounded rectangle whose corner radius is half of its height; sizes are used as given
    private static Drawable buildRoundShape(Context context,int fillColor, int shapeWidth, int shapeHeight, int borderColor, int strokeWidth) {
        // shapeHeight/2 is integer division done before the float conversion, so a height of 25
        // gives 12.0, not 12.5.
        float corner=shapeHeight/2;
        float[] cornerRaddiiPx={corner,corner,
                corner,corner,corner,
                corner,corner,corner};
        return createStrokeDrawable(context,0,borderColor,strokeWidth,shapeWidth,shapeHeight,cornerRaddiiPx,fillColor);
    }


    /**
     * Default long-button outline: the normal state is the green-bordered, unfilled stroke shape,
     * and the pressed state adds the mask-filled copy on top.
     */
    public static StateListDrawable buildStateListDefault(Context context) {
        Drawable bgN= buildStrokeGradient(context,0);
        Drawable bgP=buildDefaultMaskLayers(context);
        StateListDrawable bg= createStateList(bgN, bgP);
        return bg;
    }

    private static Drawable buildDefaultMaskLayers(Context context) {
        Drawable bg1_= buildStrokeGradient(context,0);
        Drawable bg2_= buildStrokeGradient(context,R.color.mask);
        Drawable[] layers = {bg1_, bg2_};
        LayerDrawable statePressed=new LayerDrawable(layers);
        statePressed.setLayerInset(1,0,0,0,0);
        return statePressed;
    }




    /**
     * Stroke shape in dp: width from R.dimen.long_btn_width converted back from pixels to dp,
     * height 40, a 1 dp border in color_55dd7b and 20 dp corners. fillColor is a resource id, and
     * 0 leaves the shape unfilled.
     */
    public static GradientDrawable buildStrokeGradient(Context context, int fillColor) {
        int  borderColor=R.color.color_55dd7b;
        Resources res = context.getResources();
        int longBtnWidth=UiCommonUtil.pxToDp(context,res.getDimension( R.dimen.long_btn_width ));
        int shapeHeight=40;
        int strokeLineWidthDp=1;
        return buildStrokeGradientWithRadii(context,0,20.0F,20.0F,longBtnWidth,shapeHeight,borderColor,strokeLineWidthDp,fillColor);
    }

    /**
     * The left radius goes to top-left and bottom-left, the right radius to top-right and
     * bottom-right. Values stay in dp until buildStrokeGradientFromRadii.
     */
    public static GradientDrawable buildStrokeGradientWithRadii(Context context, int shape, float leftShapeCorner, float rightShapeCorner, int shapeWidth, int shapeHeight, int borderColor, int strokeLine, int fillColor) {
        float leftTopCorner= leftShapeCorner;
        float topRightCorner=rightShapeCorner;
        float rightBottomCorner=rightShapeCorner;
        float bottomLeftCorner=leftShapeCorner;
        float[] cornerRadiiDp={leftTopCorner,leftTopCorner,
                topRightCorner,topRightCorner,rightBottomCorner,
                rightBottomCorner,bottomLeftCorner,bottomLeftCorner};
        return buildStrokeGradientFromRadii(context,shape,cornerRadiiDp,shapeWidth,shapeHeight,borderColor,strokeLine,fillColor);
    }

    /**
     * Conversion step of the stroke path: resolves the border color id and turns stroke width,
     * size and radii from dp into pixels. The fill id stays unresolved because
     * createStrokeDrawable resolves it.
     */
    private static GradientDrawable buildStrokeGradientFromRadii(Context context, int shape, float[] cornerRadiiDp, int shapeWidthDp, int shapeHeightDp, int borderColorId, int strokeLineWidDp, int fillColorId) {
        int borderColor= UiCommonUtil.getColor2(context,borderColorId);
        int strokeLineWidthPx=UiCommonUtil.dpToPx(context,strokeLineWidDp);
        int shapeWidthPx=UiCommonUtil.dpToPx(context,shapeWidthDp);
        int shapeHeightPx=UiCommonUtil.dpToPx(context,shapeHeightDp);
        float[] cornerRadiiPx=UiCommonUtil.dpToPxArray(context,cornerRadiiDp);
        return createStrokeDrawable(context,shape, borderColor, strokeLineWidthPx, shapeWidthPx, shapeHeightPx, cornerRadiiPx, fillColorId);
    }

    /**
     * Expects pixels and an already resolved border color. A fillColorId of 0 skips setColor and
     * leaves only the outline. Any other id is resolved, so the fill parameter is a resource id
     * even though borderColor is a color value.
     */
    private static GradientDrawable createStrokeDrawable(Context context,int shape, int borderColor, int strokeLineWidthPx, int shapeWidthPx, int shapeHeightPx, float[] cornerRadiiPx, int fillColorId) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(strokeLineWidthPx,borderColor);
        if(fillColorId!=0) {
            drawable.setColor(UiCommonUtil.getColor2(context,fillColorId));
        }

        drawable.setShape(shape);
        drawable.setCornerRadii(cornerRadiiPx);
        drawable.setSize(shapeWidthPx, shapeHeightPx);
        return drawable;
    }

    /**
     * @param colorNormal 正常状态的背景色
     * @param colorPressed 按下后的背景色
     * @param radius 圆角半径:单位dp
     */
    public static Drawable buildColorDrawable(Context context,int colorNormal,int colorPressed,int radius) {
        // radius is in dp. The two colors are resource ids, each resolved once and reused for both
        // states.
        int radiusPx = UiCommonUtil.dpToPx(context,radius);

        int colorNormal2 = UiCommonUtil.getColor2(context,colorNormal);

        int colorPressed2 = UiCommonUtil.getColor2(context,colorPressed);
        // Normal state is a rounded shape in colorNormal; pressed state draws colorPressed over
        // colorNormal.
        return createStateList(createRoundedColorDrawable(colorNormal2, radiusPx), buildLayeredColor(colorNormal2, colorPressed2, radiusPx, radiusPx));
    }

    /**
     * Takes resolved colors and pixel radii, both handed straight to RoundDrawable; the top layer
     * covers the base at zero inset.
     */
    public static Drawable buildLayeredColor(int baseColor, int topLayerColor, int baseRadius, int topLayerRadius) {
        Drawable baseDrawable = createRoundedColorDrawable(baseColor, baseRadius);
        Drawable topLayerDrawable = createRoundedColorDrawable(topLayerColor, topLayerRadius);
        Drawable[] layers = {baseDrawable, topLayerDrawable};
        LayerDrawable layerDrawable=new LayerDrawable(layers);
        layerDrawable.setLayerInset(1,0,0,0,0);
        return layerDrawable;
    }

    public static Drawable createRoundedColorDrawable(int color, int radius) {
        return new RoundDrawable(color, radius);
    }


    /**
     * Radii are eight dp values in setCornerRadii order, and no stroke is requested.
     */
    public static RoundRectDrawable createRoundedDrawableFromRadii(Context context, int fillColor,float[] radii){
        return createRoundedDrawableFull(context, fillColor, radii, 0, 0);
    }

	public static RoundRectDrawable createRoundedDrawable(Context context, int fillColor, int cornerRadius) {
        return createRoundedDrawableWithSize(context, fillColor, cornerRadius, 0, 0);
    }

    /**
     * Uses the same radius on every corner. The last two parameters are the stroke color id and
     * the stroke width in dp, not a size.
     */
    public static RoundRectDrawable createRoundedDrawableWithSize(Context context, int fillColor, int cornerRadius, int strokeColor, int strokeWidth) {
        float leftTopCorner=cornerRadius;
        float TopRightCorner=cornerRadius;
        float rightBottomCorner=cornerRadius;
        float bottomLeftCorner=cornerRadius;
        float[] radii={leftTopCorner,leftTopCorner,
                TopRightCorner,TopRightCorner,rightBottomCorner,
                rightBottomCorner,bottomLeftCorner,bottomLeftCorner};
        return createRoundedDrawableFull(context, fillColor, radii, strokeColor, strokeWidth);
    }

    /**
     * Resolves fillColor and strokeColor as resource ids and converts radii and stroke width from
     * dp. dpToPxArray works on a clone, so reassigning radii leaves the caller's array unchanged.
     * A strokeColor of 0 yields white through getColor2. A stroke width of 0 stays 0 pixels, since
     * 0 × density + 0.5 truncates to 0.
     */
    public static RoundRectDrawable createRoundedDrawableFull(Context context, int fillColor, float[] radii, int strokeColor, int strokeWidth) {
        RoundRectDrawable drawable = new RoundRectDrawable(UiCommonUtil.getColor2(context,fillColor));
        radii=UiCommonUtil.dpToPxArray(context,radii);
        drawable.setRadii(radii);
        drawable.setStroke(UiCommonUtil.getColor2(context,strokeColor), UiCommonUtil.dpToPx(context,strokeWidth));
        return drawable;
    }

    /**
     * Layered shape without state handling: radius1 on every corner of the bottom shape, radius2
     * on every corner of the top one, and no stroke.
     */
    public static Drawable buildLayeredRadiusDrawable(Context context, int color, int secondColor, int radius1, int radius2) {
        float leftTopCorner1=radius1;
        float topRightCorner1=radius1;
        float rightBottomCorner1=radius1;
        float bottomLeftCorner1=radius1;
        float[] radii1={leftTopCorner1,leftTopCorner1,
                topRightCorner1,topRightCorner1,rightBottomCorner1,
                rightBottomCorner1,bottomLeftCorner1,bottomLeftCorner1};

        float leftTopCorner2=radius2;
        float topRightCorner2=radius2;
        float rightBottomCorner2=radius2;
        float bottomLeftCorner2=radius2;

        float[] radii2={leftTopCorner2,leftTopCorner2,
                topRightCorner2,topRightCorner2,rightBottomCorner2,
                rightBottomCorner2,bottomLeftCorner2,bottomLeftCorner2};
        int strokeWidth=0;
        int strockColor=0;
        return buildLayeredRoundBackground(context,color,secondColor,radii1,radii2,strockColor,strokeWidth);
    }


    /**
     * Both layers get the same stroke. The first color is the bottom shape and the second is drawn
     * over it at zero inset.
     */
    public static Drawable buildLayeredRoundBackground(Context context, int baseBackgroundColor, int layeredBackgroundColor, float[] baseBackgroundRadii, float[] layeredBackgroundRadii, int strokeColor, int strokeWidth) {
        Drawable baseDrawable=createRoundedDrawableFull(context,baseBackgroundColor,baseBackgroundRadii,strokeColor,strokeWidth);
        Drawable layerDrawable=createRoundedDrawableFull(context,layeredBackgroundColor,layeredBackgroundRadii,strokeColor,strokeWidth);
        Drawable[] layers={baseDrawable,layerDrawable};
        LayerDrawable layerDrawable1=new LayerDrawable(layers);
        int l=0;
        int t=0;
        int r=0;
        int b=0;
        layerDrawable1.setLayerInset(1,l,t,r,b);
        return layerDrawable1;
    }

    /**
     * Builds uniform radii for each layer, then hands them to buildRoundLayered for the state
     * list.
     */
    public static Drawable buildLayeredRoundDrawableDefault(Context context, int backgoundColor, int layerColor, int backgoroundRadius, int layerRadius) {
        float leftTopCorner1=backgoroundRadius;
        float topRightCorner1=backgoroundRadius;
        float rightBottomCorner1=backgoroundRadius;
        float bottomLeftCorner1=backgoroundRadius;
        float[] backgroundRadii={leftTopCorner1,leftTopCorner1,
                topRightCorner1,topRightCorner1,rightBottomCorner1,
                rightBottomCorner1,bottomLeftCorner1,bottomLeftCorner1};

        float leftTopCorner2=layerRadius;
        float topRightCorner2=layerRadius;
        float rightBottomCorner2=layerRadius;
        float bottomLeftCorner2=layerRadius;

        float[] layerRadii={leftTopCorner2,leftTopCorner2,
                topRightCorner2,topRightCorner2,rightBottomCorner2,
                rightBottomCorner2,bottomLeftCorner2,bottomLeftCorner2};


        int strokeWidth=0;
        int strockColor=0;

        return buildRoundLayered(context,backgoundColor,layerColor,backgroundRadii,layerRadii,strockColor,strokeWidth);
    }

    /**
     * Normal state is the startColor shape; pressed state is the endColor shape, with
     * endCornerRadii, drawn over the startColor shape. Colors are resource ids and radii are dp.
     */
    public static Drawable buildRoundLayered(Context context, int startColor, int endColor, float[] startCornerRadii, float[] endCornerRadii, int strokeColor, int strokeWidth) {
        Drawable bg1_=createRoundedDrawableFull(context,startColor,startCornerRadii,strokeColor,strokeWidth);
        Drawable bg2_=buildLayeredRoundBackground(context,startColor,endColor,startCornerRadii,endCornerRadii,strokeColor,strokeWidth);

        Drawable background=createStateList(bg1_,bg2_);

        return background;
    }

    /**
     * Stacks two RoundRectImageDrawable instances with equal bounds. Each padding argument is
     * passed as the second constructor argument of its drawable.
     */
    public static Drawable buildLayeredDrawableByPads(int color, int secondColor, int bgColorPaddingH, int bgColorPaddingC, int width, int height) {
        RoundRectImageDrawable firstDrawable = createInsetDrawable(color,  bgColorPaddingH, width, height);
        RoundRectImageDrawable secondDrawable = createInsetDrawable(secondColor, bgColorPaddingC, width, height);
        Drawable[] layers = {firstDrawable, secondDrawable};
        LayerDrawable layerDrawableDefault = new LayerDrawable(layers);
        layerDrawableDefault.setLayerInset(1, 0, 0, 0, 0);
        return layerDrawableDefault;
    }

    /**
     * Bounds are fixed at creation to 0,0 through width,height in pixels.
     */
    public static RoundRectImageDrawable createInsetDrawable(int color, int corner, int width, int height) {
        RoundRectImageDrawable insetDrawable = new RoundRectImageDrawable(color, corner);
        insetDrawable.setRectBounds(0, 0, width, height);
        return insetDrawable;
    }

    /**
     * @param roundPx 圆角矩形角度
     * @deprecated 用其他方法代替
     */
    @Deprecated
    public static Drawable createRoundedBitmapDrawable(Bitmap bitmap,float roundPx ){
        Bitmap bitmap1=createRoundedBitmap(bitmap,roundPx);
        BitmapDrawable drawable2=new BitmapDrawable(bitmap1);
        return drawable2;
    }
    /**
     * @param roundPx 圆角矩形角度
     * @deprecated 用其他方法代替
     */
    @Deprecated
    public static Bitmap createRoundedBitmap(Bitmap bitmap,float roundPx ){
        // The output has the source bitmap's dimensions in ARGB_4444, four bits per channel.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        // Clears the new canvas to fully transparent, so only the rounded rectangle drawn next
        // counts as covered.
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the canvas already has alpha, which cuts the
        // bitmap to the rounded rectangle. The rounded rectangle therefore has to be drawn before
        // this mode is set.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    //加载动画
    public static AnimationDrawable buildLoadingAnimation(Context context,float radius){
        BallSpinFadeFactory animationFactory = new BallSpinFadeFactory(context);
        int color=R.color.color_ffffff;
        // The radius is scaled relative to 29: radius 29 gives scale 1.0 and 14.5 gives 0.5.
        float scale=radius/29;
        int delay=100;

        return animationFactory.createAnimation(color, scale, delay);
    }

}
