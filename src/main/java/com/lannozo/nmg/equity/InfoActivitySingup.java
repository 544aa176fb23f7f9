/*
 * Shows the bundled terms-and-conditions page. It sets the header text, loads an HTML asset into
 * the WebView and makes infoLink fire a view intent. If no app handles that intent, a toast is
 * shown instead.
 */
package com.lannozo.nmg.equity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

public class InfoActivitySingup extends Activity {


	TextView infoLink;	
	TextView info_header;
	WebView mainWebView1;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		
		infoLink=(TextView)findViewById(R.id.infoLink);	
		info_header=(TextView)findViewById(R.id.info_header);
		mainWebView1 = (WebView) findViewById(R.id.mainWebView1);
		// Transparent so the layout's own background shows behind the loaded page.
		mainWebView1.setBackgroundColor(Color.TRANSPARENT);
		
		infoLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(InfoActivitySingup.this, "No app can open this link", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
			info_header.setText("Terms & Condition");
			mainWebView1.loadUrl("file:///android_asset/info_faq_html/terms_and_condition.html");
		
	}
	
	
}
