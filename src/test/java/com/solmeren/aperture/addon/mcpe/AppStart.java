/*
 * Robolectric run that walks the app as a user would and prints each screen. It starts TestHost's
 * local server and billing binding, then builds the launcher activity. After that it repeatedly
 * taps a view, follows the activity the app started, lets time pass and prints visible text,
 * banners, web views, dialogs and toasts. screen always holds the activity being driven: tap and
 * pass act on it, and follow replaces it.
 */
package com.solmeren.aperture.addon.mcpe;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.solmeren.aperture.addon.mcpe.activity.OpenAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The start (README): Robolectric is the Android host here. It serves the config server stand-in, binds the billing
 * stand-in, launches the launcher activity, lets the app's time pass, launches each activity that the app starts, as a
 * user's taps lead there, and prints what each screen shows. Not run by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * The activity that tap, pass and print act on. follow replaces it with each newly started
	 * activity.
	 */
	private Activity screen;

	@Test
	public void start() throws Exception {
		TestHost.start();
		TestHost.bindBillingService();
		screen = Robolectric.buildActivity(OpenAppActivity.class).setup().get();
		// Lets 1500 ms pass on the launcher before its views are tapped.
		pass(1500);
		tap(R.id.accept, 0);
		tap(R.id.ivCloseSuscribe, 0);
		// After the subscription screen closes, screen is the list screen. It is kept as main
		// because follow keeps replacing screen and the drawer loop returns here.
		Activity main = screen;
		RecyclerView films = main.findViewById(R.id.recyclerViewFilms);
		// Taps the first row; idling runs the work the click posted before the started activity is
		// followed.
		films.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		// Spends 3600 ms on the screen the row opened, then its button leads to the next one.
		follow(3600);
		tap(R.id.button, 0);
		// For each drawer item, go back to main, fire the item as a tap would, and follow the
		// activity it starts with no extra time.
		for (int item : new int[] {R.id.nav_gallery_skins, R.id.nav_policy}) {
			screen = main;
			NavigationView navigation = main.findViewById(R.id.nav_view);
			navigation.getMenu().performIdentifierAction(item, 0);
			follow(0);
		}
	}

	private void tap(int id, long millis) throws Exception {
		screen.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		follow(millis);
	}

	/** Launches the activity that the app started last. */
	private void follow(long millis) throws Exception {
		// Takes a started intent from Robolectric's record, which is null when none remain. The
		// new activity is built from that intent's class name with the intent itself, so it sees
		// the same extras.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
		pass(millis);
	}

	/** Lets millis of the app's time pass, on its clock and on its threads', then prints the screen. */
	private void pass(long millis) throws InterruptedException {
		// The real sleep gives the app's background threads time to run. The looper call then
		// advances the paused main clock by the same span, and idle runs whatever is due.
		Thread.sleep(millis);
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		shadowOf(getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		// Only the latest dialog is printed, and it is dismissed so it is not printed again on the
		// next screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			print(dialog.getWindow().getDecorView());
			dialog.dismiss();
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			// Reset so each toast is printed once, not again after every later step.
			ShadowToast.reset();
		}
	}

	private void print(View view) {
		// Hidden views and all their children are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without a positive id print an empty name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		// The first matching kind wins. AdView and WebView are both ViewGroups, so each prints as
		// one line and its children are not visited.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
		} else if (view instanceof AdView) {
			System.out.println("  AdView: banner");
		} else if (view instanceof WebView) {
			System.out.println("  WebView " + id + ": " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
