/*
 * Shows a tone-player screen where a power button gates nine tone buttons and also reveals
 * brightness and keep-screen-on controls, with a banner ad and a full-screen ad. onCreate binds
 * the views, loads the banner and sends every click to onClick, which switches on the view id. The
 * static deviceOff flag is shared state: bt_1 flips it and restyles all buttons, and each tone
 * case plays only while it is 0. Playback keeps a single MediaPlayer in mp, releasing the old one
 * before creating the next, so at most one tone sounds. Pressing back hands control to
 * BackActivity in a fresh task.
 */
package com.code.antimosquito;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AntiActivity extends Activity implements View.OnClickListener,
		InterstitialAdListener {
	/**
	 * Request code that onActivityResult reacts to.
	 */
	private static final int FINAL_SAVE = 20;
	/**
	 * Static, so the brightness cycle position carries over when the activity is recreated in the
	 * same process. It starts at 200, within the 0 to 255 range of the system brightness setting.
	 */
	private static int BRIGHTNESS = 200;

	/**
	 * 1 means off and 0 means on. onCreate sets it to off, as the layout starts off; then only bt_1
	 * changes it, and every tone button checks it before playing.
	 */
	public static int deviceOff = 1;
	/**
	 * The one current player; onDestroy releases it if it exists.
	 */
	private MediaPlayer mp;
	TextView text_1;
	Button bt_1;

	/**
	 * Tone buttons: each press shows a label in text_1 and plays a raw sound resource, but only
	 * while deviceOff is 0.
	 */
	Button bt_8, bt_10, bt_12, bt_14, bt_15, bt_16, bt_20, bt_21, bt_22;
	/**
	 * Created by acquirewakeLock and released in onDestroy if still held.
	 */
	PowerManager.WakeLock wakeLock;
	private TextView textView;
	private int brightness;
	private Window window;
	private WindowManager mWindowManager;
	private SensorManager mSensorManager;
	ImageView brightness1;
	ImageView screenoff;
	private ContentResolver cResolver;
	private LinearLayout nativeAdContainer;
	private PowerManager manager;

	private PowerManager mPowerManager;

	private AdView mAdView;
	private InterstitialAd interstitial;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anti_mosquito);
		// deviceOff is static and can still be 0 from an earlier instance, so it is reset to match
		// the layout, which starts in the off look.
		deviceOff = 1;

		// Volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		text_1 = findViewById(R.id.text_1);
		bt_1 = findViewById(R.id.bt_1);
		brightness1 = findViewById(R.id.brightness1);
		screenoff = findViewById(R.id.screenoff);
		cResolver = this.getContentResolver();
		nativeAdContainer = findViewById(R.id.native_ad_container);
		mAdView = findViewById(R.id.adView);
		mAdView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		bt_8 = findViewById(R.id.bt_8);
		bt_10 = findViewById(R.id.bt_10);
		bt_12 = findViewById(R.id.bt_12);
		bt_14 = findViewById(R.id.bt_14);
		bt_15 = findViewById(R.id.bt_15);
		bt_16 = findViewById(R.id.bt_16);
		bt_20 = findViewById(R.id.bt_20);
		bt_21 = findViewById(R.id.bt_21);
		bt_22 = findViewById(R.id.bt_22);

		// One listener serves every control; onClick tells them apart by view id.
		bt_1.setOnClickListener(this);
		brightness1.setOnClickListener(this);
		bt_8.setOnClickListener(this);
		screenoff.setOnClickListener(this);
		bt_10.setOnClickListener(this);
		bt_12.setOnClickListener(this);
		bt_14.setOnClickListener(this);
		bt_15.setOnClickListener(this);
		bt_16.setOnClickListener(this);
		bt_20.setOnClickListener(this);
		bt_21.setOnClickListener(this);
		bt_22.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Placeholder only; each tone case sets its own resource before creating the player.
		int id = R.raw.pisk25;
		switch (v.getId()) {
		// The previous player is freed before the power check. When on, the label is shown at text
		// size 20, which undoes the size of 10 that bt_1 sets, and a new player is created and
		// started.
		case R.id.bt_8:
			if (null != mp) {
				mp.release();
			}
			if (deviceOff == 0) {
				id = R.raw.s_10;
				text_1.setText("8khz");
				text_1.setTextSize(20);
				mp = MediaPlayer.create(this, id);

				mp.start();
			}
			break;
		case R.id.bt_10:
			// Pattern for the remaining tone buttons: set the label, free the old player, then
			// create and start a new one. MediaPlayer.create returns an already prepared player,
			// so start can follow at once.
			if (deviceOff == 0) {
				id = R.raw.soundbtn10;

				text_1.setText("10khz");
				if (null != mp) {
					mp.release();
				}
				mp = MediaPlayer.create(this, id);
				mp.start();
			}
			break;
		case R.id.bt_12:
			if (deviceOff == 0) {
				id = R.raw.soundbtn12;

				text_1.setText("12khz");
				if (null != mp) {
					mp.release();
				}
				mp = MediaPlayer.create(this, id);
				mp.start();
			}
			break;

		case R.id.bt_14:
			if (deviceOff == 0) {
				// bt_14 and bt_15 both play R.raw.khz1; only the label differs.
				id = R.raw.khz1;

				text_1.setText("14khz");
				if (null != mp) {
					mp.release();
				}
				mp = MediaPlayer.create(this, id);
				mp.start();
			}
			break;

		case R.id.bt_15:
			if (deviceOff == 0) {
				id = R.raw.khz1;

				text_1.setText("15khz");
				if (null != mp) {
					mp.release();
				}
				mp = MediaPlayer.create(this, id);
				mp.start();
			}
			break;

		case R.id.bt_16:
			if (deviceOff == 0) {
				id = R.raw.soundbtn15;
				text_1.setText("16khz");
				if (null != mp) {
					mp.release();
				}
				mp = MediaPlayer.create(this, id);
				mp.start();
			}
			break;

		case R.id.bt_20:
			if (deviceOff == 0) {
				id = R.raw.soundbtn17;

				text_1.setText("20khz");
				if (null != mp) {
					mp.release();
				}
				mp = MediaPlayer.create(this, id);
				mp.start();
			}
			break;

		case R.id.bt_21:
			if (deviceOff == 0) {
				id = R.raw.s_18;
				text_1.setText("21khz");
				if (null != mp) {
					mp.release();
				}
				mp = MediaPlayer.create(this, id);
				mp.start();
			}
			break;
		case R.id.bt_22:
			if (deviceOff == 0) {
				id = R.raw.pisk25;
				text_1.setText("22khz");
				if (null != mp) {
					mp.release();
				}
				mp = MediaPlayer.create(this, id);
				mp.start();
			}
			break;
		// Power toggle. Turning on requests the full-screen ad, shows the brightness and
		// screen-off controls and gives every tone button the "off" drawable. Turning off hides
		// those controls, clears the text and gives the buttons the "offoff" drawable.
		case R.id.bt_1:
			if (deviceOff == 1) {
				deviceOff = 0;
				showFBFull();
				brightness1.setVisibility(View.VISIBLE);
				screenoff.setVisibility(View.VISIBLE);
				text_1.setText("Your Device is Started");
				text_1.setTextSize(10);
				bt_1.setBackgroundResource(R.drawable.machineon);
				bt_8.setBackgroundResource(R.drawable.off);
				bt_10.setBackgroundResource(R.drawable.off);
				bt_12.setBackgroundResource(R.drawable.off);
				bt_14.setBackgroundResource(R.drawable.off);
				bt_15.setBackgroundResource(R.drawable.off);
				bt_16.setBackgroundResource(R.drawable.off);
				bt_20.setBackgroundResource(R.drawable.off);
				bt_21.setBackgroundResource(R.drawable.off);
				bt_22.setBackgroundResource(R.drawable.off);
			} else {
				deviceOff = 1;
				brightness1.setVisibility(View.GONE);
				screenoff.setVisibility(View.GONE);
				text_1.setText("");
				bt_1.setBackgroundResource(R.drawable.machineoff);
				bt_8.setBackgroundResource(R.drawable.offoff);
				bt_10.setBackgroundResource(R.drawable.offoff);
				bt_12.setBackgroundResource(R.drawable.offoff);
				bt_14.setBackgroundResource(R.drawable.offoff);
				bt_15.setBackgroundResource(R.drawable.offoff);
				bt_16.setBackgroundResource(R.drawable.offoff);
				bt_20.setBackgroundResource(R.drawable.offoff);
				bt_21.setBackgroundResource(R.drawable.offoff);
				bt_22.setBackgroundResource(R.drawable.offoff);
				// Releasing the player stops any tone still sounding when the device is turned
				// off.
				if (null != mp) {
					mp.release();
				}

			}
			break;
		case R.id.brightness1:

			// writes the current level, then steps to the next one: 200 -> 100 -> 0 -> 200
			if (BRIGHTNESS == 200) {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, BRIGHTNESS);
				BRIGHTNESS = 100;

			} else if (BRIGHTNESS == 100) {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, BRIGHTNESS);
				BRIGHTNESS = 0;
			} else {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, BRIGHTNESS);
				BRIGHTNESS = 200;

			}
			break;

		case R.id.screenoff:

			// There is no break after this call, so control continues into default, which only
			// breaks.
			acquirewakeLock(v);

		default:
			break;
		}
	}

	// wake lock
	public void acquirewakeLock(View v) {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My wakelook");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		wakeLock.acquire();

		Toast toast = Toast.makeText(getApplicationContext(), "Wake Lock ON",
				Toast.LENGTH_SHORT);
		toast.show();
	}

	// wake lock release
	public void releaseWakelock(View v) {
		wakeLock.release();
		Toast toast = Toast.makeText(getApplicationContext(), "Wake Lock OFF",
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * A new interstitial is built on every call, with this activity as listener. The isAdLoaded
	 * check after loadAd shows the ad only if it is already loaded; otherwise onAdLoaded shows it
	 * when loading finishes.
	 */
	public void showFBFull() {
		interstitial = new InterstitialAd(this, this.getString(R.string.ad_facebook_in_id));
		interstitial.setAdListener(this);
		interstitial.loadAd();
		if (interstitial != null && interstitial.isAdLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Frees the player and the wake lock so neither is held once the activity is gone.
	 */
	protected void onDestroy() {
		if (null != mp) {
			mp.release();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * For FINAL_SAVE, a returned ToHome extra of true sets RESULT_OK with an empty intent as this
	 * activity's result. Other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FINAL_SAVE:
			if (data.getExtras().getBoolean("ToHome")) {
				Intent intent = new Intent();
				this.setResult(RESULT_OK, intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * NEW_TASK together with CLEAR_TASK empties the task, so BackActivity becomes its root. The
	 * ToHome extra is passed along, and this activity finishes.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent1 = new Intent(getApplicationContext(),
				BackActivity.class);
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent1.putExtra("ToHome", true);
		startActivity(intent1);
		finish();
	}

	/**
	 * The empty ad callbacks are required by InterstitialAdListener and take no action.
	 */
	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	/**
	 * Shows the interstitial that showFBFull started loading once it has finished loading.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		if (interstitial != null && interstitial.isAdLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

}
