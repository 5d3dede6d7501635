/*
 * Robolectric tests of ActMain's start-up and key handling, driven through Host. A saved URL loads
 * straight into the WebView with JavaScript on. With no saved URL, DlgSetup opens, and cancelling
 * it or having no network finishes the activity. A settings link from the web app reopens the
 * dialog. The key tests show typed characters held back until Enter and then handed to the page as
 * a hybridAction('scan', ...) call with quotes and backslashes escaped, and Back passed to the
 * page instead of closing the activity.
 */
package cz.zenrario.mobilewms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

	static String text(Dialog dlg) {
		return ((EditText) dlg.findViewById(R.id.etUrl)).getText().toString();
	}

	/**
	 * Types url into the dialog's field, presses OK and runs the main looper, so posted work such
	 * as the page load or an error alert has happened before the caller asserts.
	 */
	static void okWith(DlgSetup dlg, String url) {
		((EditText) dlg.findViewById(R.id.etUrl)).setText(url);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	@Test
	public void savedUrlLoadsWithJavaScript() {
		ActMain act = Host.start(Host.URL).get();
		assertEquals(Host.URL, Host.lastLoaded(act));
		assertTrue(Host.webView(act).getSettings().getJavaScriptEnabled());
		assertFalse(ShadowDialog.getLatestDialog() instanceof DlgSetup);
	}

	@Test
	public void firstStartAsksForUrl() {
		ActMain act = Host.start(null).get();
		DlgSetup dlg = (DlgSetup) ShadowDialog.getLatestDialog();
		// With nothing saved, the field is prefilled with this default address.
		assertEquals("https://mobile.wms.example/", text(dlg));
		assertEquals(R.drawable.ic_dialog_option, shadowOf(dlg).getIconId());

		// A blank entry of two spaces is rejected: an error alert appears, the setup dialog stays
		// open and nothing is saved.
		okWith(dlg, "  ");
		assertEquals(act.getString(R.string.errEnterWebAppUrl), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(dlg.isShowing());

		okWith(dlg, Host.URL);
		assertFalse(dlg.isShowing());
		assertFalse(act.isFinishing());
		assertEquals(Host.URL, Host.savedUrl());
		assertEquals(Host.URL, Host.lastLoaded(act));
	}

	@Test
	public void cancellingSetupFinishes() {
		ActMain act = Host.start(null).get();
		// Cancelling rather than pressing OK finishes the activity and leaves the WebAppUrl
		// preference unset.
		ShadowDialog.getLatestDialog().cancel();
		Host.idle();
		assertTrue(act.isFinishing());
		assertEquals(null, Host.savedUrl());
	}

	@Test
	public void noNetworkShowsErrorAndFinishes() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the error alert is the first dialog shown, and only its
		// neutral button finishes the activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActMain act = Host.start(null).get();
		AlertDialog err = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(act.getString(R.string.errNetworkNotAvailable), shadowOf(err).getMessage());
		err.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void webAppOpensSettings() {
		ActMain act = Host.start(Host.URL).get();
		WebView webView = Host.webView(act);
		// The WebView client claims this pseudo-URL by returning true instead of loading it, and
		// opens the setup dialog prefilled with the current URL.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://hybridevent/?name=settings"));
		DlgSetup dlg = (DlgSetup) ShadowDialog.getLatestDialog();
		assertEquals(Host.URL, text(dlg));

		okWith(dlg, "http://127.0.0.1:8080/wms2");
		assertEquals("http://127.0.0.1:8080/wms2", Host.savedUrl());
		assertEquals("http://127.0.0.1:8080/wms2", Host.lastLoaded(act));
	}

	@Test
	public void typedCodeGoesToWebAppOnEnter() {
		ActMain act = Host.start(Host.URL).get();
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		// A multi-character event appends A'\ after the 1 from the first key, and the page has
		// still received nothing.
		act.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "A'\\", KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
		assertEquals(Host.URL, Host.lastLoaded(act));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Enter sends the collected 1A'\ with the quote and the backslash each escaped by a
		// backslash, so the JavaScript string literal stays intact.
		assertEquals("javascript: hybridAction('scan', '1A\\'\\\\');", Host.lastLoaded(act));
	}

	@Test
	public void backKeyGoesToWebApp() {
		ActMain act = Host.start(Host.URL).get();
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A down and up of Back together produce one 'back' action with an empty argument, and the
		// activity keeps running.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript: hybridAction('back', '');", Host.lastLoaded(act));
		assertFalse(act.isFinishing());
	}
}
