/*
 * Shows the information layout and closes it as soon as the screen is touched.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

public class Information extends Activity {


    Button okBtn;
    CountDownTimer cd;
    TextView tv;
    Intent mainmenu;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch finishes the activity, and the event still goes to the default handler.
        finish();
        return super.onTouchEvent(event);
    }


}
