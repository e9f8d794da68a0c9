/*
 * Runs as a started service that lays a popup view over other apps through the WindowManager. The
 * popup is anchored to the top-right edge, about halfway down the screen. onCreate builds one set
 * of layout params, adds the inflated popup with them, and wires its end button to stopSelf;
 * stopping leads to onDestroy, which removes that same popup. A touch listener on the icon view
 * keeps a reference to those params and moves the view by the finger's raw offset from where the
 * touch began.
 */
package com.quaranor.systemcleaner.bc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class OverlayClass extends Service {

    private ImageView chatHead;
    private Boolean _enable = true;
    public static final String MY_SERVICE = "example.floatingexample.FlyBitch";
    private WindowManager windowManager;
    int height;
    /**
     * Kept in a field so onDestroy can remove the exact view that onCreate added.
     */
    View popupView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses any binding to this service.
        _enable = false;
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = new ImageView(this);
        chatHead.setImageResource(R.mipmap.ic_launcher);

        // TYPE_PHONE lets the window draw over other apps, and FLAG_NOT_FOCUSABLE sends key input
        // to the window behind it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(

                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
               WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Height of the default display in pixels, used only to place the popup vertically.
        height = display.getHeight();
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.x = 0;
        // With TOP gravity, y is measured down from the top edge; on a 1920-pixel display this
        // gives 960 - 30 = 930, just above the middle. With RIGHT gravity, x = 0 sits flush
        // against the right edge.
        params.y = height/2 - 30;







        // No parent is passed because the window manager, not a view group, hosts this view.
        LayoutInflater inflate = (LayoutInflater) getBaseContext() .getSystemService(LAYOUT_INFLATER_SERVICE); popupView= inflate.inflate(R.layout.popup, null);


        windowManager.addView(popupView, params);
       final Button button=popupView.findViewById(R.id.endService);
       button.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           // Stopping the service runs onDestroy, which takes the popup off the screen.
           stopSelf();
           }
       });





        try {
            // Lets the chat head be dragged around the screen
            chatHead.setOnTouchListener(new View.OnTouchListener() {
                // Refers to the same params object as the outer method, so each move changes the
                // shared layout.
                private WindowManager.LayoutParams paramsF = params;
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Records the window position and the raw screen touch point at the
                            // start of the gesture; later moves are measured from these values.
                            initialX = paramsF.x;
                            initialY = paramsF.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();

                            break;
                        case MotionEvent.ACTION_MOVE:

                            // New position is the start position plus the finger's travel. For
                            // example, starting at y 930 with the touch at raw y 1000, a move to
                            // 1100 sets y to 1030.
                            paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                            paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
                            windowManager.updateViewLayout(chatHead, paramsF);
                            break;
                    }
                    return false;
                }
            });



        } catch (Exception e) {


        }




    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check guards against removing a view when inflation never reached the window
        // manager.
        if (popupView != null) windowManager.removeView(popupView);

    }

}
