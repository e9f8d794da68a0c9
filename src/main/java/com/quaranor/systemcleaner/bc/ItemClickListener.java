/*
 * Callback for reporting which view was clicked and its item position.
 */
package com.quaranor.systemcleaner.bc;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
