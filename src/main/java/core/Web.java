/*
 * Shows the "mainDetail" URL in a WebView with JavaScript enabled, titled with "mainTitle", and
 * keeps link navigation inside the view. It shows ads according to string preferences. onStart
 * adds one to the "openingCount" preference each time the activity starts and may send an
 * analytics event. The interstitial ads in onCreate appear only when that count is a multiple of
 * 3. Because onCreate runs before onStart, onCreate sees the count left by earlier starts.
 */
package core;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mobilcore.MobileCore;

import net.appsss.dijital.platform.R;

public class Web extends Manager
{
	ActionBar actionBar;
	String baslik, adres, packageName ;
	String versionName = "1.0";
	WebView webView;
	final Activity activity = this;
	private AdView adView;


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// The up arrow behaves like back; all other items go to the superclass.
			case android.R.id.home:
				// Geri don
				onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	public String sureNo = null;
	
	protected ImageView icon;
	protected TextView title;
	private InterstitialAd interstitial;
	int numara=0;

	private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webdetay);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Get data via the key
			setTitle(extras.getString("mainTitle"));
			baslik = extras.getString("mainTitle");
			adres = extras.getString("mainDetail");
		}

		webView = (WebView) findViewById(R.id.website);
		webView.getSettings().setJavaScriptEnabled(true);
		// WebView progress runs from 0 to 100, while window progress runs from 0 to 10000, so 45
		// becomes 4500. The title shows the loading tag until progress reaches 100.
		webView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress)
			{
				activity.setTitle(baslik + " " + getString(R.string.tagLoading));
				activity.setProgress(progress * 100);
				if (progress == 100)
				{
					activity.setTitle(baslik);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient()
		{
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
			}

			// Loading each URL in the same view and returning true keeps navigation in this
			// activity instead of opening another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});

		webView.loadUrl(adres.toString());

		// Reklamlar - Mobilecore
		if (getPref("showmobilecore").equalsIgnoreCase("1"))
		{
			// openingCount must hold an integer string, or Integer.valueOf throws. A count of 6
			// shows the ad and a count of 7 does not.
			if (Integer.valueOf(getPref("openingCount")) % 3 == 0)
			{
				MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
				MobileCore.showInterstitial(this, MobileCore.AD_UNIT_TRIGGER.DEFAULT, null);
			}
		}

		// Reklamlar - Admob
		if (getPref("showadmob").equalsIgnoreCase("1"))
		{
			// The banner is added to mainLayout at runtime using the unit id from the "adMob"
			// preference, and onDestroy releases it.
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getPref("adMob"));
			LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
			layout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		// Reklamlar - Interstitial
		if (getPref("showinters").equalsIgnoreCase("1"))
		{
			if (Integer.valueOf(getPref("openingCount")) % 3 == 0)
			{
				// Create the interstitial.
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(getPref("interstitial"));

				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);

				// Set the adListener
				interstitial.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded()
					{
						// The ad is shown as soon as it finishes loading.
						displayInterstitial();
					}
				});
			}
		}
	}

	public void displayInterstitial()
	{
		// The isLoaded guard skips show if the ad is not ready.
		if (interstitial.isLoaded())
		{
			interstitial.show();
		}
	}

	protected void onStart()
	{
		super.onStart();
		// Adds one to the stored count, for example turning "5" into "6". It runs on every start,
		// including returning to the foreground, not once per page.
		setPref("openingCount", String.valueOf(Integer.valueOf(getPref("openingCount")) + 1));
		Log.i("openingCount", getPref("openingCount"));
		
		// Analytics stays on unless the preference is exactly "0". A new tracker is created on
		// every start.
		if (!getPref("analytics").equalsIgnoreCase("0"))
		{
			mTracker = GoogleAnalytics.getInstance(Web.this).newTracker(R.xml.global_tracker);
			mTracker.send(new HitBuilders.EventBuilder().setCategory("Active").setAction("Web").build());

		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// adView exists only when the "showadmob" branch in onCreate ran.
		if (adView != null)
		{
			adView.destroy();
		}
	}
}
