package com.medialablk.easytoast;

// Stand-in for the EasyToast library (not served by any registry): a Toast with an icon and colours.

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class EasyToast {

    public static void custom(Context context, String message, int icon, int backgroundColor, int textColor, int duration) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(pad);
        layout.setBackground(background);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        text.setCompoundDrawablePadding(pad / 2);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    public static void info(Context context, String message, int duration) {
        custom(context, message, android.R.drawable.ic_dialog_info, 0xFF1976D2, 0xFFFFFFFF, duration);
    }
}
