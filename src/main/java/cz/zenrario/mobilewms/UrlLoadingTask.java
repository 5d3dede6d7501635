/*
 * Downloads a URL on a background thread into the root of external storage while showing a
 * cancelable progress dialog, then asks the system to open the file by its MIME type.
 * doInBackground first tries a plain connection and retries with an explicit TLS context only when
 * an https URL fails with an SSLException. After one retry succeeds, a static flag sends later
 * https downloads straight to the TLS path. The background and UI threads exchange text through
 * progMsg under progLock. The published INFO or ERR code tells onProgressUpdate whether to update
 * the dialog or show an error.
 */
package cz.zenrario.mobilewms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

class UrlLoadingTask extends AsyncTask <Void, Integer, Void> {
	
	static final int INFO	=1;
	static final int ERR	=-1;
	
	private String url;
	/**
	 * An empty name tells onPostExecute there is nothing to open, so every error path resets it.
	 */
	private String dnlFileName=""; // downloaded file name
	private String dnlFileMIME=""; // downloaded file type 
	private ProgressDialog dlgProg=null;
	private String progMsg = "";
	private final Object progLock = new Object(); // guards progMsg, which is replaced on each update
	private Context context = null; 

	public UrlLoadingTask(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
    protected Void doInBackground(Void... params) {
		try {
			// The static flag makes this shortcut hold for every later task in the process.
			if ( url.toLowerCase().startsWith("https") && useLoadHttps ) {
				loadData(true);
			} else {
				try {
					loadData(false);
				} catch (Exception e) {
					// Only an SSL failure on an https URL is retried. A failure during the retry
					// falls through to the outer catch, which adds the Czech prefix to the
					// message.
					if ( (e instanceof SSLException) && url.toLowerCase().startsWith("https") ) {
						loadData(true);
					} else {
						dnlFileName = "";
						synchronized(progLock) {
							progMsg = "" + e.getMessage();
						}
						publishProgress(ERR);
					}
				}
			}
		} catch (Exception e) {
			dnlFileName = "";
			synchronized(progLock) {
				progMsg = String.format("Při stahování dat došlo k chybě: %s", e.getMessage());
			}
			publishProgress(ERR);
		}

		return null;
	}
	
    /**
     * Set only after a whole TLS download finishes without an exception, and never cleared.
     */
    private static boolean useLoadHttps = false;
    // Trust managers used for the HTTPS retry (platform default validation)
    static final TrustManager[] trustManagers = defaultTrustManagers();

    private static TrustManager[] defaultTrustManagers() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			return tmf.getTrustManagers();
		} catch (GeneralSecurityException e) {
			// Turning this into an unchecked exception makes the failure surface when the class is
			// initialized.
			throw new IllegalStateException(e);
		}
	}

    // Downloads data and stores them in the root of external storage
	private void loadData(boolean useHttps) throws Exception {
		URL u = null;
		final int BFR_SZ = 8192;

		InputStream inStream = null;
		OutputStream outStream = null;
		
		HttpURLConnection urlConn = null;
		
		try {
			u = new URL(url);
			urlConn = (HttpURLConnection) u.openConnection();
			if ( useHttps ) {
				SSLContext sc = SSLContext.getInstance("TLS");
			    sc.init(null, trustManagers, null);
			    ((HttpsURLConnection)urlConn).setSSLSocketFactory(sc.getSocketFactory());
			}
			urlConn.connect();
			String contentDisposition = urlConn.getHeaderField("Content-Disposition");
			dnlFileMIME = urlConn.getHeaderField("Content-Type");
			
			dnlFileName = Environment.getExternalStorageDirectory().toString();
			// The name is guessed from the URL, Content-Disposition and Content-Type.
			// FileOutputStream truncates an existing file of the same name.
			dnlFileName += "/" + URLUtil.guessFileName(url, contentDisposition, dnlFileMIME);
			
			// getContentLength gives -1 when the length is unknown, which switches the progress
			// text to a byte count.
			int totDataLen = urlConn.getContentLength();
	
			InputStream is = urlConn.getInputStream();
			if (is == null) throw new Exception("Nepodařilo se otevřít kanál pro stažení dat");
			inStream = new BufferedInputStream(is, BFR_SZ);
			outStream = new FileOutputStream(dnlFileName);
			// The copy buffer holds 1024 bytes (8192/8), while the buffered stream holds 8192.
			byte[] buff = new byte[BFR_SZ/8];
			long totRead = 0; int nRead;
			// Cancellation is checked after each read, so a chunk read at that moment is dropped.
			// The partial file stays on disk, but onPostExecute does not open it.
			while ((nRead = inStream.read(buff)) != -1 && !isCancelled()) {
				totRead += nRead;
				synchronized(progLock) {
					// For example, 512000 of 1024000 bytes gives "50 %". The %% prints a literal
					// percent sign. Without a known length the bytes read so far are shown.
					progMsg = totDataLen > 0 ? String.format("%d %%", 100*totRead/totDataLen) : String.format("%d B", totRead);
				}
				publishProgress(INFO);
				outStream.write(buff, 0, nRead);
			}
			outStream.flush();
			if ( useHttps )
				useLoadHttps = true;
		} finally {
			// Close failures are swallowed so that an exception from the try block still
			// propagates to doInBackground.
			if (outStream != null) try { outStream.close(); } catch (Exception e2) {}
			if (inStream != null) try { inStream.close(); } catch (Exception e2) {}
			if (urlConn != null) try { urlConn.disconnect(); } catch (Exception e2) {}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog shows an indeterminate progress and can be canceled; canceling it cancels
		// this task.
		dlgProg = ProgressDialog.show(context, "Stahuji data", "...", true, true);
		dlgProg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override public void onCancel(DialogInterface dialog) {
				UrlLoadingTask.this.cancel(true);
			}
		});
		dlgProg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {				
				// Undoes the keep-screen-on flag that is added below, so the screen stays awake
				// only while the dialog is shown.
				if ( UrlLoadingTask.this.context instanceof Activity )
					((Activity)UrlLoadingTask.this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		if ( this.context instanceof Activity )
			((Activity)this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (dlgProg != null && dlgProg.isShowing()) dlgProg.dismiss();
		// Opens the file only for a download that was not canceled and did not fail.
		if (!isCancelled() && !TextUtils.isEmpty(dnlFileName)) { 
		    Intent i = new Intent(Intent.ACTION_VIEW);
		    Uri uri = Uri.fromFile(new File(dnlFileName)); 
		    i.setDataAndType(uri,dnlFileMIME);
		    // Lets the viewer app read the file behind the file URI.
		    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    try {
		    	context.startActivity(i);
		    } catch (ActivityNotFoundException e) {
		    	GM.ShowError(context, String.format("Soubor '%s' nelze otevřít, žádná aplikace nepodporuje typ '%s'", dnlFileName, dnlFileMIME));
		    }
        }
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Updates that arrive after cancellation are passed on without touching the dialog.
		if (values == null || values.length <= 0 || isCancelled()) {
			super.onProgressUpdate(values);
		} else {
		    switch (values[0]) {
		      // Holding the lock keeps the background thread from replacing progMsg while it is
		      // shown.
		      case ERR: synchronized(progLock) { GM.ShowError(context, progMsg); } break;
		      case INFO:
		    	  synchronized(progLock) {
		    		  dlgProg.setMessage(progMsg);
		    	  }
		    	  break;
		    }
		}
	}
}
