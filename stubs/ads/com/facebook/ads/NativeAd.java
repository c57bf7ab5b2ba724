// Stand-in for the Audience Network ad SDK, which no registry serves: only what the app calls.
// A load answers later on the main thread with a plain title, call to action and cover colour.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    public enum MediaCacheFlag { ALL }

    public static class Image {
    }

    private AdListener listener;
    private View registered;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    public String getAdTitle() {
        return "Native ad (stand-in)";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdCoverImage() {
        return new Image();
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(new ColorDrawable(0xFF90A4AE));
    }

    public void registerViewForInteraction(View view) {
        registered = view;
        view.setOnClickListener(v -> listener.onAdClicked(this));
    }

    public void unregisterView() {
        if (registered != null) {
            registered.setOnClickListener(null);
        }
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        if (registered != null) {
            registered.setOnTouchListener(touchListener);
        }
    }
}
