// Stand-in for AlphaPlayer's player configuration (alpha_player SDK, not served by any registry).
package com.brirevan.i3launcher;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.ss.ugc.android.alpha_player.model.AlphaVideoViewType;

public class AlphaPlayerBuilder {

    final Context context;
    final LifecycleOwner lifecycleOwner;
    AlphaVideoViewType viewType = AlphaVideoViewType.GL_SURFACE_VIEW;

    public AlphaPlayerBuilder(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }

    public AlphaPlayerBuilder setViewType(AlphaVideoViewType viewType) {
        this.viewType = viewType;
        return this;
    }

    public Context getContext() {
        return context;
    }
}
