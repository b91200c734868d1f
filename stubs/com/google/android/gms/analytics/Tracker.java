// Stand-in for Google Analytics' Tracker (an analytics service is not rebuilt here): logs each hit
// under the tag "Tracker" instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
        // Only logs, where the real Tracker sends the hit.
        Log.i("Tracker", String.valueOf(hit));
    }
}
