/*
 * Shows the title passed in extras and offers two buttons that hand the "mainDetail" URL to an
 * external video player through ACTION_VIEW with a video MIME type, plus a button that opens Dmca.
 * Each player button first checks with the inherited appInstalledOrNot whether any of three player
 * packages is installed, and calls requiredApps if none is.
 */
package core;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.appsss.dijital.platform.R;

public class Watch extends Manager {
	ActionBar actionBar;
	String title, detail, packageName;
	String versionName = "1.0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		// Without extras, title and detail stay null.
		if (extras != null)
		{
			setTitle(extras.getString("mainTitle"));
			title = extras.getString("mainTitle");
			detail = extras.getString("mainDetail");
		}

		TextView uygulamaAd = (TextView) findViewById(R.id.tvAdi);
		uygulamaAd.setText(title);
		Button btMxPlayer = (Button) findViewById(R.id.btMxPlayer);
		btMxPlayer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The check passes if any one of the three packages is present, while the intent
				// below names one specific package.
				if (appInstalledOrNot("com.mxtech.videoplayer.ad") || appInstalledOrNot("com.mxtech.videoplayer.pro") || appInstalledOrNot("org.videolan.vlc.betav7neon")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setPackage("com.mxtech.videoplayer.ad");
					i.setDataAndType(Uri.parse(detail), "video/*");
					startActivity(i);
				} else {
					requiredApps();
				}
			}
		});

		Button btVlcPlayer = (Button) findViewById(R.id.btVlcPlayer);
		btVlcPlayer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the same three-package check as the first button but targets the other
				// package.
				if (appInstalledOrNot("com.mxtech.videoplayer.ad") || appInstalledOrNot("com.mxtech.videoplayer.pro") || appInstalledOrNot("org.videolan.vlc.betav7neon")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setPackage("org.videolan.vlc.betav7neon");
					i.setDataAndType(Uri.parse(detail), "video/*");
					startActivity(i);
				} else {
					requiredApps();
				}
			}
		});

		Button btCopyrights = (Button) findViewById(R.id.btCopyrights);
		btCopyrights.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Dmca.class));
			}
		});
	}
}
