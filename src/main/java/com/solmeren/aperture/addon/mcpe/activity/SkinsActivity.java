/*
 * Previews a player skin by name from a skin render service and saves that skin's image to the
 * Download folder of external storage. Submitting a search strips spaces, stores the result in
 * skinName and reloads the preview. The download button reads the same skinName and either shows a
 * premium dialog, shows an interstitial, or runs SkinDownloadTask. That task streams the file on a
 * background thread, while its UI-thread steps manage a wake lock, the shared progressDialog and a
 * result toast. onAdLoaded and a granted permission result with code 133 can also start a
 * download.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.solmeren.aperture.addon.mcpe.R;
import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SkinsActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private SearchView searchView;
    private ImageView skinImage;
    private Button downloadButton;
    /**
     * Used for both the preview and the download request. It starts as "monster" and changes only
     * when a search is submitted, so a typed but unsubmitted query is not downloaded.
     */
    private String skinName;

    /**
     * Built once in onCreate and shared by every SkinDownloadTask, which shows it in onPreExecute
     * and dismisses it in onPostExecute.
     */
    private ProgressDialog progressDialog;

    /**
     * Creates the directory folder inside app_folder if it does not exist.
     * @param folder folder
     * @param app_folder base path
     */
    private void createDirectory(String folder, String app_folder) {
        // folder is appended as given, so it needs its own leading slash, e.g. "/Download/". The
        // result of mkdirs is ignored; a failure surfaces when the FileOutputStream cannot be
        // opened.
        File direct = new File(app_folder + folder);
        if(!direct.isDirectory()){
            direct.mkdirs();
        }
    }

    /** Downloads the skin image from the given URL to the Download folder of the external storage.
     *  Returns null on success or an error message.
     */
    class SkinDownloadTask extends android.os.AsyncTask<String, Integer, String> {

        /**
         * Used for the power service and the toasts. downloadSkin passes the activity itself.
         */
        private Context context;
        /**
         * Held from onPreExecute to onPostExecute so the CPU keeps running during the transfer.
         */
        private PowerManager.WakeLock wakeLock;

        public SkinDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Any status other than 200 ends the task, and this text becomes the error
                    // shown in the toast.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // The file is named after the last path segment of the URL plus .png. A URL ending
                // in /skin/steve writes Download/steve.png under the external storage root.
                String[] urlparts = sUrl[0].split("/");
                String fileName = urlparts[urlparts.length - 1];

                String app_folder = Environment.getExternalStorageDirectory().getAbsolutePath();
                String filePath = app_folder + "/Download/" + fileName + ".png";
                // Makes sure Download exists before the stream opens. An existing file with the
                // same name is overwritten.
                createDirectory("/Download/", app_folder);
                File newFile = new File(filePath);
                output = new FileOutputStream(newFile);

                // Copies in 4096-byte chunks. The cancel check runs once per chunk, before that
                // chunk is written.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long, so total*100 cannot overflow an int. For example, 2048 of
                    // 8192 bytes publishes 25. A length of -1 or 0 publishes nothing, and the
                    // dialog stays indeterminate.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, such as a bad URL or an unwritable path, becomes the returned
                // message, including the exception class name.
                return e.toString();
            } finally {
                // Close failures are ignored so they cannot replace the method's result. The
                // connection is disconnected afterwards either way.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU on even if the screen turns off. The tag is this
            // task's class name.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            // Runs on the UI thread before doInBackground, so the dialog is up before any progress
            // arrives.
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means success. Any other string is appended to the download error
            // text.
            wakeLock.release();
            if (result != null) {
                Toast.makeText(context, getString(R.string.download_error) + result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, getString(R.string.skin_downloaded), Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }


    }

    /**
     * Método que se llama al terminar la carga del anuncio, muestra la publicidad
     * y llama al método para comenzar la descarga
     * @param p publicidad
     */
    @Override
    public void onAdLoaded(Publicidad p)
    {
        // Every call starts a download of the current skinName right after showAd, whatever led to
        // the ad.
        super.onAdLoaded(p);
        showAd(p);
        startSkinDownload();
    }
    
    /** 
     * Cuando es presionada una opción del menú lateral, se activa este evento 
     * @param menuItem MenuItem 
     * @return true 
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
    
        // From this screen, the skins item starts another SkinsActivity on top of this one. The
        // channels item opens MainActivity. Both pass the app key and the premium flag.
        if (id == R.id.nav_gallery_channels) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("APP_C_KEY", appKey);
            intent.putExtra("IS_PREMIUM", isPremium);
            startActivity(intent);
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
    
    
        // The drawer closes for every item, and true marks the selection as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replaces super.onCreate, hence the MissingSuperCall suppression. typeface,
        // contentRepository and isPremium are read only after this call.
        super.initActivity(savedInstanceState, R.layout.activity_skins, 4);

        searchView = findViewById(R.id.searchview);
        skinImage = findViewById(R.id.imageViewSkin);
        downloadButton = findViewById(R.id.buttonDownload);
        searchView.setQueryHint(getString(R.string.search_skin));
        downloadButton.setTypeface(typeface);

        // Default name, so the preview has a skin to show before any search.
        skinName = "monster";

        progressDialog = new ProgressDialog(SkinsActivity.this);
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user cannot dismiss it while a download runs. It stays
        // indeterminate until the first progress update.
        progressDialog.setCancelable(false);

        Picasso
                .with(getApplicationContext())
                .load("https://minecraftskinstealer.com/api/v1/skin/render/fullbody/" + skinName)
                .into(skinImage);

        // Requests write access to external storage, but the listener ignores the answer. The
        // button works either way, and a refused write appears as the task's error message.
        Dexter.withActivity(SkinsActivity.this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {}
                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {}
                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}
                }).check();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) { return false; }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Removes spaces only, e.g. "iron man" becomes "ironman". The preview reloads, but
                // nothing downloads until the button is pressed.
                skinName = s.replaceAll(" ", "");
                try {
                    Picasso
                            .with(getApplicationContext())
                            .load("https://minecraftskinstealer.com/api/v1/skin/render/fullbody/" + skinName)
                            .into(skinImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

       downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // When premium is required, premium users follow the same path as the free branch
            // below. Others get a dialog whose OK opens SplashActivity.
            if(contentRepository.isPremiumRequired()) {
                if(isPremium)
                {
                // A null or empty name does nothing, and no message is shown.
                if(skinName !=null && !skinName.equals(""))
                {
                    // If an interstitial is ready, it is shown and this handler starts no download
                    // itself. Otherwise the download starts at once.
                    if (isInterstitialReady()) {
                        showInterstitial();
                    } else {
                        startSkinDownload();
                    }
                }
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SkinsActivity.this);
                    builder.setTitle(getString(R.string.for_premium));
                    builder.setMessage(getString(R.string.description_suscribe));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(SkinsActivity.this, SplashActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.create().show();
                }

            } else {
                if(skinName !=null && !skinName.equals(""))
                   {
                    if (isInterstitialReady()) {
                        showInterstitial();
                    } else {
                        startSkinDownload();
                    }
                   }

            }

            }
        });

        try {
            loadBanner();
        } catch(Exception ex) {ex.printStackTrace();}

    }
    /**
     * Comienza el proceso de descarga
     */
    private void startSkinDownload() {
        // Single entry point used by the button, onAdLoaded and the permission result.
        downloadSkin();
    }

    private void downloadSkin() {
        try {
            SkinDownloadTask downloadTask = new SkinDownloadTask(SkinsActivity.this);
            // Each call creates a new task, since an AsyncTask can be executed only once. The skin
            // is fetched from a skin image service by skinName.
            downloadTask.execute("https://minotar.net/skin/" + skinName);
        } catch(Exception ex) {
            try {
                ex.printStackTrace();
            }catch(Exception ex1 ) {ex1.printStackTrace(); }
        }
    }

    /**
     * Se ejecuta cuando otorga o no otorga el permiso de escritura, si lo aprueba comienza la descarga
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, String [] permissions, int[] grantResults)
    {
        // Only request code 133 is handled; other codes are ignored.
        if (requestCode == 133) {
            try {
                // An empty grantResults throws here, and the catch below shows a toast and closes
                // the activity.
                boolean result = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // When access is granted, this makes the same interstitial-or-download choice as
                // the button, but skips its premium and empty-name checks.
                if(result) {
                    if(isInterstitialReady()) {
                        showInterstitial();
                    } else {
                        startSkinDownload();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_permissions), Toast.LENGTH_SHORT).show();
                }
            }catch(Exception ex) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_permissions), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

}
