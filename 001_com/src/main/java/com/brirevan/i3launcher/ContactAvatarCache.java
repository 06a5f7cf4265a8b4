/*
 * Contract for loading contact avatars through RxJava Observables, either as stored or at a
 * requested size with a PortraitConfig, plus comparing two contacts' avatars, a readiness flag and
 * a size-specific presence check.
 */
package com.brirevan.i3launcher;

import android.graphics.drawable.BitmapDrawable;

import com.brirevan.contactapi.contact.bean.ContactBean;
import rx.Observable;

/**
 * 头像异步加载缓存接口
 */
public interface ContactAvatarCache {
    Observable<BitmapDrawable> getAvatar(ContactBean contact);

    Observable<BitmapDrawable> loadAvatar(ContactBean contact, int width, int height,
                                           PortraitConfig config);

    /**
     * 对比两个联系人头像是否相同
     */
    Observable<Boolean> compareAvatars(ContactBean s1, ContactBean s2);

    /**
     * 是否已准备好
     */
    boolean isReady();

    /**
     * 验证是否存在该图片
     */
    boolean hasAvatar(ContactBean contactBean, int width, int height);
}
