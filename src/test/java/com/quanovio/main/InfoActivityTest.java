/*
 * Starts InfoActivity under Robolectric and checks that its WebView loaded the bundled index.html
 * asset, then reads that asset itself to confirm the page holds the widget instructions.
 */
package com.quanovio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.quanovio.redflyanalytics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Test
	public void loadsItsPageFromTheAssets() throws Exception {
		InfoActivity screen = Robolectric.buildActivity(InfoActivity.class).setup().get();
		WebView page = screen.findViewById(R.id.infoWebview);
		assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream html = screen.getAssets().open("index.html")) {
			// The \A delimiter matches only the start of input, so next() returns the whole file
			// as one token.
			assertTrue(new Scanner(html, "UTF-8").useDelimiter("\\A").next().contains("Adding the widget"));
		}
	}
}
