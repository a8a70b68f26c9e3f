/*
 * Runs the launch screen. It fetches a JSON configuration from a primary address or, if that
 * fails, a secondary one, then either offers a subscription through BillingProcessor or goes
 * straight to loading the first ad group. ConfigLoadTask hands the parsed config back through
 * onConfigLoaded, which starts one provider per ad, and provider callbacks move each Publicidad
 * through its states in the shared ads list. The premium flag, the configLoaded flag and that list
 * decide whether a loaded ad is shown before MainActivity opens with the raw config JSON and the
 * premium flag. The ad is shown either after a delay or from the subscription screen's close
 * button.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.solmeren.aperture.addon.mcpe.R;
import com.solmeren.aperture.addon.mcpe.ads.AdMobProvider;
import com.solmeren.aperture.addon.mcpe.ads.AdNetwork;
import com.solmeren.aperture.addon.mcpe.ads.AdProvider;
import com.solmeren.aperture.addon.mcpe.ads.AppNextProvider;
import com.solmeren.aperture.addon.mcpe.ads.FacebookProvider;
import com.solmeren.aperture.addon.mcpe.ads.StartAppProvider;
import com.solmeren.aperture.addon.mcpe.listeners.AdListener;
import com.solmeren.aperture.addon.mcpe.listeners.BillingListener;
import com.solmeren.aperture.addon.mcpe.utils.KeyedUrlTransformer;
import com.solmeren.aperture.addon.mcpe.utils.NetworkGuard;
import com.solmeren.aperture.addon.mcpe.pojos.Configuracion;
import com.solmeren.aperture.addon.mcpe.pojos.EstadoPublicidad;
import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements AdListener, BillingListener, BillingProcessor.IBillingHandler {

    private RelativeLayout subscribeLayout;
    private VideoView premiumVideo;
    private TextView priceText;

    /**
     * There is one provider per network, and each field holds the last provider created for that
     * network; showAd later calls show on it.
     */
    private AdProvider admobProvider;
    private AdProvider facebookProvider;
    private AdProvider startAppProvider;
    private AdProvider appNextProvider;

    private BillingProcessor billing;

    /**
     * Holds the current group's ads in show-priority order. loadAdGroup rebuilds it, and the
     * provider callbacks update it in place through replaceAd.
     */
    private List<Publicidad> ads;

    private Button subscribeButton;
    private ImageView closeButton;
    /**
     * Keeps the config text exactly as fetched and passes it on to MainActivity; it stays empty if
     * no source answered.
     */
    private String configJson = "";

    private TextView tryItText;

    /**
     * The first onAdLoaded that schedules a show clears this, so later loads don't schedule
     * another show.
     */
    private boolean firstLoad = true;

    private Map<Integer, Publicidad> adsById;

    /**
     * Set from the subscription check or a completed purchase. When it is true, no ad is shown and
     * any show delay is zero.
     */
    private boolean premium = false;
    /**
     * Becomes true once an enabled config has started billing, and it stops onAdLoaded from
     * scheduling an ad while the subscription screen is up.
     */
    private boolean configLoaded = false;
    private Configuracion config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_cross);
        try {
            // A failure to start the ads SDK is only logged, so the splash still goes on to load
            // its config.
            MobileAds.initialize(SplashActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        subscribeLayout = findViewById(R.id.relativeLayoutSuscribe);
        closeButton = findViewById(R.id.ivCloseSuscribe);
        subscribeButton = findViewById(R.id.suscribeButton);

        Animation buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        subscribeButton.setAnimation(buttonAnim);
        buttonAnim.start();

        premiumVideo = findViewById(R.id.ivPremium);
        // The premium video comes from the app's raw resource through an android.resource URI;
        // playback starts only in onBillingInitialized.
        premiumVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.premium));
        priceText = findViewById(R.id.priceText);

        tryItText = findViewById(R.id.tvTryit);

        loadConfig();
    }


    /**
     * Builds the config address from a string resource and starts ConfigLoadTask. If the device is
     * offline or behind a proxy, it shows the dialog and a retry button instead, and the button
     * repeats the same check before starting the task. Any exception, including one from building
     * the URL, also ends in the dialog.
     */
    private void loadConfig() {
        try {

            KeyedUrlTransformer transformer = new KeyedUrlTransformer(getString(R.string.hashkey));

            final String url = transformer.transform(getString(R.string.house_ads));

            if (!NetworkGuard.isConnected(this) || NetworkGuard.isProxied()) {
                showNoInternetDialog();

                final Button retryButton = findViewById(R.id.buttonRetry);
                retryButton.setVisibility(View.VISIBLE);

                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkGuard.isConnected(SplashActivity.this) && !NetworkGuard.isProxied()) {
                            // The button is hidden before the task starts, so it can't launch a
                            // second task while this one runs.
                            retryButton.setVisibility(View.INVISIBLE);
                            ConfigLoadTask configLoadTask = new ConfigLoadTask();
                            configLoadTask.listener = SplashActivity.this;
                            configLoadTask.execute(url);
                        } else {
                            showNoInternetDialog();
                        }
                    }
                });
            } else {
                ConfigLoadTask configLoadTask = new ConfigLoadTask();
                configLoadTask.listener = SplashActivity.this;
                configLoadTask.execute(url);
            }
        } catch (Exception e){
            showNoInternetDialog();
        }
    }

    /**
     * Fetches and parses the config off the UI thread. The listener must be set before execute,
     * because onPostExecute calls it for every non-null result.
     */
    class ConfigLoadTask extends AsyncTask<String, String, Configuracion> {

        private BillingListener listener;

        protected Configuracion doInBackground(String... urls) {
            String response = null;
            Configuracion configuration = null;
            try {
                Connection connection = Jsoup.connect(urls[0]);
                connection.ignoreContentType(true);
                // Each request has a ten-second timeout, and ignoreContentType lets Jsoup accept a
                // body that isn't HTML.
                connection.timeout(10000);

                // text() returns the fetched document's text content, which is then parsed as the
                // JSON config.
                response = connection.get().text();

                Type configType = new TypeToken<Configuracion>() {
                }.getType();

                Gson gson = new Gson();
                configJson = response;

                configuration = gson.fromJson(response, configType);
                // configJson and config are written here on the background thread and read later
                // on the UI thread, after onPostExecute.
                config = configuration;
                return configuration;
            } catch (Exception ex) {
                // Fall back to the secondary source, whose payload follows a "#JSON#" marker
                try {
                    KeyedUrlTransformer transformer = new KeyedUrlTransformer(getString(R.string.hashkey));

                    final String url = transformer.transform(getString(R.string.house_ads_2));

                    Connection connection2 = Jsoup.connect(url);
                    connection2.ignoreContentType(true);
                    connection2.timeout(10000);

                    final String response2 = connection2.get().text();
                    String[] parts = response2.split("#JSON#");

                    Type configType = new TypeToken<Configuracion>() {
                    }.getType();

                    Gson gson = new Gson();

                    // If the marker is absent, split yields one element and this index throws;
                    // that lands in the catch below, and the task returns null.
                    response = parts[1];
                    configJson = response;
                    configuration = gson.fromJson(response, configType);
                    config = configuration;
                    return configuration;
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }

            }

            // Reached only when both sources threw, so configuration is still null here.
            return configuration;
        }

        @Override
        protected void onPostExecute(Configuracion result) {
            super.onPostExecute(result);
            // Both sources failed, so there is no config to go on with.
            if (result == null) {
                showNoInternetDialog();
                return;
            }
            // A disabled config skips billing and the subscription screen, so onConfigLoaded goes
            // straight to ads or to MainActivity.
            if (result.isEnabled()) {
                configLoaded = true;
                initBilling();
            }

            listener.onConfigLoaded();
        }
    }

    /**
     * Creates and initializes the BillingProcessor with this activity as its handler, so
     * onBillingInitialized or onBillingError follows. It also wires the subscription screen's two
     * buttons.
     */
    private void initBilling() {
        try {
            billing = new BillingProcessor(this, getResources().getString(R.string.chorizo_largo), this);
            billing.initialize();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the subscription screen is the path that shows the first ad, because
                    // configLoaded blocks the automatic schedule in onAdLoaded.
                    subscribeLayout.setVisibility(View.GONE);
                    if (canShowAd()) {
                        showAd();
                    } else {
                        openMain();
                    }
                }
            });

            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the purchase flow. The result comes back through onActivityResult,
                    // then onProductPurchased or onBillingError.
                    billing.subscribe(SplashActivity.this, getResources().getString(R.string.subscription_id));
                }
            });
        } catch (Exception e) {
            Log.e("INIT BILLING PROCESSOR", e.getMessage());
        }
    }

    /**
     * Resolves a group index into the ads list, indexing every configured ad by id first. For
     * example, with three groups an index of 3 falls back to group 0. Any exception is swallowed
     * and leaves ads as far as it was filled, possibly empty.
     */
    private void loadAdGroup(int index) {
        adsById = new HashMap<>();
        ads = new ArrayList<>();
        try {

            for (Publicidad publicidad : config.getAds()) {
                adsById.put(publicidad.getId(), publicidad);
            }

            if (index >= config.getAdGroups().length) {
                index = 0;
            }

            int[] group = config.getAdGroups()[index];

            // Group order sets show priority. With ads {1, 2} and group [2, 1], ad 2 comes first
            // in showAd. An id missing from the ad list is skipped.
            for (int id : group) {
                if (adsById.containsKey(id)) {
                    ads.add(adsById.get(id));
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        if (billing != null) {
            billing.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first claim on the result; only results it does not
        // handle reach the default handling.
        if (!billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAdLoaded(Publicidad publicidad) {
        publicidad.setState(EstadoPublicidad.LOADED);
        replaceAd(publicidad);
        // Only the first loaded ad schedules showing, and only when the subscription screen is not in use
        if (firstLoad) {
            // While the subscription screen is active, firstLoad is left set and nothing is
            // scheduled; ads are then shown from the close button or onBillingError.
            if (configLoaded) {
                return;
            } else {
                firstLoad = false;
            }
            if (premium) {
                // Premium users get no delay; everyone else waits 3500 ms before showAd runs.
                new DelayedAdTask().execute(0);
            } else {
                new DelayedAdTask().execute(3500);
            }
        }
    }

    /**
     * Finds the entry equal to the ad and writes it back at the same index, so list order is kept.
     * The ad must already be in ads.
     */
    private void replaceAd(Publicidad publicidad) {
        int index = ads.indexOf(publicidad);
        ads.set(index, publicidad);
    }


    @Override
    public void onAdClicked(Publicidad publicidad) {
    }

    @Override
    public void onAdImpression(Publicidad publicidad) {
    }

    @Override
    public void onAdShowed(Publicidad publicidad) {
        publicidad.setState(EstadoPublicidad.SHOWED);
        replaceAd(publicidad);
    }

    @Override
    public void onAdClosed(Publicidad publicidad) {
        publicidad.setState(EstadoPublicidad.CLOSED);
        replaceAd(publicidad);
        // Closing the shown ad is the normal way out to MainActivity.
        openMain();
    }

    @Override
    public void onAdFailed(Publicidad publicidad) {
        publicidad.setState(EstadoPublicidad.FAILED);
        replaceAd(publicidad);
        // The main screen opens once every ad of the group has failed; until then the others may still load.
        for (Publicidad ad : ads) {
            if (!ad.getState().equals(EstadoPublicidad.FAILED)) {
                return;
            }
        }
        openMain();
    }

    /**
     * Maps the ad's network name to AdNetwork and starts loading with a new provider. An unknown
     * name becomes DUMMY, which matches no case, so no provider is created for that ad.
     */
    protected void startAdProvider(Publicidad publicidad) {
        AdNetwork network = null;
        try{
            network = AdNetwork.valueOf(publicidad.getNetwork());
        } catch (IllegalArgumentException ex){
            network = AdNetwork.DUMMY;
        }
        switch (network) {
            case ADMOB:
                // A second ad on the same network replaces this field, so showAd calls show on the
                // newest provider for that network.
                admobProvider = new AdMobProvider();
                admobProvider.listener = this;
                admobProvider.load(this, publicidad);
                break;
            case STARTAPP:
                startAppProvider = new StartAppProvider();
                startAppProvider.listener = this;
                startAppProvider.load(this, publicidad);
                break;
            case FACEBOOK:
                facebookProvider = new FacebookProvider();
                facebookProvider.listener = this;
                facebookProvider.load(this, publicidad);
                break;
            case APPNEXT:
                appNextProvider = new AppNextProvider();
                appNextProvider.listener = this;
                appNextProvider.load(this, publicidad);
                break;
        }
    }

    @Override
    public void onAdInitialized(Publicidad publicidad) {
        publicidad.setState(EstadoPublicidad.INIT);
        replaceAd(publicidad);
    }

    @Override
    public void onAdOpened(Publicidad publicidad) {
        publicidad.setState(EstadoPublicidad.OPENED);
        replaceAd(publicidad);
    }

    /**
     * Passes on the raw config and the premium flag, then finishes, so pressing back does not
     * return to the splash.
     */
    private void openMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("APP_C_KEY", configJson);
        intent.putExtra("IS_PREMIUM", premium);
        startActivity(intent);
        finish();
    }

    /**
     * A billing error abandons the subscription screen: a loaded ad is shown if there is one,
     * otherwise MainActivity opens.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d("ERROR_BILLING", String.valueOf(errorCode));
        if (canShowAd()) {
            showAd();
        } else {
            openMain();
        }
    }

    /**
     * Fills the subscription screen from the config once billing is ready. Billing is only created
     * for an enabled config, so this runs only in that case.
     */
    @Override
    public void onBillingInitialized() {
        try {
            if (config.isEnabled()) {
                if (config.isTryItVisible()) {
                    tryItText.setVisibility(View.VISIBLE);
                }
                subscribeLayout.setVisibility(View.VISIBLE);
                subscribeButton.setText(config.getButtonText());
                premiumVideo.start();

                // Restarting playback on completion makes the premium video loop.
                premiumVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        premiumVideo.start();
                    }
                });

                // premium is reset on every call, so it matches what billing.isSubscribed reports now.
                if (billing.isSubscribed(getString(R.string.subscription_id))) {
                    premium = true;
                } else {
                    premium = false;
                }

                com.anjlab.android.iab.v3.SkuDetails details = billing.getSubscriptionListingDetails(getString(R.string.subscription_id));
                try {
                    // A trial or introductory offer replaces the tryItText content with a fixed
                    // three-day message.
                    if (details.haveTrialPeriod || details.haveIntroductoryPeriod) {
                        tryItText.setVisibility(View.VISIBLE);
                        tryItText.setText("Try it 3 days free!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Joins priceValue and currency with no space; for example, 2.99 and USD give
                // "After 2.99USD / week".
                priceText.setText("After " + details.priceValue + details.currency + " / week");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ConfigLoadTask calls this for any non-null config. It loads group 0 and starts every ad in
     * it. With no ads, a disabled config goes straight to MainActivity, while an enabled one stays
     * on the subscription screen until the user subscribes or closes it.
     */
    @Override
    public void onConfigLoaded() {
        try {
            loadAdGroup(0);
            if (ads.size() > 0) {
                for (Publicidad publicidad : ads) {
                    startAdProvider(publicidad);
                }
            } else if (!config.isEnabled()) {
                openMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onProductPurchased(String productId, com.anjlab.android.iab.v3.TransactionDetails details) {
        // Only the configured subscription counts; buying it opens MainActivity as premium without
        // showing an ad.
        if (productId.equals(getResources().getString(R.string.subscription_id))) {
            premium = true;
            openMain();
        }
    }

    /**
     * Returns false for premium users; otherwise it is true as soon as any ad in the group has
     * reached LOADED.
     */
    protected boolean canShowAd() {
        if (premium) {
            return false;
        }

        for (Publicidad publicidad : ads) {
            if (publicidad.getState().equals(EstadoPublicidad.LOADED)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the first LOADED ad in group order and returns, leaving onAdClosed to open
     * MainActivity. If the user is premium or no ad has loaded, MainActivity opens now.
     */
    protected void showAd() {
        if (!premium) {
            for (Publicidad publicidad : ads) {
                if (publicidad.getState().equals(EstadoPublicidad.LOADED)) {
                    switch (AdNetwork.valueOf(publicidad.getNetwork())) {
                        case ADMOB:


                            admobProvider.show(publicidad);
                            break;
                        case STARTAPP:
                            startAppProvider.show(publicidad);

                            break;
                        case FACEBOOK:

                            facebookProvider.show(publicidad);

                            break;
                        case APPNEXT:
                            appNextProvider.show(publicidad);
                            break;
                    }
                    return;
                }
            }
        }

        openMain();
    }

    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_internet_mandatory_title));
        builder.setMessage(getString(R.string.noInternetConnection));
        // OK only dismisses the dialog; nothing is retried from here.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Runs showAd on the UI thread after a delay given in milliseconds.
     */
    class DelayedAdTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(final Integer... delay) {
            // The wait happens on a separate thread, so doInBackground returns at once and the
            // task finishes before showAd runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showAd();
                        }
                    });

                }
            }).start();

            return null;
        }

    }

    @Override
    public void onAdPaid(Publicidad publicidad) {

    }

    @Override
    public void onAdRewarded(Publicidad publicidad) {

    }

    @Override
    public void onAdCompleted(Publicidad publicidad) {

    }

    @Override
    public void onAdRefreshed(Publicidad publicidad) {

    }
}
