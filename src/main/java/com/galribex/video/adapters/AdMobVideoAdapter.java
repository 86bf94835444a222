/*
 * Connects AdMob rewarded video to the ad framework. load registers the class under a network key
 * when the Play Services ad SDK is on the classpath, initAdapter resolves the Activity from the
 * manager, and handle initialises MobileAds and starts loading. SDK listener callbacks are
 * translated into the base class's received, click, start, reward, closed and failed
 * notifications. showInstl shows only an already loaded ad, and if isShow is set when loading
 * finishes the ad is shown then. initAdapter must precede handle, because handle uses the stored
 * activity.
 */
package com.galribex.video.adapters;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;

public class AdMobVideoAdapter extends AdViewAdapter implements RewardedVideoAdListener {

	private RewardedVideoAd mRewardedVideoAd;
	private Activity activity;
	private String key;

	private static int networkType() {
		return 93;
	}
	
	public static void load(AdViewAdRegistry registry) {
		try {
			// Class.forName throws rather than return null when the class is absent, and the empty
			// catch then skips registration.
			if (Class.forName("com.google.android.gms.ads.AdRequest") != null) { // Check if Google Play Services SDK in the Classpath
				// The registry key is the network number followed by "_video".
				registry.registerClass(networkType()+"_video", AdMobVideoAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}
	
	@Override
	public void initAdapter(Context context, AdViewManager manager,Ration ration) {
		super.initAdapter(context,manager,ration);
		key = ration.suffixKey;
		// The context the manager holds for this key must be an Activity, or the cast throws
		// ClassCastException.
		activity = (Activity) manager.getAdRationContext(key);
	}
	
	@Override
	public void handle() {
		MobileAds.initialize(activity,ration.key);
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		// An ad that is already loaded is not requested again, so repeated handle calls reuse it.
		if(!mRewardedVideoAd.isLoaded()){
			mRewardedVideoAd.loadAd(ration.key2,new AdRequest.Builder().build());
		}
	}
	
	@Override
	public void showInstl(Context context) {
		if(mRewardedVideoAd.isLoaded()){
			show();
		}
		// The base showInstl runs whether or not the ad was shown.
		super.showInstl(context);
	}
	
	public void show() {
		mRewardedVideoAd.show();
	}
	
	@Override
	public void clean() {
		
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		Tools.logInfo("onRewardedVideoAdLoaded");
		// The framework is told about the received ad before any pending show request is served.
		onAdRecieved(activity,key,ration);
		if(isShow){
			isShow = false;
			show();
		}
	}

	@Override
	public void onRewardedVideoAdOpened() {
		Tools.logInfo("onAdClick");
		// The SDK's opened event is reported as a click.
		super.onAdClick(activity,key,ration);
	}

	@Override
	public void onRewardedVideoStarted() {
		Tools.logInfo("onAdDisplayed");
		super.onAdStartPlay(activity,key, ration);
	}
	
	@Override
	public void onRewardedVideoAdClosed() {
		super.onAdClosed(activity,key,ration);
	}
	
	@Override
	public void onRewardedVideoCompleted() {
		
	}
	

	@Override
	public void onRewarded(RewardItem rewardItem) {
		Tools.logInfo("onAdRewardActionCompleted");
		// A granted reward is reported as the end of play with true.
		super.onAdEndPlay(activity,key, ration, true);
	}
	
	@Override
	public void onRewardedVideoAdLeftApplication() {
		
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		Tools.logInfo("errorCode:\n0:Something happened internally; for instance, an invalid response was received from the ad server.\n1:The ad request was invalid; for instance, the ad unit ID was incorrect.\n2：The ad request was unsuccessful due to network connectivity.\n3：The ad request was successful, but no ad was returned due to lack of ad inventory.");
		Tools.logInfo("AdMob failure, ErrorCode="+errorCode);
		// The failure reaches the framework without the error code, which is only logged.
		super.onAdFailed(activity,key, ration);
	}
}
