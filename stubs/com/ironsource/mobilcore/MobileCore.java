// Stand-in for ironSource's MobileCore ad SDK (an ad service is not rebuilt here): logs the ad
// units it is asked to load and show under the tag "MobileCore".
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {

    public enum AD_UNITS { INTERSTITIAL }

    public enum AD_UNIT_TRIGGER { DEFAULT }

    public static void loadAdUnit(AD_UNITS unit, AD_UNIT_TRIGGER trigger) {
        Log.i("MobileCore", "load " + unit + " " + trigger);
    }

    public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, Object callback) {
        // Only logs, where the real SDK shows an interstitial.
        Log.i("MobileCore", "show " + trigger);
    }
}
