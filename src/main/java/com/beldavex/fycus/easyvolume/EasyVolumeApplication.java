/*
 * Holds app-wide state for the volume screens. On creation it builds a fixed list of six volume
 * entries, each pairing an AudioManager stream with icon, title and summary resources, and
 * publishes itself through a static reference. It also configures the banner ad manager.
 * VolumeSettingActivity reads the list through getList and indexes it by a position passed in its
 * intent. The list is built before super.onCreate and the static instance is set after it, so the
 * static getter returns null until onCreate has run.
 */
package com.beldavex.fycus.easyvolume;

import android.app.Application;
import android.media.AudioManager;

import com.galribex.InitConfiguration;
import com.galribex.manager.AdViewBannerManager;
import com.zalvinix.adviewlibrary.AdConfig;

import java.util.ArrayList;

public class EasyVolumeApplication extends Application {
    /**
     * Describes one volume row: the stream constant handed to AudioManager plus resource ids for
     * its icon, title and summary text; as a non-static inner class each instance keeps a
     * reference to the application.
     */
    public class VolumeItemInfo {
        public int mVolumeType = 0;
        public int mIconResId = 0;
        public int mTitleId = 0;
        public int mSummaryId = 0;

        VolumeItemInfo(int volumeType, int iconResId, int titleId, int summaryId) {
            mVolumeType = volumeType;
            mIconResId = iconResId;
            mTitleId = titleId;
            mSummaryId = summaryId;
        }
    }

    /**
     * Assigned in onCreate; callers that read it before then get null.
     */
    public static EasyVolumeApplication intances = null;
    public static EasyVolumeApplication getIntances() {
        return intances;
    }

    /**
     * Lists the same six streams in the same order as initList, but the list entries are built
     * from their own constants rather than from this array.
     */
    public static final int[] VOLUME_TYPE = {AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL};
    private ArrayList<VolumeItemInfo> mSoundList = null;

    @Override
    public void onCreate() {
        initList();
        super.onCreate();
        intances = this;
        initAdView();
    }

    public static InitConfiguration initConfiguration;
    /**
     * The built configuration is kept in the static field so other code can read it, and is then
     * passed with the key set to the banner manager's init.
     */
    private void initAdView(){
        initConfiguration = new InitConfiguration.Builder(this)
                .setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME)
                .setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED)
                .setAdSize(InitConfiguration.AdSize.BANNER_AUTO_FILL)
                .setRunMode(InitConfiguration.RunMode.NORMAL)
                .build();
        AdViewBannerManager.getInstance(this).init(initConfiguration, AdConfig.keySet);
    }

    /**
     * The insertion order defines the index VolumeSettingActivity receives: 0 alarm, 1 music, 2
     * notification, 3 ring, 4 system, 5 voice call.
     */
    private void initList() {

        mSoundList = new ArrayList<>();

        mSoundList.add(new VolumeItemInfo(AudioManager.STREAM_ALARM, R.drawable.ic_volume_alarm, R.string.volume_alarm, R.string.volume_alarm_summary));
        mSoundList.add(new VolumeItemInfo(AudioManager.STREAM_MUSIC, R.drawable.ic_volume_music, R.string.volume_music, R.string.volume_music_summary));
        mSoundList.add(new VolumeItemInfo(AudioManager.STREAM_NOTIFICATION, R.drawable.ic_volume_notification, R.string.volume_notification, R.string.volume_notification_summary));
        mSoundList.add(new VolumeItemInfo(AudioManager.STREAM_RING, R.drawable.ic_volume_ring, R.string.volume_ring, R.string.volume_ring_summary));
        mSoundList.add(new VolumeItemInfo(AudioManager.STREAM_SYSTEM, R.drawable.ic_volume_system, R.string.volume_system, R.string.volume_system_summary));
        mSoundList.add(new VolumeItemInfo(AudioManager.STREAM_VOICE_CALL, R.drawable.ic_volume_call, R.string.volume_voice_call, R.string.volume_voice_call_summary));
    }

    /**
     * Returns the live list rather than a copy, so a caller that modifies it changes what every
     * screen sees.
     */
    public ArrayList<VolumeItemInfo> getList() {
        return mSoundList;
    }
}
