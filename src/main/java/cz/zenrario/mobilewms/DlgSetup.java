/*
 * Dialog for entering the web application URL. It preloads the saved value through Setup, checks
 * that the trimmed entry is not empty, saves it, and passes it to an OKListener. The positive
 * button's click handling is replaced in onCreate, so the dialog closes on OK only when that check
 * passes.
 */
package cz.zenrario.mobilewms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class DlgSetup extends AlertDialog {
    
    public interface OKListener
    {
   	 void onOK(Setup setup);
    }
    
    private OKListener okListener = null;
    
    public Setup data = new Setup();

	private EditText etUrl;

	public DlgSetup(Context context, OKListener okListener) {        
        super(context);

        this.okListener = okListener;
        
        setTitle(R.string.cmdSetup);
        setCancelable(true);
        setIcon(R.drawable.ic_dialog_option);
        
        // The context must be an Activity, or this cast throws.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View vContent = inflater.inflate(R.layout.setup, null);
        setView(vContent);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The real handler is attached in onCreate so that invalid input keeps the dialog open
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.labelOk), new DialogInterface.OnClickListener() {
        	
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

        etUrl = (EditText) vContent.findViewById(R.id.etUrl);
 
        data.load(context);
       	// If no URL is saved, the field is filled with a default address.
       	etUrl.setText((!TextUtils.isEmpty(data.webAppUrl) ? data.webAppUrl : "https://mobile.wms.example/"));
    }
    
    private View.OnClickListener onBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == getButton(DialogInterface.BUTTON_POSITIVE))
			{
				data.webAppUrl = etUrl.getText().toString().trim();
				if (TextUtils.isEmpty(data.webAppUrl))
				{
					GM.ShowError(getContext(), R.string.errEnterWebAppUrl);
					return;
				}
				
				data.save(getContext());
				
				// The owner's dismiss listener is cleared first so that confirming does not run
				// it. In ActMain that listener finishes the activity, so only cancel or back
				// closes the app.
				setOnDismissListener(null);				
				dismiss();					
				if (okListener != null)
					okListener.onOK(data);
					
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run after super.onCreate, because the button exists only then. A View click
		// listener bypasses AlertDialog's automatic dismiss on click.
		getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onBtnClick);
	}
}
