/*
 * Supplies views by index and maps a view to its wrapped view.
 */
package com.brirevan.i3launcher;

import android.view.View;

public interface ViewProvider2 {

    View getViewAt(int index);
    View getWrappedView(View view);

}
