// Stand-in for Google Mobile Ads' banner AdView (an ad service is not rebuilt here): an empty view
// that logs the banner it would load under the tag "AdView".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "load " + adSize + " " + adUnitId);
    }
}
