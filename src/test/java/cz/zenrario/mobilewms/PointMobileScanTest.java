/*
 * Runs the shared broadcast scan tests as a PointMobile PM85, whose intent carries the code as
 * bytes plus a decode length, and adds a case where that length does not match the data.
 */
package cz.zenrario.mobilewms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PointMobileScanTest extends ScanBroadcastTest {
	public PointMobileScanTest() { super("PointMobile", "PM85", "device.scanner.EVENT"); }

	@Override Intent scan(String code) {
		return new Intent(scanAction).putExtra("EXTRA_EVENT_DECODE_VALUE", code.getBytes()).putExtra("EXTRA_EVENT_DECODE_LENGTH", code.length());
	}

	@Test
	public void unreadableScanShowsError() {
		Host.start(Host.URL);
		// A length of 3 with only the two bytes of 12 is a mismatch, and the broadcast ends in an
		// alert starting with the scanner processing error.
		RuntimeEnvironment.getApplication().sendBroadcast(scan("12").putExtra("EXTRA_EVENT_DECODE_LENGTH", 3));
		Host.idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Scanner processing error!"));
	}
}
