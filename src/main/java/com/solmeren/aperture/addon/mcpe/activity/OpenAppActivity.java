package com.solmeren.aperture.addon.mcpe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.solmeren.aperture.addon.mcpe.R;

import java.util.Date;

/*
	AQUI MUESTRO LA IMAGEN INICIAL Y LA PUBLICIDAD DE APERTURA,
	DSP MUESTRO EL BOTON QUE LLEVA AL USUARIO A LA SplashActivity
 */
public class OpenAppActivity extends AppCompatActivity {
	/**
	 * Null until a load succeeds, and null again once the ad is dismissed.
	 */
	private AppOpenAd appOpenAd = null;
	private AppOpenAd.AppOpenAdLoadCallback loadCallback;

	private long loadTime;

	/**
	 * Static, so the flag is shared by every instance of this activity.
	 */
	private static boolean adShowing = false;


	private void revealButtons()
	{
		final AppCompatImageView imageBackground = findViewById(R.id.splash_image);

		// The buttons appear 1500 ms after this call, while the splash image fades out.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				final AppCompatButton aceptarBtn = findViewById(R.id.accept);
				final AppCompatTextView privacidad =findViewById(R.id.privacy);
				final AppCompatTextView textLeft = findViewById(R.id.textOpen2);
				aceptarBtn.setVisibility(View.VISIBLE);
				privacidad.setVisibility(View.VISIBLE);
				textLeft.setVisibility(View.VISIBLE);
				imageBackground.setVisibility(View.GONE);
				aceptarBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openSplashActivity();
					}
				});

			}
		}, 1500);
		imageBackground.setAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_out));

	}

	private void openSplashActivity()
	{
		Intent intent = new Intent(OpenAppActivity.this, SplashActivity.class);
		startActivity(intent);
		// Finishing here keeps Back from returning to this screen.
		finish();
	}

	/**
	 * Check if an ad has been loaded.
	 */
	public boolean isAdLoaded() {
		return appOpenAd != null;
	}

	/**
	 * Shows the ad if one isn't already showing, otherwise reveals the buttons.
	 */
	public void showOpenAd() {
		// Only show ad if there is not already an app open ad currently showing
		// and an ad is available.
		if (!adShowing && isAdLoaded()) {
			FullScreenContentCallback fullScreenContentCallback =
					new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Set the reference to null so isAdLoaded() returns false.
							appOpenAd = null;
							adShowing = false;
							revealButtons();
						}

						@Override
						public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
							// A show failure still reveals the buttons, so the user can always
							// continue.
							revealButtons();
						}

						@Override
						public void onAdShowedFullScreenContent() {
							// Set once the ad is on screen, so showOpenAd cannot show a second ad
							// over it.
							adShowing = true;
						}
					};
			appOpenAd.show(this, fullScreenContentCallback);
		} else {
			revealButtons();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.openapp_activity);

		loadCallback =
				new AppOpenAd.AppOpenAdLoadCallback() {
					/**
					 * Called when an app open ad has loaded.
					 *
					 * @param ad the loaded app open ad.
					 */
					@Override
					public void onAdLoaded(@NonNull AppOpenAd ad) {
						appOpenAd = ad;
						loadTime = (new Date()).getTime();

						System.out.println("LOAD OPEN AD");
						// The ad is shown as soon as it loads. Both load outcomes end with the
						// buttons revealed.
						showOpenAd();
				    }

					/**
					 * Called when an app open ad has failed to load.
					 *
					 * @param loadAdError the error.
					 */
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						System.out.println("ERROR OPEN AD");
						revealButtons();
					}

				};
		AdRequest request = new AdRequest.Builder().build();

		AppOpenAd.load(
				this, getResources().getString(R.string.admob_open_ad), request,
				1, loadCallback);

	}

}
