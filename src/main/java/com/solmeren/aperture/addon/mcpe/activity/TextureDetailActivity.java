/*
 * Shows one texture's picture, name and description, parsed from the JSON_TEXTURE extra, and leads
 * to TextureDownloadActivity. The download button appears after a short delay and, when the
 * inherited canShowAd allows, shows an ad first. Closing that ad reloads it and opens the download
 * screen. The premium flag and app key come from BaseActivity and are passed on with the texture
 * JSON.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmeren.aperture.addon.mcpe.R;
import com.solmeren.aperture.addon.mcpe.pojos.ContentForMcpe;
import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;
import com.solmeren.aperture.addon.mcpe.utils.KeyedUrlTransformer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;

public class TextureDetailActivity extends BaseActivity {

    private ContentForMcpe content;

    private Button downloadButton;
    private ProgressBar progressBar;

    private ProgressDialog progressDialog;

    private String jsonTexture;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup goes through initActivity rather than calling super.onCreate directly, which is
        // why the MissingSuperCall warning is suppressed.
        super.initActivity(savedInstanceState, R.layout.activity_detail, 2);

        ImageView preview = findViewById(R.id.imageViewTexture);
        TextView textName = findViewById(R.id.textViewTextureName);
        TextView textDescription = findViewById(R.id.textViewDescription);
        downloadButton = findViewById(R.id.button);
        progressBar = findViewById(R.id.progressBar);

        try {
            Type contentType = new TypeToken<ContentForMcpe>() {
            }.getType();
            Gson gson = new Gson();
            jsonTexture = getIntent().getExtras().getString("JSON_TEXTURE");
            content = gson.fromJson(jsonTexture, contentType);
        } catch (Exception e) {
            content = new ContentForMcpe();
        }

        KeyedUrlTransformer transformer = new KeyedUrlTransformer(getString(R.string.hashkey));

        // The stored image address is passed through the keyed transformer before Picasso loads
        // it.
        String url = transformer.transform(content.getImageUrl());

        Picasso.with(this)
                .load(url)
                .into(preview);

        textName.setText(content.getName());
        textDescription.setText(content.getDescription());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShowAd()) {
                    showAd();
                } else {
                    openDownloadActivity();
                }
            }
        });

        // Keeps the download button hidden behind the progress bar for 3500 ms, or 1 ms for
        // premium users, then swaps the two on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPremium) {
                        Thread.sleep(1);
                    } else {
                        Thread.sleep(3500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                });

            }
        }).start();

        // A failure while loading ads is only logged, so the screen stays usable.
        try {
            loadAds();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * This activity is not finished, so pressing back returns to the detail screen.
     */
    private void openDownloadActivity() {
        Intent intent = new Intent(getApplicationContext(), TextureDownloadActivity.class);
        intent.putExtra("APP_C_KEY", appKey);
        intent.putExtra("JSON_TEXTURE", jsonTexture);
        intent.putExtra("IS_PREMIUM", isPremium);
        startActivity(intent);
    }

    @Override
    public void onAdClosed(Publicidad publicidad) {
        super.onAdClosed(publicidad);
        // The ad is reloaded before the download screen opens, so a later tap can show it again.
        reloadAd(publicidad);
        openDownloadActivity();
    }
}
