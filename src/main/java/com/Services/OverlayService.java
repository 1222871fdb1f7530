/*
 * Shows a small floating window over other apps that displays the download and upload figures that
 * Update keeps in static fields, and opens MainActivity when its text or image is tapped. onCreate
 * builds the window parameters, inflates the layout, wires the click and drag listeners, adds the
 * view to the WindowManager and starts a Handler loop. Each pass of that loop re-reads the style
 * preferences, redraws the speeds, background, fonts, sizes and colors, and then posts itself
 * again after the interval stored in the time-interval preferences. The drag listener and the loop
 * share the static view and layout parameters, and onDestroy removes both the loop and the view.
 */
package com.Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Utils.Notifications;
import com.internetspeedtest.MainActivity;
import com.internetspeedtest.R;

public class OverlayService extends Service{
    /**
     * These are static, so the layout, the window parameters, the window manager and the inflated
     * view can be reached without a service instance; params is the one object the drag listener
     * changes and passes back to updateViewLayout.
     */
    public static RelativeLayout relativeLayout_parent;
    private static WindowManager.LayoutParams params;
    public static WindowManager wm;

    private TextView down_text, up_text, dataused, setdata;
    public static View myView;

    private Handler handler;
    private SharedPreferences preferences;
    private ImageView imageView, imageView3;

    TextView download_text;

