// Stand-in for the AdView ad SDK (an ad service, not rebuilt here): only what the app and its adapter call.
package com.galribex.manager;

import android.content.Context;

import com.galribex.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's side of an adapter: the contexts it hands over by ration key, and the ad events
 * that the adapters report, oldest first, as "event:key".
 */
public class AdViewManager {
    private final Map<String, Context> rationContexts = new HashMap<>();
    public final List<String> events = new ArrayList<>();

    public void setAdRationContext(String key, Context context) {
        rationContexts.put(key, context);
    }

    public Context getAdRationContext(String key) {
        return rationContexts.get(key);
    }

    public void report(String event, String key) {
        Tools.logInfo(event + ": " + key);
        events.add(event + ":" + key);
    }
}
