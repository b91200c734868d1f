// Stand-in for Google Mobile Ads' banner AdView (an ad service is not rebuilt here): an empty view
// that logs the banner it would load under the tag "AdView" and measures as a banner strip.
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

    /** A banner's strip: the width it is given, 50dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
        // Only logs, where the real AdView fetches and shows a banner.
        Log.i("AdView", "load " + adSize + " " + adUnitId);
    }

    public void destroy() {
        Log.i("AdView", "destroy " + adUnitId);
    }
}
