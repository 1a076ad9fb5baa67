/*
 * Callback contract for tap and long-press on a list item's position.
 */
package com.fenvetra.hindidpstatus.statussaver;

import android.view.View;

public interface RecyclerClick_Listener {

    void onClick(View view, int position);
    void onLongClick(View view, int position);


}
