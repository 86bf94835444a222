// Stand-in for the AdView ad SDK (an ad service, not rebuilt here): only what the app and its adapter call.
package com.galribex.util.obj;

/**
 * One ad network's slot: its application key, its unit key and the key of the host's context.
 */
public class Ration {
    public String key = null;
    public String key2 = null;
    public String suffixKey = null;
}
