/*
 * Produces blurred contact portraits with RenderScript and sets them as a view's background.
 * loadBlurredPortrait uses isDefaultPortrait to pick a source and loads it as a bitmap with Glide.
 * It then runs blurBitmap on an RxJava io thread and applies the result on the main thread. Each
 * blurBitmap call creates its own RenderScript context, blur script and two allocations, and
 * releases them in its finally block. The class keeps no state beyond one constant key.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.brirevan.i3launcher.contact.bean.DbContact;
import rx.functions.Func1;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContactPortraitUtil {

  /**
   * Substring searched for in a contact's photo path; a match together with role 0 marks the
   * portrait as default.
   */
  private static final String DEFAULT_PORTRAIT_KEY = "default_portrait";

  /**
   * 高斯模糊
   *
   * @param context 上下文
   * @param bitmap 原始bitmap
   * @param radius 模糊半径0.0 < r <= 25.0之间(包括25.0)
   * @return Bitmap
   */
  public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
    // Stays null if createBitmap fails; if a later step throws, the unblurred bitmap from
    // createBitmap is returned instead.
    Bitmap outBitmap = null;
    Allocation tmpIn = null;
    Allocation tmpOut = null;
    RenderScript renderScript = null;
    ScriptIntrinsicBlur blur = null;
    try {
      //配置bitmap相关参数
      outBitmap = Bitmap.createBitmap(bitmap);
      //初始化上下文
      renderScript = RenderScript.create(context);
      //创建执行高斯算法的脚本
      blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
      // tmpIn wraps the source and tmpOut wraps outBitmap, so the blur reads one and writes the
      // other.
      tmpIn = Allocation.createFromBitmap(renderScript, bitmap);
      tmpOut = Allocation.createFromBitmap(renderScript, outBitmap);
      //设置高斯模糊的半径
      blur.setRadius(radius);
      // 设置模糊输入对象:即是需要进行高斯模糊的bitmap
      blur.setInput(tmpIn);
      //将脚本作用到输出对象上
      blur.forEach(tmpOut);
      //将Allocation对象的数据拷贝到bitmap中,构建返回结果
      tmpOut.copyTo(outBitmap);
    } catch (Exception e) {
      // Any exception ends up here, not only running out of memory; it is logged and not rethrown.
      Logger.error("高斯模糊传入bitmap过大，内存不够");
    } finally {
      // Runs on success and failure alike; any object still null because creation stopped early is
      // skipped.
      destroyBlurResources(renderScript, blur, tmpIn, tmpOut);
    }
    return outBitmap;
  }

  // 释放RenderScript相关资源
  private static void destroyBlurResources(RenderScript renderScript,
                                           ScriptIntrinsicBlur blur,
                                           Allocation tmpIn,
                                           Allocation tmpOut) {
    if (renderScript != null) {
      renderScript.destroy();
    }
    if (blur != null) {
      blur.destroy();
    }
    if (tmpIn != null) {
      tmpIn.destroy();
    }
    if (tmpOut != null) {
      tmpOut.destroy();
    }
  }

  /**
   * Returns at once: loading and blurring happen later, and the background changes on the main
   * thread only if a non-null bitmap comes back.
   */
  public static void loadBlurredPortrait(final Context context,
                                         DbContact contact,
                                         final View view) {
    (isDefaultPortrait(contact)
            ? Glide.with(context).asBitmap().
            load(AppResources14.DrawableIds.bg_os_fixed_contact1)
            : Glide.with(context).asBitmap().load(contact.getPhotoPath()))
            .into(new SimpleTarget<Bitmap>() {
      // Glide hands over the decoded bitmap; subscribeOn(io) moves blurBitmap off the caller's
      // thread and observeOn(main) brings setPortrait back to it.
      @Override
      public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Observable.just(resource)
                .map(new Func1() {
                  @Override
                  public Object call(Object o) {
                    return blurPortrait((Bitmap) o);
                  }

                  public Bitmap blurPortrait(Bitmap bitmap) {
                    // 25.0f is the top of the allowed radius range, so this is the strongest blur.
                    return blurBitmap(context, bitmap, 25.0f);
                  }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1() {
                  @Override
                  public void call(Object o) {
                    setPortrait((Bitmap) o);
                  }

                  public void setPortrait(Bitmap bitmap) {
                    if (bitmap != null) {
                      BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                      view.setBackground(bitmapDrawable);
                      // Alpha 204 out of 255 leaves the blurred background at 80% opacity.
                      view.getBackground().setAlpha(204);
                    }
                  }
                });
      }
    });
  }

  public static boolean isDefaultPortrait(DbContact contact) {
    // Role is checked for null before the == 0 unboxing; role 0 with a path containing
    // default_portrait counts as default, role 1 with the same path does not.
    return contact.getRole() != null && contact.getRole() == 0
            && contact.getPhotoPath().contains(DEFAULT_PORTRAIT_KEY);
  }


}
