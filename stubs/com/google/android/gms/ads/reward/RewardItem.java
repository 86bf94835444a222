// Stand-in for Google Mobile Ads (an ad service, not served here): no network, only what the adapter calls.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
