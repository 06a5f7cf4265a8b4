// Stand-in for AlphaPlayer's render view type (com.ss.ugc.android.alpha_player, not served by any registry).
package com.ss.ugc.android.alpha_player.model;

public enum AlphaVideoViewType {
    GL_SURFACE_VIEW
}
