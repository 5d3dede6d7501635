/*
 * Hosts a web warehouse app in a WebView and feeds barcode scans into its page. onCreate loads the
 * saved web app URL or, if none is saved, opens the setup dialog. Scans arrive by one of three
 * routes, chosen by static device flags: wedge key events buffered in sbKbScan, broadcasts caught
 * by a receiver registered in onResume and unregistered in onPause, or activity results on plain
 * Honeywell devices. Each route ends in onBarCode, which calls the page's hybridAction('scan',
 * ...) through a javascript: URL. Back presses are forwarded to the page the same way.
 */
package cz.zenrario.mobilewms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class ActMain extends Activity  {
	private WebView webView;
	
	/**
	 * The flags are computed once, when the class loads, from lowercased Build values. isHoneywell
	 * and isHoneywellD75E split on whether the model contains "75e": for a model "D75e", "d75e"
	 * contains it, so only isHoneywellD75E is true.
	 */
	static final boolean isHoneywell = (Build.BRAND.toLowerCase().startsWith("honeywell") || Build.MANUFACTURER.toLowerCase().startsWith("honeywell")) && !Build.MODEL.toLowerCase().contains("75e");
	static final boolean isHoneywellD75E = (Build.BRAND.toLowerCase().startsWith("honeywell") || Build.MANUFACTURER.toLowerCase().startsWith("honeywell")) && Build.MODEL.toLowerCase().contains("75e");
	/**
	 * A Zebra manufacturer also counts as Motorola, so it shares the default broadcast action in
	 * onResume.
	 */
	static final boolean isMotorola = Build.BRAND.toLowerCase().startsWith("motorola") || Build.MANUFACTURER.toLowerCase().startsWith("motorola") || Build.MANUFACTURER.toLowerCase().startsWith("zebra");
	static final boolean isOpticon = Build.BRAND.toLowerCase().startsWith("opticon") || Build.MANUFACTURER.toLowerCase().startsWith("opticon");
	static final boolean isCaribe = Build.BRAND.toLowerCase().startsWith("alps");
	/**
	 * Brand "qcom" or a model containing "ea6" is also treated as Unitech.
	 */
	static final boolean isUnitech = Build.BRAND.toLowerCase().startsWith("unitech") || Build.BRAND.toLowerCase().startsWith("qcom") || Build.MODEL.toLowerCase().contains("ea6");
	static final boolean isPointMobile = Build.BRAND.toLowerCase().startsWith("pointmobile") || Build.MANUFACTURER.toLowerCase().startsWith("pointmobile");
 
	private class CustomWebViewClient extends WebViewClient
	{
		/**
		 * Compared against the lowercased URL, so the prefix match ignores case.
		 */
		private static final String setupUrlStart = "http://hybridevent";
		
		private WebViewActionListener actionListener;
		
		public CustomWebViewClient(WebViewActionListener actionListener)
		{
			super();
			
			this.actionListener = actionListener;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = true;
			
			// Checks run in order: hybridevent URLs go to the listener, "linkaction=open" URLs go
			// to a UrlLoadingTask, and returning false for anything else lets the WebView load it
			// normally. With a null listener, hybridevent URLs fall through to the later checks.
			if (actionListener != null && !TextUtils.isEmpty(url) && url.toLowerCase().startsWith(setupUrlStart))
				actionListener.onUrlChanged(url);
			else if (url.contains("linkaction=open")){
                new UrlLoadingTask(ActMain.this, url).execute();
			}else
				handled = false;
			
			return handled;
		}
	}
	
	public interface WebViewActionListener
	{
		void onUrlChanged(String url);
	}
	
	WebViewActionListener onWebViewAction = new WebViewActionListener() {
		
		@Override
		public void onUrlChanged(String url) {
			try
			{
				String actionName = Uri.parse(url).getQueryParameter("name");
				
				if (!TextUtils.isEmpty(actionName))
				{
					if (actionName.equalsIgnoreCase("settings"))
						doSetupUrl();
				}
			}
			catch (Exception ex)
			{
				GM.ShowError(ActMain.this, ex, String.format("Chyba při vykonávání akce z '%s'", url));
			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{
		    setContentView(R.layout.act_main);
    		
		    webView = (WebView) findViewById(R.id.webView); 
		    webView.setWebViewClient(new CustomWebViewClient(onWebViewAction));
		    webView.getSettings().setLoadsImagesAutomatically(true);
		    webView.getSettings().setJavaScriptEnabled(true);
		    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    	
		    // An empty webAppUrl in the loaded Setup means nothing is configured yet, so the setup
		    // dialog is shown instead of loading a page.
		    Setup setup = new Setup();
		    setup.load(getApplicationContext());
		    if (!TextUtils.isEmpty(setup.webAppUrl))
		    	webView.loadUrl(setup.webAppUrl);
		    else
		    	doSetupUrl();
		}
		catch (Exception ex)
		{
			// Any failure while building the view or loading setup is only shown as a toast; the
			// activity stays open.
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}
	private void doSetupUrl()
	{
		// Without a network the setup dialog is not shown; dismissing the error ends the activity.
		if (!GM.isNetworkAvailable(ActMain.this))
		{
			GM.ShowError(ActMain.this, R.string.errNetworkNotAvailable, new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			return;
		}
	
		DlgSetup dlg = new DlgSetup(ActMain.this, new DlgSetup.OKListener() {
			
			@Override
			public void onOK(Setup setup) {
		    	webView.loadUrl(setup.webAppUrl);	
			}
		});
		
		// Whenever the dialog is dismissed, the activity finishes.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dlg.show();
	}
	
	private void onBarCode(String bc)
	{
		// Escape the barcode so it stays inside the JavaScript string literal
		String safeBc = bc == null ? null : bc.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	   	// The escaped code is placed in single quotes: "A'1" becomes hybridAction('scan',
	   	// 'A\'1');. A null bc is formatted as the text null.
	   	String strCall = String.format("hybridAction('scan', '%s');", safeBc);
		webView.loadUrl("javascript: " + strCall);
	}
	
	private BroadcastReceiver scannerReceiver = null;
    
    /**
     * When false, every key event goes straight to the default dispatch.
     */
    public boolean enableKbScanner = true;
	private StringBuilder sbKbScan = new StringBuilder();
	/**
	 * True while wedge characters are buffered but no Enter has flushed them yet.
	 */
	public boolean isScanData()
	{
		return sbKbScan.length() > 0;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
  	boolean consumed =true;
  	  	
  	int action = event.getAction();
  	// Only down and multiple events are buffered; key-up events always reach the default dispatch.
  	// If a wedge types "1", "2" and then Enter, the buffer holds "12", onBarCode("12") runs and
  	// the buffer is cleared.
  	if (enableKbScanner && (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_MULTIPLE))
  	{
  		// A multiple event with no characters falls through to the key code checks below.
  		if (action == KeyEvent.ACTION_MULTIPLE)
  		{
  			String s = event.getCharacters();
  			if (!TextUtils.isEmpty(s))
  			{
  				sbKbScan.append(s);
  				return consumed;
  			}
  		}
  		
  		// Enter with an empty buffer is not consumed, so a plain Enter still reaches the page.
  		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
  		{
  			if (sbKbScan.length() > 0)
  			{
  				onBarCode(sbKbScan.toString());
  				sbKbScan.setLength(0);
  				return consumed;
  			}
  		}
  		else {
        // Keys with no Unicode character, such as arrows, are passed on rather than buffered.
        int c = event.getUnicodeChar();
        if (c != 0)
        {
        	sbKbScan.append((char)c);
        	return consumed;
        }
  		}
  	}
		consumed = super.dispatchKeyEvent(event);
		
		return consumed;
	}

	
	@Override
	protected void onResume()
	{
		// Plain Honeywell devices register no receiver; they scan through onKeyDown and
		// onActivityResult instead.
		if (isMotorola || isOpticon || isCaribe || isUnitech || isPointMobile || isHoneywellD75E)
		{
			// The receiver is created once and reused, but it is registered again on every resume.
			if (scannerReceiver == null)
				scannerReceiver = new BroadcastReceiver() {
					
					@Override
					public void onReceive(Context context, Intent intent) {
						try
						{
							String bc;
							
							// This branch order matches the filter order below, so a device that
							// matches several flags decodes with the same vendor whose action it
							// listens for. Motorola and Opticon share the default decoder.
							if (isHoneywellD75E)
								bc = ScannerHoneywell.d75eEndScan(intent);
							else
							if (isPointMobile)
								bc = ScannerPointMobile.endScan(intent);
							else
							if (isUnitech)
								bc = ScannerUnitech.endScan(intent);
							else
							if (isCaribe)
								bc = ScannerCARIBE.endScan(intent);
							else
								bc = ScannerMotorola.endScan(intent);
							
							onBarCode(bc);
						}
						catch (Exception ex)
						{
							GM.ShowError(ActMain.this, ex, "Scanner processing error!");
						}								
					}
				}; 

			IntentFilter filter = new IntentFilter();
			if (isHoneywellD75E)
				filter.addAction("com.honeywell.sample.action.BARCODE_DATA");
			else if (isPointMobile)
				filter.addAction("device.scanner.EVENT");
			else if (isUnitech)
				filter.addAction("unitech.scanservice.data");
			else if (isCaribe)
				filter.addAction("scan.rcv.message");
			else
				filter.addAction("cz.zenrario.android.scanner");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			registerReceiver(scannerReceiver, filter); 
			
			
			// Claims the scanner under the DEFAULT profile and asks for data as an intent carrying
			// the same action the filter above listens for.
			if (isHoneywellD75E) {//Request Claim Scanner Pro Tool
				final Bundle properties = new Bundle();
				properties.putBoolean("DPR_DATA_INTENT", true);
				properties.putString("DPR_DATA_INTENT_ACTION", "com.honeywell.sample.action.BARCODE_DATA");
				
				sendBroadcast(new Intent("com.honeywell.aidc.action.ACTION_CLAIM_SCANNER")
				.putExtra("com.honeywell.aidc.extra.EXTRA_PROFILE", "DEFAULT")
				.putExtra("com.honeywell.aidc.extra.EXTRA_PROPERTIES", properties));
			}

			else if (isUnitech)
			{
				// Starts the Unitech scan service, then sends a second broadcast that sets
				// scan2key to false.
				Bundle bundle  =  new  Bundle();
				bundle.putBoolean("close", true);
				Intent mIntent =  new Intent().setAction("unitech.scanservice.start").putExtras(bundle);
				sendBroadcast(mIntent);

				Bundle bundle1  =  new  Bundle();
				bundle1.putBoolean("scan2key",  false);
				mIntent =  new Intent().setAction("unitech.scanservice.scan2key_setting").putExtras(bundle1);
				sendBroadcast(mIntent);
			}

		}

		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The receiver exists only on devices that took the broadcast path, so other devices skip
		// unregistering.
		if (scannerReceiver != null)
			unregisterReceiver(scannerReceiver);

		// Releases the scanner claimed in onResume.
		if (isHoneywellD75E) {//Request Release Scanner Pro Tool
			sendBroadcast(new Intent("com.honeywell.aidc.action.ACTION_RELEASE_SCANNER"));
		}
		else if (isUnitech)
		{
			Bundle bundle =  new  Bundle();
			bundle.putBoolean("close", true);
			Intent mIntent = new Intent().setAction("unitech.scanservice.close").putExtras(bundle);
			sendBroadcast(mIntent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try
		{
			// The request code is not checked; any result other than success is ignored.
			if (isHoneywell)
    		{
    			if (resultCode == ScannerHoneywell.SCAN_RESULT_SUCCESSED)
    			{
    				String bc = ScannerHoneywell.endScan(intent);
    				onBarCode(bc);
    			}
    		}
		}
		catch (Exception e)
		{
			// Any failure while decoding is reported with one generic barcode-read error.
			GM.ShowError(this, R.string.errBarcodeRead);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isHoneywell)
		{
    		switch (keyCode)
    		{
    		    // On Honeywell every KEYCODE_UNKNOWN event is consumed, even when its scan code is
    		    // not one of the scan keys.
    		    case KeyEvent.KEYCODE_UNKNOWN:
    		    	// Scan buttons arrive without a key code; recognize them by scan code
    		    	switch (event.getScanCode())
    		    	{
    		    	   case ScannerHoneywell.LEFTSCANKEY:
    		    	   case ScannerHoneywell.RIGHTSCANKEY:
    		    	   case ScannerHoneywell.SCANKEY:
       		    		  ScannerHoneywell.startScan(this);
       		    		  break;
    		    	   default:
    		    	}
        		    return true;
    		}
		}
	
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed(){
		// super is not called, so Back never closes the activity; the page's hybridAction decides
		// what happens.
		String strCall = "hybridAction('back', '');";
		webView.loadUrl("javascript: " + strCall);
	}


}
