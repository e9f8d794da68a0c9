package net.steamcrafted.loadtoast;

// Stand-in for the LoadToast library (not served by any registry): a small loading bar laid over the
// activity's window; success() turns it into a done state and hides it shortly after.

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadToast {

    private final Activity activity;
    private final LinearLayout view;
    private final ProgressBar progress;
    private final TextView text;
    private final GradientDrawable background = new GradientDrawable();

    public LoadToast(Context context) {
        activity = (Activity) context;
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, pad / 2, pad * 2, pad / 2);
        background.setCornerRadius(pad * 2);
        background.setColor(0xFF333333);
        view.setBackground(background);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        view.addView(progress, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setTextColor(0xFFFFFFFF);
        view.addView(text);
    }

    public LoadToast setText(String message) {
        text.setText(message);
        return this;
    }

    public LoadToast setTranslationY(int y) {
        view.setTranslationY(y);
        return this;
    }

    public LoadToast setTextColor(int color) {
        text.setTextColor(color);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        progress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return this;
    }

    public LoadToast show() {
        if (view.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        progress.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public void success() {
        progress.setVisibility(View.GONE);
        text.setText("\u2713 Done");
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 1500);
    }
}
