/*
 * Tests seed the URL through start, drive the activity, call idle to flush posted work, then read
 * savedUrl and lastLoaded to check the outcome.
 */
package cz.zenrario.mobilewms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part in the tests: saved settings, the launch, the main looper and what the WebView loaded. */
final class Host {
	static final String URL = "http://127.0.0.1:8080/wms";

	static ActivityController<ActMain> start(String savedUrl) {
		// With null nothing is written, so the preference stays unset and ActMain opens its setup
		// dialog; the value is committed before setup creates the activity.
		if (savedUrl != null)
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("WebAppUrl", savedUrl).commit();
		// setup takes the activity through create, start and resume, so it is resumed and visible
		// when returned.
		return Robolectric.buildActivity(ActMain.class).setup();
	}

	static String savedUrl() {
		// Reads the same WebAppUrl key that start writes; null means no URL has been saved.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("WebAppUrl", null);
	}

	static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	static String lastLoaded(Activity activity) {
		// Only the most recent loadUrl is kept, so a later javascript: call replaces the page URL
		// here.
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	static void idle() {
		// Runs every task queued on the main looper, which clicks and broadcasts need because
		// their effects are posted, not applied at once.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