    /**
     * This is the same preferences file Update reads its period from, so the overlay redraws at
     * the same interval at which the counters are sampled.
     */
    SharedPreferences totaltimeintervalPrefernces;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        totaltimeintervalPrefernces = getSharedPreferences(Notifications.TIMEINTERVAL_HEADER, MODE_PRIVATE);
        int LAYOUT_FLAG;
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows drawn over other
        // apps; older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;

        }

        // WRAP_CONTENT sizes the window to the layout. Because the window is not focusable, keys
        // and Back still go to the app underneath, and because it is not touch modal, touches
        // outside the widget pass through to the windows behind it.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,

                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);


        // This file holds the switches, text size and colors that the loop reads on every tick.
        preferences = getSharedPreferences(Notifications.KeY_Widgetonoff, MODE_PRIVATE);


        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with a null root because the WindowManager, not a view tree,
        // becomes the parent when addView runs below.
        myView = inflater.inflate(R.layout.overlay, null);
        relativeLayout_parent = (RelativeLayout) myView.findViewById(R.id.relativeLayout_parent);
        // The touch listener returns false, so the layout's own onTouchEvent decides whether the
        // gesture is kept; being clickable makes it accept ACTION_DOWN, which is what lets the
        // later ACTION_MOVE events, and with them the drag, reach the listener.
        relativeLayout_parent.setLongClickable(true);
        relativeLayout_parent.setClickable(true);
        download_text = (TextView) myView.findViewById(R.id.download_text);

        imageView = (ImageView) myView.findViewById(R.id.imageView);


        // A service is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start MainActivity
        // from it; the image below does the same thing.
        download_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("", "Longpress detected");
                Intent mIntent = new Intent(OverlayService.this, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }
        });



        imageView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Log.e("", "Longpress detected");
                Intent mIntent = new Intent(OverlayService.this, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }
        });
        // This looks up R.id.download_text again, so down_text is the same view as download_text;
        // imageView is likewise looked up a second time just below.
        down_text = (TextView) myView.findViewById(R.id.download_text);
        up_text = (TextView) myView.findViewById(R.id.upload_text);

        dataused = (TextView) myView.findViewById(R.id.dataused);
        setdata = (TextView) myView.findViewById(R.id.setdata);
        imageView = (ImageView) myView.findViewById(R.id.imageView);
        imageView3 = (ImageView) myView.findViewById(R.id.imageView3);
        // The Handler was created on the main thread, so this first tick runs only after onCreate
        // returns, which means addView has already attached the view by the time any styling is
        // applied.
        handler.post(mRunnable);
        wm.addView(myView, params);
        try {
            // Touches that the clickable download text or image consume do not reach this
            // listener, so the widget can be dragged only by the parent layout's own area.
            relativeLayout_parent.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                private final WindowManager.LayoutParams paramsF = params;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The raw screen coordinates are used because the view moves with the window.
                    // For example, with the window at x=100 and a press at rawX=300, a move to
                    // rawX=350 sets x to 150.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            initialX = paramsF.x;
                            initialY = paramsF.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            //this code is helping the widget to move around the screen with fingers
                            paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                            paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);

                            // Only the window position changes; the same params object is reused,
                            // so the next ACTION_DOWN starts from where the last drag ended.
                            wm.updateViewLayout(myView, paramsF);
                            break;
                    }
                    // Returning false passes the event on to the layout's own touch handling.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Every tick reapplies all of the styling from preferences, so a change saved elsewhere shows
     * within one interval, with no explicit signal to this service.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                // Both branches print the same whole number of kb from Update and differ only in
                // the unit label; the try block keeps a failure here from stopping the rest of the
                // tick.
                String kbSwitch = preferences.getString(Notifications.KeY_kbswitch1, "false");
                if (kbSwitch.equals("true")) {
                    down_text.setText(Update.dowloaded() + "Kb/sec");
                    up_text.setText(Update.uploaded() + "Kb/sec");
                } else {
                    down_text.setText(Update.dowloaded() + "kb/s");
                    up_text.setText(Update.uploaded() + "kb/s");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The background is replaced on every tick, and the fill color is set on the new
            // drawable further down, so that order must be kept or the fresh drawable would show
            // its default fill.
            String cornerSwitch = preferences.getString(Notifications.KeY_corner_switchh1, "false");
            if (cornerSwitch.equals("true")) {
                relativeLayout_parent.setBackgroundResource(R.drawable.rakeshkidoosrimaka);

            } else {
                relativeLayout_parent.setBackgroundResource(R.drawable.rakeshkimaakichoot);

            }
            // Italic and bold are checked separately, from normal. DEFAULT_BOLD replaces the italic
            // style, so the both-true case must come last to end as BOLD_ITALIC.
            down_text.setTypeface(null, Typeface.NORMAL);
            up_text.setTypeface(null, Typeface.NORMAL);
            String italicSwitch = preferences.getString(Notifications.KeY_italic_switch1, "false");
            if (italicSwitch.equals("true")) {
                down_text.setTypeface(null, Typeface.ITALIC);
                up_text.setTypeface(null, Typeface.ITALIC);


            }

            String boldSwitch = preferences.getString(Notifications.KeY_bold_switch1, "false");
            if (boldSwitch.equals("true")) {
                down_text.setTypeface(Typeface.DEFAULT_BOLD);
                up_text.setTypeface(Typeface.DEFAULT_BOLD);

            }
            if (italicSwitch.equals("true") && boldSwitch.equals("true")) {
                down_text.setTypeface(null, Typeface.BOLD_ITALIC);
                up_text.setTypeface(null, Typeface.BOLD_ITALIC);

            }
            String idleSwitch = preferences.getString(Notifications.KeY_idle_switch1, "false");
            if (idleSwitch.equals("true")) {
                dataused.setVisibility(View.VISIBLE);
                setdata.setVisibility(View.VISIBLE);
                setdata.setText(Update.Totaldata);

            } else {
                dataused.setVisibility(View.GONE);
                setdata.setVisibility(View.GONE);
            }

            // The stored size defaults to 10 and is applied only above 10, in sp; a value of 10 or
            // lower applies nothing, so the text keeps the size it last had.
            int seek = preferences.getInt("seeksize1", 10);
            if (seek > 10) {
                down_text.setTextSize(seek);
                up_text.setTextSize(seek);
                dataused.setTextSize(seek);
                setdata.setTextSize(seek);
            }
            // Above 20, both icons are sized to the stored value plus 10, in pixels; a stored 24,
            // for example, gives 24sp text and 34 by 34 icons.
            if (seek > 20) {
                imageView3.getLayoutParams().height = seek+10;
                imageView3.getLayoutParams().width = seek+10;

                imageView.getLayoutParams().height = seek+10;
                imageView.getLayoutParams().width = seek+10;
            }
            // Without saved values, the background is filled white and the text uses the ARGB
            // value 0x55000000, a mostly transparent black.
            int color = preferences.getInt("color", Color.parseColor("#ffffff"));
            GradientDrawable drawable;
            // Both background resources chosen above must inflate to a GradientDrawable, or this
            // cast throws.
            drawable = (GradientDrawable) relativeLayout_parent.getBackground();
            drawable.setColor(color);
            int text_color = preferences.getInt("textcolor", Color.parseColor("#55000000"));
            down_text.setTextColor(text_color);
            up_text.setTextColor(text_color);
            dataused.setTextColor(text_color);
            setdata.setTextColor(text_color);

            // The interval is a string of milliseconds that defaults to "1000"; a value that does
            // not parse throws here, before the next tick is posted, and that ends the loop.
            int settotalTimeIntervalData = Integer.parseInt(totaltimeintervalPrefernces.getString(Notifications.TIMEINTERVAL_DATA, "1000"));

            handler.postDelayed(mRunnable, settotalTimeIntervalData);

        }
    };


    /**
     * START_STICKY asks the system to recreate the service after it is killed, and the new
     * instance's onCreate adds a fresh overlay.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stopping the service takes the widget off the screen and ends its timer.
        handler.removeCallbacks(mRunnable);
        wm.removeView(myView);
        super.onDestroy();
    }
}
