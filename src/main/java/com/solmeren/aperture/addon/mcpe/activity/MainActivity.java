/*
 * Lists content items from the repository in a grid, filters them by title as the user types, and
 * opens a detail screen for the tapped item. A tap stores the item's index in the full list and
 * sets pendingAction to VIEW_FILM. The detail screen then opens at once, unless an interstitial is
 * ready. onAdLoaded also calls openFilmDetail, which acts only while pendingAction is VIEW_FILM.
 * The same adapter-building method serves both the full list and every search result, so tapped
 * positions are mapped back to films. Drawer items open the skins screen, the policy page, a share
 * sheet or the rate dialog.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.solmeren.aperture.addon.mcpe.R;
import com.solmeren.aperture.addon.mcpe.adapter.FilmAdapter;
import com.solmeren.aperture.addon.mcpe.pojos.ContentForMcpe;
import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

	private SearchView searchView;
	private FilmAdapter filmAdapter;
	private List<ContentForMcpe> films;
	/**
	 * Result of the latest search. The next keystroke filters this list instead of films when the
	 * new query contains the previous one. It is replaced by a new list on each change and never
	 * cleared in place.
	 */
	private List<ContentForMcpe> filteredFilms = new ArrayList<>();
	private RecyclerView filmsRecyclerView;
	/**
	 * Index into films of the tapped content, also when it was tapped in a search result. It is set on a click before
	 * pendingAction is set.
	 */
	private int selectedPosition = 0;
	/**
	 * Query of the previous change event. It is null until the first one, so the first search
	 * always scans all of films.
	 */
	private String lastQuery;

	/**
	 * Indica si ya se le mostro el cuadro de dialogo que informa sobre haber suscrito exitosamente.
	 *
	 * @return Indica si ya se le mostro el cartel de premium.
	 */
	private boolean isPremiumShown() {
		SharedPreferences shaPref = getSharedPreferences("C_PREFERENCES", MODE_PRIVATE);
		// Reads the flag written by markPremiumShown. It is false when never written, so a premium
		// user sees the dialog until OK is pressed once.
		return shaPref.getBoolean("PREMIUM_SHOWED", false);
	}

	/**
	 * Marca que ya se le mostro el cuadro de dialogo que avisa que es miembro premium
	 */
	private void markPremiumShown() {
		SharedPreferences shaPref = getSharedPreferences("C_PREFERENCES", MODE_PRIVATE);
		SharedPreferences.Editor editor = shaPref.edit();
		editor.putBoolean("PREMIUM_SHOWED", true);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a later isPremiumShown call already sees true.
		editor.apply();
	}

	/**
	 * Indica si el principal String contiene al segundo, no importando mayusculas/minusculas.
	 * Si alguno es null devuelve false.
	 */
	public static boolean containsIgnoreCase(String str, String searchStr)     {
		if(str == null || searchStr == null) return false;

		// An empty query matches every title, so clearing the search box shows the whole list.
		final int length = searchStr.length();
		if (length == 0)
			return true;

		// Tries every start index, from the last one where searchStr still fits down to 0. For
		// example, "Castle" and "TLE" start at i=3, where the case-insensitive regionMatches
		// succeeds. If searchStr is longer than str, i starts negative, the loop is skipped and
		// the result is false.
		for (int i = str.length() - length; i >= 0; i--) {
			if (str.regionMatches(true, i, searchStr, 0, length))
				return true;
		}
		return false;
	}

	/**
	 * Abre la actividad de Views del Film
	 * con su json correspondiente
	 */
	private void openFilmDetail() {
		// Does nothing unless a click set pendingAction to VIEW_FILM, so a call from onAdLoaded
		// opens no screen for other pending actions.
		if (pendingAction.equalsIgnoreCase("VIEW_FILM")) {
			Gson gson = new Gson();
			Intent intent = new Intent(getApplicationContext(), TextureDetailActivity.class);
			intent.putExtra("APP_C_KEY", appKey);
			intent.putExtra("APP_MODE", "MODE_FILMS");
			intent.putExtra("IS_PREMIUM", isPremium);
			// Sends the whole item to the detail screen as one Gson JSON string extra.
			intent.putExtra("JSON_TEXTURE" , gson.toJson(films.get(selectedPosition)));
			startActivity(intent);
		}
	}

	/**
	 * Setea la lista de archivos y le pasa el evento click a cada una
	 */
	private void setupFilmList(final List<ContentForMcpe> shownFilms) {
		try {
			// A new adapter is built for every list shown, including each search result. Its click
			// positions refer to shownFilms, not films.
			filmAdapter = new FilmAdapter(shownFilms, MainActivity.this);
			filmAdapter.notifyDataSetChanged();
			filmAdapter.setOnFilmClickListener(new FilmAdapter.OnFilmClickListener() {
				@Override
				public void onFilmClick(int pos, View v) {
					try {
						// indexOf uses equals and returns the first match. For example, tapping
						// row 0 of a result whose only item sits at index 5 of films stores 5.
						selectedPosition = films.indexOf(shownFilms.get(pos));
						// Must be set before showInterstitial or openFilmDetail, since
						// openFilmDetail proceeds only for VIEW_FILM.
						pendingAction = "VIEW_FILM";
						if (isInterstitialReady()) {
							showInterstitial();
						} else {
							openFilmDetail();
						}
					}catch(Exception ex) {ex.printStackTrace();}
				}

				@Override
				public void onFilmLongClick(int pos, View v) {}
			});
			// Setting the adapter redraws the grid from shownFilms. If anything above throws, the
			// exception is printed and the previous adapter stays.
			filmsRecyclerView.setAdapter(filmAdapter);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onAdLoaded(Publicidad p)
	{
		super.onAdLoaded(p);
	    showAd(p);
		// After showAd, opens the detail screen if a tap left pendingAction at VIEW_FILM.
		openFilmDetail();
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();

		if (id == R.id.nav_gallery_channels) {
		    // This screen already shows the list, so this item only makes the grid visible.
		    filmsRecyclerView.setVisibility(View.VISIBLE);

			} else if (id == R.id.nav_gallery_skins) {
			Intent intent = new Intent(getApplicationContext(), SkinsActivity.class);
			intent.putExtra("APP_C_KEY", appKey);
			intent.putExtra("IS_PREMIUM", isPremium);
			startActivity(intent);
		} else if (id == R.id.nav_share) {
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getPackageName());
			share.setType("text/plain");
			startActivity(share);
		} else if (id == R.id.nav_policy) {
			Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
			intent.putExtra("APP_C_KEY", appKey);
			intent.putExtra("IS_PREMIUM", isPremium);
			startActivity(intent);
		}else if (id == R.id.nav_rate_me) {
			showRateDialog();
		}

		// The drawer closes for every item, matched or not, and the selection is reported as
		// handled.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Used in place of super.onCreate, hence the MissingSuperCall suppression.
		// contentRepository, isPremium and appKey are read only after this call.
		super.initActivity(savedInstanceState, R.layout.activity_main, 1);

		searchView = findViewById(R.id.searcher);
		adContainer = findViewById(R.id.ad);

		filmsRecyclerView = findViewById(R.id.recyclerViewFilms);
		filmsRecyclerView.setHasFixedSize(true);

		int orientation = getResources().getConfiguration().orientation;
		// Portrait shows one column; any other orientation shows two.
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			filmsRecyclerView.setLayoutManager(new GridLayoutManager(this,1));
		} else {
			filmsRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
		}

		try
		{
			// films holds the full list, which every search falls back to.
			films = contentRepository.getContents();
			setupFilmList(films);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		try {
			// The dialog appears only for premium users who have not pressed OK yet. Dismissing it
			// any other way leaves the flag false, so it shows again on the next onCreate.
			if(isPremium && !isPremiumShown())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.congrats_premium));
				builder.setMessage(getString(R.string.premium_desc));
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						markPremiumShown();
					}
				});
				builder.create().show();
			}
		}catch(Exception ex) {ex.printStackTrace();}

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) { return false; }

			@Override
			public boolean onQueryTextChange(String s) {
				// Si la busqueda amplia la anterior, se filtra sobre el resultado previo
				List<ContentForMcpe> list = lastQuery == null || !s.contains(lastQuery)? films :
						filteredFilms;
				// Reassigned before the loop while list still points at the previous result, so
				// the scan reads the old matches into a fresh list. For example, after "ca",
				// typing "cas" scans only the "ca" matches, while deleting back to "c" rescans
				// films.
				filteredFilms = new ArrayList<>();
				for(ContentForMcpe m:list) {
					// Matching ignores case, but the narrowing check above is case sensitive. So
					// "ca" followed by "Cas" rescans all of films, and both routes give the same
					// matches.
					if(containsIgnoreCase(m.getTitle(), s)) filteredFilms.add(m);
				}
				setupFilmList(filteredFilms);
				// Stored only after filtering, so the next change compares against the query that
				// produced filteredFilms.
				lastQuery = s;
				return false;
			}
		});

		try {
			loadBanner();
		}catch(Exception ex) {ex.printStackTrace();}


		// Non-premium users get the rate dialog every time this screen is created.
		if(!isPremium) { showRateDialog(); }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
