/*
 * Base for the screens opened after the splash. A subclass calls initActivity instead of
 * super.onCreate; it parses the config from the APP_C_KEY extra, sets up the drawer when the
 * layout has one, and copies the screen's ad group into ads. Interstitials go through one
 * AdProvider per Publicidad, which reloadAd creates on first use and keeps in providers. Providers
 * call back into the AdListener methods here, and these only record each ad's state. canShowAd and
 * showAd read that state to pick the first loaded ad in group order. Premium users get no banner,
 * and the interstitial checks return false for them.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.solmeren.aperture.addon.mcpe.R;
import com.solmeren.aperture.addon.mcpe.ads.AdMobProvider;
import com.solmeren.aperture.addon.mcpe.ads.AdNetwork;
import com.solmeren.aperture.addon.mcpe.ads.AdProvider;
import com.solmeren.aperture.addon.mcpe.ads.AppNextProvider;
import com.solmeren.aperture.addon.mcpe.ads.FacebookProvider;
import com.solmeren.aperture.addon.mcpe.ads.StartAppProvider;
import com.solmeren.aperture.addon.mcpe.listeners.AdListener;
import com.solmeren.aperture.addon.mcpe.pojos.Configuracion;
import com.solmeren.aperture.addon.mcpe.pojos.EstadoPublicidad;
import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;
import com.solmeren.aperture.addon.mcpe.repository.ContentRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens after the splash. initActivity takes the place of super.onCreate: it reads the extras every screen is
 * started with, the config, the drawer where the layout has one, and the screen's ad group. Interstitials load and
 * show through the providers, as in SplashActivity.
 */
public abstract class BaseActivity extends AppCompatActivity implements AdListener {

	/** The config JSON, handed on to every screen this one opens. */
	protected String appKey;
	/**
	 * Read from the IS_PREMIUM extra, false when absent. It turns off the banner and makes
	 * canShowAd and isInterstitialReady return false.
	 */
	protected boolean isPremium;
	protected ContentRepository contentRepository;
	/** What to do once an interstitial has loaded, e.g. "VIEW_FILM". */
	protected String pendingAction = "";
	/** The banner's container, the layout's "ad". */
	protected ViewGroup adContainer;
	protected Typeface typeface = Typeface.DEFAULT_BOLD;

	/** The screen's ad group, in show priority. */
	private final List<Publicidad> ads = new ArrayList<>();
	/**
	 * One provider per Publicidad, created on its first reloadAd and reused after that, so show
	 * reaches the instance that loaded the ad. Publicidad does not override equals or hashCode, so
	 * keys match by identity.
	 */
	private final Map<Publicidad, AdProvider> providers = new HashMap<>();

