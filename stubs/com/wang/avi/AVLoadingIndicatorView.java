package com.wang.avi;

// Stand-in for AVLoadingIndicatorView of the AVLoadingIndicatorView library (not served by any
// registry): an indeterminate progress spinner.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
