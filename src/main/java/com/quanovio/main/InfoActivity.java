/*
 * Shows the bundled asset page index.html in a WebView inside the activity_info layout; its click
 * handler has an empty body.
 */
package com.quanovio.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.quanovio.redflyanalytics.R;

public class InfoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.quanovio.redflyanalytics.R.layout.activity_info);
		WebView webview = (WebView) this.findViewById(com.quanovio.redflyanalytics.R.id.infoWebview);
		webview.loadUrl("file:///android_asset/index.html");
	}

	@Override
	public void onClick(View v) {
		
	}

}