	protected void initActivity(Bundle savedInstanceState, int layoutId, int adGroup) {
		// The platform onCreate runs here, so a subclass that uses initActivity must not call
		// super.onCreate itself.
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		appKey = getIntent().getStringExtra("APP_C_KEY");
		isPremium = getIntent().getBooleanExtra("IS_PREMIUM", false);
		// Gson returns null for a null string, so without the APP_C_KEY extra the config is null
		// and initActivity throws at config.getAds() below.
		Configuracion config = new Gson().fromJson(appKey, Configuracion.class);
		contentRepository = new ContentRepository(config);
		adContainer = findViewById(R.id.ad);

		// Layouts without drawer_layout skip all toolbar and drawer wiring. Layouts with one also
		// need toolbar and nav_view, and the subclass must implement
		// OnNavigationItemSelectedListener, or the cast throws.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer != null) {
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
					R.string.drawer_open, R.string.drawer_close);
			drawer.addDrawerListener(toggle);
			toggle.syncState();
			NavigationView navigationView = findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener((NavigationView.OnNavigationItemSelectedListener) this);
		}

		// Indexes the config's ads by id so each group entry is a direct lookup. With duplicate
		// ids, the later ad in the list wins.
		Map<Integer, Publicidad> adsById = new HashMap<>();
		for (Publicidad publicidad : config.getAds()) {
			adsById.put(publicidad.getId(), publicidad);
		}
		// An out-of-range group index falls back to group 0, and an id missing from the ad list is skipped, as in
		// SplashActivity.
		int[][] groups = config.getAdGroups();
		// TextureDownloadActivity passes 3, so with a config of three or fewer groups it gets
		// group 0. The ids keep their group order, which becomes the show priority.
		for (int id : groups[adGroup < groups.length ? adGroup : 0]) {
			if (adsById.containsKey(id)) {
				ads.add(adsById.get(id));
			}
		}
	}

	/**
	 * Starts a load of every ad in the group at once. Each result arrives later through onAdLoaded
	 * or onAdFailed.
	 */
	protected void loadAds() {
		for (Publicidad publicidad : ads) {
			reloadAd(publicidad);
		}
	}

	/**
	 * Loads the ad through the provider of its network, the same provider on every call.
	 */
	protected void reloadAd(Publicidad publicidad) {
		AdProvider provider = providers.get(publicidad);
		if (provider == null) {
			switch (AdNetwork.valueOf(publicidad.getNetwork())) {
				case ADMOB:
					provider = new AdMobProvider();
					break;
				case STARTAPP:
					provider = new StartAppProvider();
					break;
				case FACEBOOK:
					provider = new FacebookProvider();
					break;
				case APPNEXT:
					provider = new AppNextProvider();
					break;
				// DUMMY has no provider, so nothing is cached or loaded. Each later call goes
				// through this switch again.
				default:
					return;
			}
			// Set before load so the provider's first callback already has a listener.
			provider.listener = this;
			providers.put(publicidad, provider);
		}
		// On an existing provider this starts a new request, and the new ad replaces the one the
		// provider held.
		provider.load(this, publicidad);
	}

	/**
	 * True only for non-premium users with at least one ad in LOADED. A shown ad moves on to
	 * SHOWED or CLOSED and stops counting until it is reloaded.
	 */
	protected boolean canShowAd() {
		if (isPremium) {
			return false;
		}
		for (Publicidad publicidad : ads) {
			if (publicidad.getState() == EstadoPublicidad.LOADED) {
				return true;
			}
		}
		return false;
	}

	/** Shows the first loaded ad in group order. */
	protected void showAd() {
		for (Publicidad publicidad : ads) {
			if (publicidad.getState() == EstadoPublicidad.LOADED) {
				showAd(publicidad);
				return;
			}
		}
	}

	/**
	 * The ad must have gone through reloadAd first, since its provider is taken from providers.
	 */
	protected void showAd(Publicidad publicidad) {
		providers.get(publicidad).show(publicidad);
	}

	/**
	 * Checks only that the group has ads, not that one has loaded. showInterstitial relies on this
	 * before it reads ads.get(0).
	 */
	protected boolean isInterstitialReady() {
		return !isPremium && !ads.isEmpty();
	}

	/** Loads the group's first ad now: the screen's onAdLoaded shows it and carries on. */
	protected void showInterstitial() {
		reloadAd(ads.get(0));
	}

	/** A banner in adContainer; premium users get none. */
	protected void loadBanner() {
		if (isPremium) {
			return;
		}
		// The banner always comes from the AdMob SDK, whatever networks the config lists, and
		// adContainer must exist in the layout.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		adContainer.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	protected void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.rate_title));
		builder.setMessage(getString(R.string.rate_desc));
		builder.setPositiveButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			}
		});
		builder.create().show();
	}

	/**
	 * These callbacks only store the state on the Publicidad. Subclasses that act on an event
	 * should call super so canShowAd and showAd keep seeing the current state.
	 */
	@Override
	public void onAdInitialized(Publicidad publicidad) {
		publicidad.setState(EstadoPublicidad.INIT);
	}

	@Override
	public void onAdLoaded(Publicidad publicidad) {
		publicidad.setState(EstadoPublicidad.LOADED);
	}

	@Override
	public void onAdFailed(Publicidad publicidad) {
		publicidad.setState(EstadoPublicidad.FAILED);
	}

	@Override
	public void onAdOpened(Publicidad publicidad) {
		publicidad.setState(EstadoPublicidad.OPENED);
	}

	@Override
	public void onAdShowed(Publicidad publicidad) {
		publicidad.setState(EstadoPublicidad.SHOWED);
	}

	@Override
	public void onAdClosed(Publicidad publicidad) {
		publicidad.setState(EstadoPublicidad.CLOSED);
	}
}
