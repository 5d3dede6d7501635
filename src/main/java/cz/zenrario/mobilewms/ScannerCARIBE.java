/*
 * Turns scan broadcasts into text by reading the "barocode" byte array and "length" extra; it
 * returns an empty string when no bytes arrive.
 */
package cz.zenrario.mobilewms;

import android.content.Intent;

public final class ScannerCARIBE {
    public static final String ACTION_SCANNER = "scan.rcv.message";

    public static String endScan(Intent scannerIntent) {
        byte[] barcode = scannerIntent.getByteArrayExtra("barocode");
        int barcodelen = scannerIntent.getIntExtra("length", 0);

        return ((barcode == null || barcode.length == 0)? "" : new String(barcode, 0, barcodelen));
    }
}
