/*
 * Runs the shared broadcast scan tests as a CARIBE device, whose scan intent carries the code as
 * bytes plus a length.
 */
package cz.zenrario.mobilewms;

import android.content.Intent;

public class CaribeScanTest extends ScanBroadcastTest {
	public CaribeScanTest() { super("alps", "CARIBE", "scan.rcv.message"); }

	@Override Intent scan(String code) {
		return new Intent(scanAction).putExtra("barocode", code.getBytes()).putExtra("length", code.length());
	}
}
