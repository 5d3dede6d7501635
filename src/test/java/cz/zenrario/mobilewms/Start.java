package cz.zenrario.mobilewms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: Robolectric stands in for Android. It launches the manifest's launcher
 * activity, types -Durl=... into the setup dialog and presses OK as a user would, then prints
 * what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

		Dialog dialog = ShadowDialog.getLatestDialog();
		String url = System.getProperty("url");
		if (dialog instanceof DlgSetup && dialog.isShowing() && !TextUtils.isEmpty(url)) {
			((EditText) dialog.findViewById(R.id.etUrl)).setText(url);
			((DlgSetup) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.idle();
			dialog = ShadowDialog.getLatestDialog();
		}

		if (dialog instanceof DlgSetup && dialog.isShowing())
			System.out.println("Otevřen dialog Nastavení, URL: " + ((EditText) dialog.findViewById(R.id.etUrl)).getText());
		else
			System.out.println("WebView načetl: " + Host.lastLoaded(activity));
	}
}
