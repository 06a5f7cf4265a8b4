/*
 * Builds a looping frame animation from six still BallSpinFadeDrawable frames that share one base
 * color at six alpha levels. createAnimation reads the resource color, keeps its RGB and rebuilds
 * it with alpha 64, 102, 128, 166, 217 and 255. Each frame rotates that color array by one
 * position, so the brightest dot steps around the circle. createDefault and createFromColor fill
 * in the default arguments.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;

public class BallSpinFadeFactory{
	   private Context context;
       public BallSpinFadeFactory(Context context) {
         this.context = context;
       }
	   
	   public AnimationDrawable createDefault(){
		   return createFromColor(ResourceIds11.ColorResources.color_ffffff) ;
	   }
	   
	   public AnimationDrawable createFromColor(int colorid){
		   // Defaults to scale 0.9 and 100 ms per frame, so one full cycle of six frames takes 600
		   // ms.
		   return  createAnimation(colorid,0.9f,100);
	   }
	   
	   public AnimationDrawable createAnimation(int colorid, float scale, int duration) {
		    int colorFromRes = UiCommonUtil.getColor2(context, colorid);
		    int red = Color.red(colorFromRes);
		    int green = Color.green(colorFromRes);
		    int blue = Color.blue(colorFromRes);
		    int color16 = Color.argb(64,red, green, blue);
		    int color26 = Color.argb(102,red, green, blue);
		    int color32 = Color.argb(128,red, green, blue);
		    int color67 = Color.argb(166,red, green, blue);
		    int color85 = Color.argb(217,red, green, blue);
		    int color100 = Color.argb(255,red, green, blue);

		    int[] frame1 = new int[]{
		      color32, color67, color85, color100, color16, color26
		    };
		    // Each frame is the previous one rotated right by one: the full-alpha color moves from
		    // index 3 in frame1 to indexes 4, 5, 0, 1 and 2, one 60-degree dot step per frame.
		    int[] frame2 = new int[]{
		      color26, color32, color67, color85, color100, color16
		    };
		    int[] frame3 = new int[]{
		      color16, color26, color32, color67, color85, color100
		    };
		    int[] frame4 = new int[]{
		      color100, color16, color26, color32, color67, color85
		    };
		    int[] frame5 = new int[]{
		      color85, color100, color16, color26, color32, color67
		    };
		    int[] frame6 = new int[]{
		      color67, color85, color100, color16, color26, color32
		    };
		    AnimationDrawable animationDrawable = new AnimationDrawable();

		    addColorFrame(frame1, animationDrawable, scale, duration);
		    addColorFrame(frame2, animationDrawable, scale, duration);
		    addColorFrame(frame3, animationDrawable, scale, duration);
		    addColorFrame(frame4, animationDrawable, scale, duration);
		    addColorFrame(frame5, animationDrawable, scale, duration);
		    addColorFrame(frame6, animationDrawable, scale, duration);

		    // Not one-shot, so the animation wraps from frame6 back to frame1 until it is stopped.
		    animationDrawable.setOneShot(false);

		    return animationDrawable;
		  }

		  private void addColorFrame(int[] color, AnimationDrawable 
				  animationDrawable,
		      float scale, int duration) {
		    animationDrawable.addFrame(new BallSpinFadeDrawable(context,color,scale), duration);
		  }

	}
