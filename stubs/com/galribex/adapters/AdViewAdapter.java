// Stand-in for the AdView ad SDK (an ad service, not rebuilt here): only what the app and its adapter call.
package com.galribex.adapters;

import android.content.Context;

import com.galribex.manager.AdViewManager;
import com.galribex.util.obj.Ration;

/**
 * The base of every ad network adapter: it keeps the host's manager and ration, and hands each
 * ad event on to the manager.
 */
public abstract class AdViewAdapter {
    protected AdViewManager manager = null;
    protected Ration ration = null;
    /**
     * Set by showInstl: the ad is to be shown once it has loaded.
     */
    protected boolean isShow = false;

    public void initAdapter(Context context, AdViewManager manager, Ration ration) {
        this.manager = manager;
        this.ration = ration;
    }

    public abstract void handle();

    public abstract void clean();

    public void showInstl(Context context) {
        isShow = true;
    }

    protected void onAdRecieved(Context context, String key, Ration ration) {
        manager.report("received", key);
    }

    protected void onAdClick(Context context, String key, Ration ration) {
        manager.report("click", key);
    }

    protected void onAdStartPlay(Context context, String key, Ration ration) {
        manager.report("startPlay", key);
    }

    protected void onAdEndPlay(Context context, String key, Ration ration, boolean rewarded) {
        manager.report(rewarded ? "endPlayRewarded" : "endPlay", key);
    }

    protected void onAdClosed(Context context, String key, Ration ration) {
        manager.report("closed", key);
    }

    protected void onAdFailed(Context context, String key, Ration ration) {
        manager.report("failed", key);
    }
}
