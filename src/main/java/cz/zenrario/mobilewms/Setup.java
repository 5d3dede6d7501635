/*
 * Holds the web-application URL setting and keeps it in the app's default SharedPreferences under
 * the WebAppUrl key.
 */
package cz.zenrario.mobilewms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Setup
 */
public class Setup {
	
	public String webAppUrl;
	
	public static final String WEBAPP_URL = "WebAppUrl";

	public Setup() {
		reset();
	}
	
	void reset() {
		webAppUrl = "";
	}

	// Load setup from preference manager, App
	public void load(Context context) {
		reset();
		
		SharedPreferences setup = PreferenceManager.getDefaultSharedPreferences(context);

		// Falls back to "", set by reset, when nothing was saved.
		this.webAppUrl = setup.getString(WEBAPP_URL, webAppUrl);
	}

	// Save setup to preference manager, App
	public void save(Context context) {
		SharedPreferences setup = PreferenceManager.getDefaultSharedPreferences(context);

		// commit writes synchronously; its boolean result is ignored.
		setup
			.edit()
			.putString(WEBAPP_URL, webAppUrl)
			.commit();
	}

}
