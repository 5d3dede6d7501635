/*
 * Runs the shared broadcast scan tests as a Honeywell D75e, whose scan intent carries the code in
 * a data string extra, and expects the app to broadcast the claim action and then the release
 * action.
 */
package cz.zenrario.mobilewms;

import android.content.Intent;

public class HoneywellD75EScanTest extends ScanBroadcastTest {
	public HoneywellD75EScanTest() {
		super("Honeywell", "D75e", "com.honeywell.sample.action.BARCODE_DATA",
			"com.honeywell.aidc.action.ACTION_CLAIM_SCANNER", "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER");
	}

	@Override Intent scan(String code) {
		return new Intent(scanAction).putExtra("data", code);
	}
}
