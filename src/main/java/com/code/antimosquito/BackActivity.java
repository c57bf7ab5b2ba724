/*
 * Runs the exit screen: it starts a catalog request and, when a network is up, loads a native ad.
 * The catalog is fetched with Volley, and the JSON response is parsed into the static lists in
 * Utils, which then back a BackActivityListAdapter set on the grid. The native ad is inflated into
 * nativeAdContainer; onAdLoaded adds the AdChoices view and calls inflateAd to fill in and
 * register the ad layout. onBackPressed needs two presses within two seconds before it acts, and
 * onDestroy stops the request queue.
 */
package com.code.antimosquito;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exit screen. Yes finishes, No returns to AntiActivity. It shows a grid of apps fetched from a
 * remote catalog, and a native ad when online.
 */
public class BackActivity extends AppCompatActivity implements AdListener {
    private static final int FINAL_SAVE = 20;
    /**
     * True for two seconds after a first back press, and reset by a delayed Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;
    Button yes, no;
    GridView list;
    LinearLayout linear, llAdsGoogle;

    private LinearLayout nativeAdContainer;

    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    /**
     * The inflated ad_unit layout. onAdLoaded puts AdChoices at index 0, and inflateAd fills the
     * rest.
     */
    private LinearLayout adView;
    /**
     * Created in SearchCall and stopped in onDestroy.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_activity);
        linear = findViewById(R.id.linear);
        llAdsGoogle = findViewById(R.id.llAds);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new AntiActivity and closes this screen.
                Intent i = new Intent(BackActivity.this, AntiActivity.class);
                startActivity(i);
                finish();
            }
        });
        nativeAdContainer = findViewById(R.id.native_ad_container);

        list = findViewById(R.id.list);
        // The request is issued before the connectivity check, so it goes out offline as well; a
        // failure only logs.
        SearchCall();

        if (isOnline()) {
            linear.setVisibility(View.GONE);
            // Volley delivers responses on the main thread, so this clearing always runs before
            // the response handler refills the lists.
            Utils.listUrl.clear();
            Utils.listIcon.clear();
            Utils.listName.clear();
            LayoutInflater inflater = LayoutInflater.from(this);
            adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
            nativeAdContainer.addView(adView);
            nativeAd = new NativeAd(this, getString(R.string.ad_facebook_native_id));
            nativeAd.setAdListener(this);
            // MediaCacheFlag.ALL has the ad's images cached before onAdLoaded fires.
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

        } else {
            linear.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds a new queue on each call and sends one GET for the catalog. The result arrives in the
     * listeners below.
     */
    public void SearchCall() {
        queue = Volley.newRequestQueue(this);
        // The catalog.url system property points the request at another catalog server.
        String categoryurl = System.getProperty("catalog.url", "https://catalog.example/admin_management/api/v1/pmb_splash/112/2");

        StringRequest mycatReq = new StringRequest(Request.Method.GET, categoryurl,
                SearchCallsucsessListner(), SearchCallerrorListner());
        // 5000 ms socket timeout with zero retries, so a slow server fails after one attempt. The
        // backoff multiplier has no effect without retries.
        int socketTimeout = 5000;
        // no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mycatReq.setRetryPolicy(policy);

        queue.add(mycatReq);
    }

    private Response.Listener<String> SearchCallsucsessListner() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The lists are cleared, then each element of the "data" array appends its icon,
                // name and link in step, so index i matches across all three lists.
                Log.e("category responce.", "=" + response);

                try {
                    Utils.listUrl.clear();
                    Utils.listIcon.clear();
                    Utils.listName.clear();

                    JSONArray jArray = new JSONObject(response).getJSONArray("data");
                    System.out.println("jArray APP--" + jArray);
                    for (int d = 0; d < jArray.length(); d++) {

                        JSONObject objJson = jArray.getJSONObject(d);
                        String app_name = objJson.getString("app_name");
                        String app_link = objJson.getString("app_link");
                        String app_icon = objJson.getString("app_icon");
                        System.out.println("photo_url -" + app_name);
                        System.out.println("photo_url -" + app_icon);
                        Utils.listIcon.add(app_icon);
                        Utils.listName.add(app_name);
                        Utils.listUrl.add(app_link);

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The adapter is built even after a parse failure, showing whatever the lists
                // hold.
                BackActivityListAdapter back_adapter = new BackActivityListAdapter(BackActivity.this, Utils.listIcon, Utils.listName, Utils.listUrl);
                list.setAdapter(back_adapter);

            }
        };
    }

    private Response.ErrorListener SearchCallerrorListner() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs the error; the grid keeps whatever adapter it already had.
                Log.e("category error from ", "" + error);
            }
        };
    }

    public void onBackPressed() {

        // The second press inside the two-second window runs the default back handling; the first
        // press only warns.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // queue is assigned by SearchCall, which onCreate calls, so it is set by this point.
        queue.stop();
        super.onDestroy();
    }

    /**
     * No active network gives null, which counts as offline; a connection still being set up
     * counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad other than the current nativeAd.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }

        // Drops any earlier click registration before inflateAd registers the view again.
        nativeAd.unregisterView();

        // AdChoices is added only once, at index 0, so it sits first in the ad layout.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this, nativeAd, true);
            adView.addView(adChoicesView, 0);
        }

        inflateAd(nativeAd, adView, this);

        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.getId();
                }

                // Returning false leaves the touch unconsumed, so the ad's own click handling
                // still receives it.
                return false;
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * Copies the title and call-to-action text into the ad layout, then downloads the cover image
     * into its view. It finishes by registering the whole layout for clicks, so it must run only
     * after the ad has loaded.
     */
    public void inflateAd(NativeAd nativeAd, View adView, final Context context) {
        TextView nativeAdTitle = adView.findViewById(R.id.ad_native_title);
        TextView nativeAdMore = adView.findViewById(R.id.ad_native_More);
        ImageView nativeAdMedia = adView.findViewById(R.id.ad_native_cover_image);

        nativeAdTitle.setText(nativeAd.getAdTitle());

        nativeAdMore.setBackgroundColor(getResources().getColor(R.color.green700));
        nativeAdMore.setText(nativeAd.getAdCallToAction());


        nativeAdContainer.setBackgroundColor(Color.WHITE);

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdMedia);

        nativeAd.registerViewForInteraction(adView);
    }
}
