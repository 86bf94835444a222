// Stand-in for the AdView ad SDK (an ad service, not rebuilt here): only what the app and its adapter call.
package com.galribex;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter classes by their network key, for the host to create.
 */
public class AdViewAdRegistry {
    private final Map<String, Class<?>> adapterClasses = new HashMap<>();

    public void registerClass(String key, Class<?> adapterClass) {
        adapterClasses.put(key, adapterClass);
    }

    public Class<?> getAdapterClass(String key) {
        return adapterClasses.get(key);
    }
}
