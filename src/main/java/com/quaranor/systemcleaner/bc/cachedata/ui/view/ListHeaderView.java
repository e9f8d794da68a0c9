/*
 * Header view for a list that inflates list_header_view into this RelativeLayout. It exposes the
 * total-size text, the progress text and the Lottie animation as public fields that the caller
 * updates directly. Only the size text gets the custom font.
 */
package com.quaranor.systemcleaner.bc.cachedata.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quaranor.systemcleaner.bc.R;

public class ListHeaderView extends RelativeLayout {
	private Context mContext;
	public TextView mSize;
	public TextView mProgress;
	public LottieAnimationView animation;

	public ListHeaderView(Context context, ViewGroup parent) {
		super(context);
		mContext = context;
		// Passing parent with attachToRoot false takes layout params from parent without adding
		// the view to it; the inflated tree goes into this layout instead.
		addView(LayoutInflater.from(mContext).inflate(R.layout.list_header_view, parent, false));
		mSize = findViewById(R.id.total_size);
		mProgress = findViewById(R.id.progress_msg);
		animation = findViewById(R.id.animation_view);

		final Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/alpha_echo.ttf");
		mSize.setTypeface(tf);
	}

}
