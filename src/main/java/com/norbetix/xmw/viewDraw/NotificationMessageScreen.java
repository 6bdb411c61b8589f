/*
 * Shows one notification in full from a JSON string passed in the "json" intent extra. It displays
 * NOTIFY_CONTENT_MSG. When NOTIFY_EXTRA_INFO holds a usable CONTENT_DOWNLOAD_URL, it reveals a
 * button that starts DownloaderUtility for that URL. Tapping imageView1 closes the screen.
 */
package com.norbetix.xmw.viewDraw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.xmw.util.DownloaderUtility;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import org.json.JSONObject;

public class NotificationMessageScreen extends Activity{

	Activity activity;
	LinearLayout mainLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A missing or malformed "json" extra makes the JSONObject constructor throw. The outer
        // catch then leaves the layout's default text in place.
        Intent receivedIntent = getIntent();
		
		setContentView(R.layout.notification_message_screen);
		activity = this;
		
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		String json = receivedIntent.getStringExtra("json");
		try {
			
			
			Log.v("Debug"  ,   "receivedJsonString:  "+json); 
        
	        JSONObject jsonObject = new JSONObject(json);
	        
	        String message = jsonObject.getString("NOTIFY_CONTENT_MSG");
	        
	        addMessageToScreen(mainLayout,message);
	        
	        // The inner try means a missing NOTIFY_EXTRA_INFO or CONTENT_DOWNLOAD_URL still leaves
	        // the message on screen, just without the download button.
	        try {
	        	JSONObject properties = jsonObject.getJSONObject("NOTIFY_EXTRA_INFO");
	        	
	        	String downloadUrl = properties.getString("CONTENT_DOWNLOAD_URL");
	        	
	        	// Rejects null, the literal text "null" in any case, empty strings and anything
	        	// URLUtil.isValidUrl refuses; only a value passing all four shows the button.
	        	if(downloadUrl != null && 
	        			!downloadUrl.equalsIgnoreCase("null") && 
	        			downloadUrl.length() >0 && 
	        			URLUtil.isValidUrl(downloadUrl))
	        		addContentToScreen(mainLayout,downloadUrl);
	        } catch (Exception e) {
	        	e.printStackTrace();
			}
        
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// The screen is built only in onCreate, so a new intent changes what getIntent returns but
		// not the text already shown.
		setIntent(intent);
		activity = this;
	}
	
	private void addMessageToScreen(LinearLayout mainLayout,String message){
		TextView textView = (TextView) mainLayout.findViewById(R.id.textView1);
		textView.setText(message);
		textView.setTypeface(XmwUtils.getFont(activity,1));
		mainLayout.invalidate();
	}
	
	
	private void addContentToScreen(final LinearLayout mainLayout, final String url) {
		Button button = (Button) mainLayout.findViewById(R.id.button1);
		// This is the only place button1 is made visible, so it appears only for a URL that passed
		// the checks above.
		button.setVisibility(View.VISIBLE);
		button.setTypeface(XmwUtils.getFont(activity,1));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				XmwUtils xmwUtils = new XmwUtils();
				xmwUtils.showToast(
						activity,
						"Download started. You can check the progress in notification bar on the top.");

				DownloaderUtility downloaderUtility = new DownloaderUtility();
				// the stored URL is already absolute (checked with isValidUrl above)
				downloaderUtility
						.execute(
								activity,
								url,
								false);

			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
