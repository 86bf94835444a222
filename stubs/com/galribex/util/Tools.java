// Stand-in for the AdView ad SDK (an ad service, not rebuilt here): only what the app and its adapter call.
package com.galribex.util;

import android.util.Log;

public class Tools {
    public static void logInfo(String message) {
        Log.i("AdView", message);
    }
}
