/*
 * Checks the Honeywell CT60 path, where a scan is an activity started for result instead of a
 * broadcast. A key press starts that activity; its result goes to the web app, or to an error
 * dialog when the result carries no intent.
 */
package cz.zenrario.mobilewms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HoneywellScanKeyTest {

	@Test
	public void scanKeyStartsScanAndResultGoesToWebApp() {
		ShadowBuild.setBrand("Honeywell");
		ShadowBuild.setModel("CT60");
		ActMain act = Host.start(Host.URL).get();

		// The key is identified only by its scan code, 148, the last constructor argument; its key
		// code is KEYCODE_UNKNOWN.
		act.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, 148));
		Intent scan = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(ScannerHoneywell.SCAN_ACTION, scan.getAction());

		// With result code -9999, the barcode_data extra is still forwarded to the page as a scan
		// action.
		shadowOf(act).receiveResult(scan, -9999, new Intent().putExtra("barcode_data", "8594"));
		assertEquals("javascript: hybridAction('scan', '8594');", Host.lastLoaded(act));

		// A null result intent shows the barcode read error instead of loading anything.
		shadowOf(act).receiveResult(scan, -9999, null);
		assertEquals(act.getString(R.string.errBarcodeRead), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
