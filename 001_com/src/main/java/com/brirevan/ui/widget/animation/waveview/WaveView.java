/*
 * Draws a filled centre circle and rings that grow out from it and fade, giving a ripple effect.
 * start() runs a runnable that adds a ring and reposts itself every speed ms while running is set.
 * Each WaveRing keeps only its creation time, and onDraw derives its radius and alpha from its age
 * against duration. onDraw drops rings older than duration and redraws about every 10 ms while any
 * remain. stop() only halts new rings, so existing ones finish, while reset() also clears them;
 * the maximum radius follows the view size unless setMaxRadius fixed it.
 */
package com.brirevan.ui.widget.animation.waveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {
    /**
     * Set by setMaxRadius; once true, onSizeChanged no longer overwrites maxRadius.
     */
    private boolean maxRadiusSet;

    private long duration = 2000;
    private int speed = 500;
    private float initialRadius;

    private float maxRadius;
    private float maxRadiusRate = 0.85f;

    private boolean running;

    private List<WaveRing> waves = new ArrayList<>();
    private Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addWave();
                // Reposts itself on the view's handler; the chain ends at the first run after
                // running turns false.
                postDelayed(WaveView.this.waveRunnable, speed);
            }
        }
    };
    private Interpolator interpolator = new LinearInterpolator();
    private Paint paint;
    private int color;
    private long lastWaveTime;

   public WaveView(Context context) {
       super(context);
   }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(Paint.Style style){
        this.paint.setStyle(style);
    }

    {
       paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
       if(!maxRadiusSet){
          // Example: a 400x300 view with the default rate 0.85 gives 300*0.85/2 = 127.5 px. The
          // rate is read only here, so setMaxRadiusRate takes effect at the next size change.
          maxRadius = Math.min(w,h)* maxRadiusRate /2.0f;
       }
    }

    /**
     * 设置水波最大半径相对 View 宽高最小值的比率（未设置固定最大半径时生效）
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    /**
     * 设置水波颜色
     */
    public void setColor(int color){
       this.color=color;
       paint.setColor(color);
    }

    public void start(){
       if(!running){
          running=true;
          // Runs the first tick at once so a ring appears immediately; the running check keeps a
          // repeated start() from adding a second chain.
          waveRunnable.run();
       }
    }

    public void stop(){
       running=false;
    }

    public void reset(){
       running=false;
       waves.clear();
       invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
       paint.setColor(color);
       canvas.drawCircle(getWidth()/2,getHeight()/2,initialRadius,paint);
       for (Iterator<WaveRing> iterator = waves.iterator(); iterator.hasNext(); ) {
          WaveRing wave = iterator.next();
          float radius= wave.getRadius();
          // Radius and alpha are recomputed from the clock each frame until the ring's age reaches
          // duration, then it is removed.
          if(System.currentTimeMillis()-wave.startTime<duration){
             paint.setColor(color);
             // setAlpha comes after setColor because setColor also sets alpha from the colour.
             paint.setAlpha(wave.getAlpha());
             canvas.drawCircle(getWidth()/2,getHeight()/2,radius,paint);
          }else{
             iterator.remove();
          }
       }
       if(waves.size()>0){
          // Once the list is empty, redrawing stops until addWave invalidates again.
          postInvalidateDelayed(10);
       }
    }


    /**
     以高质量（开启过滤）的方式缩放 Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
    }

    /**
     * 设置水波圈起始半径
     */
    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** 除了调用此方法设置固定的最大半径, 还可以调用 setMaxRadiusRate(float) 设置最大半径为宽高各自最小值的比率
     * @see {@link #setMaxRadiusRate(float)}
     *
     * */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        maxRadiusSet = true;
    }

    /**
     * 设置两个水波环之间产生的时间间隔, 单位 ms
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }


    /**
     * 添加波纹
     */
    private void addWave(){
       long currentTime=System.currentTimeMillis();
       // Keeps two rings from being added less than speed ms apart, even if more than one posted
       // runnable is pending.
       if(currentTime-lastWaveTime<speed){
          return;
       }
        WaveRing wave = new WaveRing();
        waves.add(wave);
        invalidate();
       lastWaveTime=currentTime;
    }

   public void setInterpolator(Interpolator interpolator) {
       this.interpolator = interpolator;
      // A null interpolator falls back to linear, so getRadius and getAlpha always have one.
      if(this.interpolator==null){
         this.interpolator=new LinearInterpolator();
      }
   }

   class WaveRing{
       private long startTime=System.currentTimeMillis();

       /**
        * 根据当前波纹圈的半径，计算透明值
        */
       int getAlpha(){
          // The interpolated radius is mapped back to a 0..1 position and interpolated again; with
          // the linear default, a ring halfway out gives 0.5 and alpha 255-127.5 = 127.
          float fraction=(getRadius()-initialRadius)/(maxRadius -initialRadius);
          return (int) (255-interpolator.getInterpolation(fraction)*255);
       }

       /**
        * 根据当前时间, 计算波纹半径
        */
       float getRadius(){
          // Example: duration 2000 and an age of 500 ms give 0.25, so with the linear default the
          // radius is a quarter of the way from initialRadius to maxRadius.
          float timeFraction=(System.currentTimeMillis()-startTime)*1.0f/duration;
          return initialRadius +interpolator.getInterpolation(timeFraction)*(maxRadius -initialRadius);
       }
   }
}
