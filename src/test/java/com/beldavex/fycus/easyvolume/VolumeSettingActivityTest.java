/*
 * Checks VolumeSettingActivity's choice of stream from the KEY_VOLUME_LIST_INDEX extra, and
 * VolumeProgress's rules on its own. Index 3 opens ring with its icon and summary, and the bar
 * sets STREAM_RING. Index 6, past the list, shows an empty summary, and the bar sets
 * STREAM_SYSTEM. progressRules drives a bare VolumeProgress with a recording listener to pin down
 * how steps and taps are reported.
 */
package com.beldavex.fycus.easyvolume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolumeSettingActivityTest {
    private final AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Sends a single down at (x, 5) to the progress view; the down alone picks the dot under x.
     */
    private static void tap(VolumeSettingActivity activity, float x) {
        activity.findViewById(R.id.volume_progress).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    @Test
    public void listIndexPicksTheStreamThatTheBarSets() {
        VolumeSettingActivity activity = Robolectric.buildActivity(VolumeSettingActivity.class,
                new Intent().putExtra(VolumeMenuActivity.KEY_VOLUME_LIST_INDEX, 3)).setup().get();
        assertEquals(R.drawable.ic_volume_ring,
                shadowOf(activity.findViewById(R.id.volume_setting_image).getBackground()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.volume_ring_summary),
                ((TextView) activity.findViewById(R.id.volume_setting_text)).getText().toString());

        // x 1 falls on the first dot, so ring becomes 1; decrease on the VolumeBar then lowers it
        // to 0.
        tap(activity, 1);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        ((VolumeBar) activity.findViewById(R.id.volume_setting_progress_bar)).decrease();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void indexPastTheListKeepsTheSystemStream() {
        VolumeSettingActivity activity = Robolectric.buildActivity(VolumeSettingActivity.class,
                new Intent().putExtra(VolumeMenuActivity.KEY_VOLUME_LIST_INDEX, 6)).setup().get();
        // An index outside the list gives no summary text.
        assertEquals("", ((TextView) activity.findViewById(R.id.volume_setting_text)).getText().toString());

        // The bar still sets a stream, the system one.
        tap(activity, 1);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    /**
     * Increase and decrease stay within 0..max and tell only changes; a tap picks dot
     * x / (16 + gap) + 1, and a dot past max is ignored.
     */
    @Test
    public void progressRules() {
        // Each report is recorded as +n or -n, n being the new progress.
        List<String> told = new ArrayList<>();
        VolumeProgress progress = new VolumeProgress(RuntimeEnvironment.getApplication(), null);
        progress.setOnProgressChangedListener(new VolumeProgress.OnProgressChangedListener() {
            public void onProgressIncrease(int pro) {
                told.add("+" + pro);
            }

            public void onProgressDecrease(int pro) {
                told.add("-" + pro);
            }
        });
        // setProgress reports nothing. From 1 with max 2, the first increase reports +2 and the
        // second, already at max, reports nothing. Decreases report -1 and -0, and the third,
        // already at 0, reports nothing.
        progress.setMax(2);
        progress.setProgress(1);
        progress.increase();
        progress.increase();
        progress.decrease();
        progress.decrease();
        progress.decrease();
        assertEquals(List.of("+2", "-1", "-0"), told);

        told.clear();
        progress.setMax(7);
        // Laid out at 376 by 20 so the view has a size before the taps.
        progress.layout(0, 0, 376, 20);
        // From progress 0, x 100 picks dot 2 and reports +2; x 1000 would pick a dot past max 7,
        // so it is ignored and nothing more is told.
        progress.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        progress.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, 10, 0));
        assertEquals(List.of("+2"), told);
    }
}
