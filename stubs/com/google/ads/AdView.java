/*
 * Stand-in for the ad service's banner view. No ad network is reached: the view inflates from the
 * tab layout and shows a plain placeholder text once an ad is asked for.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest request) {
        setText("Advertisement");
    }

    /**
     * Does nothing here, while the SDK's destroy releases the banner's resources.
     */
    public void destroy() {
    }
}
