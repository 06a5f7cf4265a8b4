/*
 * Fixes BiAction's two type parameters to a Context and an Intent.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

public interface ContextIntentHandler extends BiAction<Context, Intent>{}
