/*
 * Runs the shared broadcast scan tests as a Unitech EA630, whose code arrives in the text extra,
 * and expects the start, scan2key_setting and close broadcasts in that order.
 */
package cz.zenrario.mobilewms;

import android.content.Intent;

public class UnitechScanTest extends ScanBroadcastTest {
	public UnitechScanTest() {
		super("Unitech", "EA630", "unitech.scanservice.data",
			"unitech.scanservice.start", "unitech.scanservice.scan2key_setting", "unitech.scanservice.close");
	}

	@Override Intent scan(String code) {
		return new Intent(scanAction).putExtra("text", code);
	}
}
