package com.solmeren.aperture.addon.mcpe;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The host's part, for the tests and the start: the config server stand-in (stubs/server) on loopback, which also
 * answers for the skin hosts that the app names (every https address is pointed at it), AsyncTasks run inline, and the
 * store's billing service where Android would bind it.
 */
public class TestHost {
	/** Answers that replace the files of stubs/server, by path; a null answers 404. */
	public static final Map<String, String> OVERRIDES = new HashMap<>();
	/**
	 * Created once per JVM and kept by later start calls, because the URL stream handler factory
	 * can be set only once.
	 */
	private static HttpServer server;

	public static void start() throws IOException {
		// Overrides last until the next start, so each test begins from the stubs/server files.
		OVERRIDES.clear();
		// Runs each AsyncTask on the thread that executes it, so a download has finished before
		// the test checks its result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8716), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				Path file = Paths.get("stubs/server", path);
				// An override wins even when its value is null, which answers 404 for a path whose
				// file exists.
				byte[] body = OVERRIDES.containsKey(path)
						? (OVERRIDES.get(path) == null ? null : OVERRIDES.get(path).getBytes())
						: Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
				// A length of -1 means no body; otherwise the exact byte count is sent.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			});
			server.start();
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					return new URL("http://127.0.0.1:8716" + url.getPath()).openConnection();
				}
			});
		}
	}

	public static void bindBillingService() {
		// Matches the store's explicit in-app billing bind intent. Robolectric then hands
		// UnpaidBillingService to any component that binds with it.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", "InAppBillingService"), new UnpaidBillingService());
	}

	/** The stand-in's config JSON, changed by edit. */
	public static String config(Consumer<JsonObject> edit) throws IOException {
		// Read fresh from disk on every call, so one caller's edits never carry over to the next.
		JsonObject config = JsonParser.parseString(Files.readString(Paths.get("stubs/server/config.json"))).getAsJsonObject();
		edit.accept(config);
		return config.toString();
	}

	/** The title of the dialog shown last. */
	public static String dialogTitle() {
		// Throws if no dialog has been shown or if the latest one has no alertTitle view.
		TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
		return title.getText().toString();
	}

	/** What a screen after the splash is started with. */
	public static Intent screen(Class<?> activity, String config, boolean premium) {
		// The same two extras that BaseActivity.initActivity reads.
		return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("APP_C_KEY", config)
				.putExtra("IS_PREMIUM", premium);
	}
}
