/*
 * Turns a Point Mobile scan-event broadcast into barcode text, taking the raw decoded bytes and
 * their length from the intent extras.
 */
package cz.zenrario.mobilewms;

import android.content.Intent;

/**
 * Part of module. Scanning support for Point Mobile readers.
 * <br/>
 */
public class ScannerPointMobile {
	
	static final String ACTION_SCANNER = "device.scanner.EVENT";

	static final String EXTRA_EVENT_SYMBOL_TYPE = "EXTRA_EVENT_SYMBOL_TYPE";
	static final String EXTRA_EVENT_SYMBOL_NAME = "EXTRA_EVENT_SYMBOL_NAME";
	static final String EXTRA_EVENT_SYMBOL_ID = "EXTRA_EVENT_SYMBOL_ID";
	static final String EXTRA_EVENT_DECODE_VALUE = "EXTRA_EVENT_DECODE_VALUE";
	static final String EXTRA_EVENT_DECODE_LENGTH = "EXTRA_EVENT_DECODE_LENGTH";
	static final String EXTRA_EVENT_DECODE_TIME = "EXTRA_EVENT_DECODE_TIME";
	static final String EXTRA_EVENT_DECODE_MODIFIER = "EXTRA_EVENT_DECODE_MODIFIER";
	static final String EXTRA_EVENT_DECODE_LETTER = "EXTRA_EVENT_DECODE_LETTER";
	static final String EXTRA_EVENT_DECODE_RESULT = "EXTRA_EVENT_DECODE_RESULT";

	// ending: reading data from intent
	public static String endScan(Intent scannerIntent) {
		String barcode = "";
	    byte[] barcodeBuffer = scannerIntent.getByteArrayExtra(EXTRA_EVENT_DECODE_VALUE);
	    // Defaults to 0 when missing, giving "" even from a non-empty buffer.
	    int barcodelen = scannerIntent.getIntExtra(EXTRA_EVENT_DECODE_LENGTH, 0);

	    if (barcodeBuffer == null || barcodeBuffer.length == 0) {
	      return "";
	    }

		// Decodes with the platform default charset; a 12-byte buffer with length 10 yields the
		// first 10 bytes, and a length above the buffer size throws.
		barcode = new String(barcodeBuffer,0,barcodelen);
		return barcode;
	}
}
