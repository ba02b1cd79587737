/*
 * Entry point for an image shared into the app. When the intent has an image MIME type and an
 * EXTRA_STREAM Uri, it saves a STORY ShareData on the app object. In every case it then opens the
 * splash screen and closes itself.
 */
package com.branetec.mobile.component.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.splashscreen.SplashScreenActivity;

public class ShareStoryActivity extends Activity {
	private static final String TAG = "ShareStoryActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// The null check has to come first because contains cannot run on a missing type; a type
		// such as image/png passes.
		if (intent.getType() != null && intent.getType().contains("image/")) {
			final Uri images = (Uri) intent
					.getParcelableExtra(Intent.EXTRA_STREAM);
			if (images != null) {
				final ShareData sharedData = new ShareData(ShareType.STORY,
						images);
				HpBranetecApp.setShareData(sharedData);
				Logger.log(TAG, "ShareData: " + sharedData);
			}
		}
		Intent launchServiceIntent = new Intent(getApplicationContext(),
				SplashScreenActivity.class);
		startActivity(launchServiceIntent);
		finish();
	}
}
