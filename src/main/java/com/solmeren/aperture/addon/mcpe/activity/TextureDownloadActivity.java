/*
 * Downloads one content's file. onCreate reads the content from the JSON_TEXTURE extra, shows its
 * name, and starts FileDownloadTask on the address KeyedUrlTransformer returns for its fileUrl.
 * The task shows a non-cancelable progress dialog and streams the file into Download on external
 * storage, named after the last path segment. It ends with a toast of success or of the exception
 * text.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solmeren.aperture.addon.mcpe.R;
import com.solmeren.aperture.addon.mcpe.pojos.ContentForMcpe;
import com.solmeren.aperture.addon.mcpe.utils.KeyedUrlTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the content's file into the Download folder of external storage, under the last segment of its address.
 */
public class TextureDownloadActivity extends BaseActivity {

	/**
	 * Shown in onPreExecute and dismissed in onPostExecute, both of which run on the main thread.
	 */
	private ProgressDialog progressDialog;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initActivity takes the place of super.onCreate, hence the suppressed lint check.
		super.initActivity(savedInstanceState, R.layout.activity_download, 3);
		ContentForMcpe content = new Gson().fromJson(getIntent().getStringExtra("JSON_TEXTURE"), ContentForMcpe.class);
		TextView textName = findViewById(R.id.textViewTextureName);
		textName.setText(content.getName());

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.downloading));
		progressDialog.setCancelable(false);

		KeyedUrlTransformer transformer = new KeyedUrlTransformer(getString(R.string.hashkey));
		// transform must return a full URL, since the task splits it on slashes for the name and
		// opens it with java.net.URL.
		new FileDownloadTask().execute(transformer.transform(content.getFileUrl()));
	}

	/** Returns null on success, else the reason of the failure. */
	class FileDownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			// The file name is everything after the last slash, so .../packs/dragon.mcaddon is
			// saved as dragon.mcaddon.
			String[] urlParts = urls[0].split("/");
			File folder = new File(Environment.getExternalStorageDirectory(), "Download");
			// The result is ignored: if the folder can't be made, opening the output fails and
			// that error is reported instead.
			folder.mkdirs();
			// The file is created only once the server has answered with it.
			try (InputStream input = new URL(urls[0]).openStream();
				 OutputStream output = new FileOutputStream(new File(folder, urlParts[urlParts.length - 1]))) {
				// Copies in 4096-byte chunks and writes only count bytes, since a read may fill
				// just part of the buffer.
				byte[] data = new byte[4096];
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				return null;
			} catch (Exception e) {
				// Any failure, whether network or file, becomes its toString text, which
				// onPostExecute appends to the error message.
				return e.toString();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			String message = result == null ? getString(R.string.file_downloaded) : getString(R.string.download_error) + result;
			Toast.makeText(TextureDownloadActivity.this, message, Toast.LENGTH_LONG).show();
		}
	}
}
