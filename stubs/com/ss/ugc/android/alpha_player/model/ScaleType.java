// Stand-in for AlphaPlayer's video scale type (com.ss.ugc.android.alpha_player, not served by any registry).
package com.ss.ugc.android.alpha_player.model;

public enum ScaleType {
    ScaleToFill
}
