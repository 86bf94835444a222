// Stand-in for the AdView ad SDK (an ad service, not rebuilt here): only what the app and its adapter call.
package com.galribex.manager;

import android.content.Context;

import com.galribex.InitConfiguration;

/**
 * One per process: keeps the configuration and the platform keys that the app starts it with.
 */
public class AdViewBannerManager {
    private static AdViewBannerManager instance = null;

    public InitConfiguration initConfiguration = null;
    public String[] keySet = null;

    public static synchronized AdViewBannerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewBannerManager();
        }
        return instance;
    }

    public void init(InitConfiguration initConfiguration, String[] keySet) {
        this.initConfiguration = initConfiguration;
        this.keySet = keySet;
    }
}
