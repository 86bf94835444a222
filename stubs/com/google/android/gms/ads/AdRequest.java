// Stand-in for Google Mobile Ads (an ad service, not served here): no network, only what the adapter calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
