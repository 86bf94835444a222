/*
 * Dialog-like screen for adjusting one audio stream. It reads a list index from the launching
 * intent and looks up the matching entry in the application's list to pick the stream type, icon
 * and summary. It then fills a VolumeBar with that stream's maximum and current volume. As the
 * user steps the bar, both listener callbacks write the new level straight to AudioManager. When
 * the index is out of range, the field defaults are used: the system stream, its icon and an empty
 * summary.
 */
package com.beldavex.fycus.easyvolume;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class VolumeSettingActivity extends Activity implements VolumeProgress.OnProgressChangedListener {
    private static final String TAG = "VolumeSetting";
    private int mIconResId = R.drawable.ic_volume_system;
    private String mSummary = "";
    private int mVolumeType = AudioManager.STREAM_SYSTEM;
    private VolumeBar mProgressBar = null;
    private AudioManager mAudioManager = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        setContentView(R.layout.volume_setting);
        mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        // grabInfo must run first because setupViews reads mVolumeType, mIconResId and mSummary.
        grabInfo();
        setupViews();
    }

    private void setupViews() {
        LinearLayout settingWindow = (LinearLayout)findViewById(R.id.volume_setting_window);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The window is the screen width less 50 px, with its height wrapping the content.
        settingWindow.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels - 50, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView iv = (ImageView)findViewById(R.id.volume_setting_image);
        iv.setBackgroundResource(mIconResId);
        TextView tv = (TextView)findViewById(R.id.volume_setting_text);
        tv.setText(mSummary);
        mProgressBar = (VolumeBar)findViewById(R.id.volume_setting_progress_bar);
        int max = mAudioManager.getStreamMaxVolume(mVolumeType);
        // The max is set before the progress so the bar lays out the right number of circles for
        // the current level.
        mProgressBar.setMax(max);
        mProgressBar.setProgress(mAudioManager.getStreamVolume(mVolumeType));
        mProgressBar.setOnProgressChangedListener(this);
    }

    private void grabInfo() {
        // A missing extra falls back to index 0, the alarm entry.
        int volumeItemIndex = getIntent().getIntExtra(VolumeMenuActivity.KEY_VOLUME_LIST_INDEX, 0);
        EasyVolumeApplication easyVolume = (EasyVolumeApplication)getApplication();
        ArrayList<EasyVolumeApplication.VolumeItemInfo> infos = easyVolume.getList();
        // Only an index below the list size replaces the defaults.
        if (volumeItemIndex < infos.size()) {
            EasyVolumeApplication.VolumeItemInfo info = easyVolume.getList().get(volumeItemIndex);
            mVolumeType = info.mVolumeType;
            mSummary = getString(info.mSummaryId);
            mIconResId = info.mIconResId;
        }
    }

    @Override
    public void onProgressDecrease(int pro) {
        // FLAG_PLAY_SOUND plays a sound at the new level as feedback; both callbacks do the same
        // write.
        mAudioManager.setStreamVolume(mVolumeType, pro, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void onProgressIncrease(int pro) {
        mAudioManager.setStreamVolume(mVolumeType, pro, AudioManager.FLAG_PLAY_SOUND);
    }
}
