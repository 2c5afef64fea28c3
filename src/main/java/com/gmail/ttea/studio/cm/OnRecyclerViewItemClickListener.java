/*
 * Callback for a click on a list item, given its position and view.
 */
package com.gmail.ttea.studio.cm;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(int position, View view);
}
