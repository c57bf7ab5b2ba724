// Stand-in for the Google Mobile Ads SDK, which no registry serves: only what the app calls.
// A banner view for layouts; a load answers later on the main thread with a plain text banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        post(() -> setText("Banner ad (stand-in)"));
    }
}
