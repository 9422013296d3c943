// Stand-in for the Google Mobile Ads SDK's banner: no ad is fetched, a loaded banner is a plain
// placeholder, one solid bar with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    /**
     * Filled in at once, whereas the real banner loads asynchronously over the network.
     */
    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
        setText("Ad");
    }

    public void destroy() {
        setText("");
    }
}
