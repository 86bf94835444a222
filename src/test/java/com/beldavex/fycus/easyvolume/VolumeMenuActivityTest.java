/*
 * Drives VolumeMenuActivity under Robolectric and checks the panel against the audio service's
 * ringer mode and stream volumes. It covers the stream grid, the silent box and vibrate icon, and
 * page switching. It also covers the ringer broadcast, the per-stream bar driven by keys, held
 * buttons and taps, back navigation, the settings link and the permission request at start. Each
 * test launches its own activity with launch. Posted work only runs when a test idles the main
 * looper, and the touch helpers dispatch raw MotionEvents so the views' own touch handling runs.
 */
package com.beldavex.fycus.easyvolume;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavex.fycus.easyvolume.EasyVolumeApplication.VolumeItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The volume panel, opened as the app's launcher activity in each case.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeMenuActivityTest {
    /**
     * The tests set and read volumes and ringer mode through this instance and expect the activity
     * to see the same state, both at launch and after its clicks.
     */
    private final AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

    /**
     * setup() runs create, start, post-create, resume and visible, so each test gets a resumed
     * activity with its layout in place; with a null intent the switcher starts on page 0.
     */
    private ActivityController<VolumeMenuActivity> launch(Intent intent) {
        return Robolectric.buildActivity(VolumeMenuActivity.class, intent).setup();
    }

    /**
     * Runs the tasks the main looper has ready, so posted work such as a page switch or the
     * setting panel opening happens at a point the test picks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the drawable was created from, so icons are compared by resource
     * rather than by drawable object.
     */
    private static int shownRes(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * The event has down time 0 and the given event time and goes through the view's normal
     * dispatch; recycle hands it back to the pool once dispatch returns.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down, move and up over 20 ms, moving from x 10 to 200 and down by dy; for dy 30 the y goes
     * 100, 115, 130.
     */
    private static void fling(View view, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 100, 0);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100 + dy / 2, 10);
        touch(view, MotionEvent.ACTION_UP, 200, 100 + dy, 20);
        idle();
    }

    /**
     * getDeclaredField looks only at the object's exact class, not its superclasses; the tests use
     * it to read the bar's private mMax and mProgress.
     */
    private static int field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(target);
    }

    /**
     * Sends only a key-down straight to the activity; no key-up follows.
     */
    private static void pressKey(VolumeMenuActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * Holds a bar button until the stream's volume has reached the target, then lets it go.
     */
    private void hold(View button, int stream, int target) {
        // The press is expected to keep stepping the volume while held; the loop idles until the
        // stream reaches target or 5 s of uptime pass, so a target never reached ends the wait
        // rather than hanging.
        touch(button, MotionEvent.ACTION_DOWN, 5, 5, 0);
        long end = SystemClock.uptimeMillis() + 5000;
        while (audio.getStreamVolume(stream) != target && SystemClock.uptimeMillis() < end) {
            idle();
        }
        // The release ends the stepping; the idle after it runs anything already posted before the
        // caller reads the volume.
        touch(button, MotionEvent.ACTION_UP, 5, 5, 0);
        idle();
    }

    @Test
    public void panelShowsStreamsRingerAndChosenPage() {
        // Silent is set before launch, so the checked box below must come from the activity's
        // start-up state, not from a broadcast.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // KEY_DEFAULT_PAGE 1 asks for the switcher's second page at start.
        VolumeMenuActivity activity = launch(new Intent().putExtra(VolumeMenuActivity.KEY_DEFAULT_PAGE, 1)).get();

        List<VolumeItemInfo> list = ((EasyVolumeApplication) activity.getApplication()).getList();
        GridView grid = activity.findViewById(R.id.volume_menu);
        // The grid shows six items; each is then matched by index to the application's list entry
        // for icon resource and title text.
        assertEquals(6, grid.getCount());
        for (int i = 0; i < list.size(); i++) {
            // getView with no view to reuse builds a fresh item, so the check covers the adapter's
            // binding rather than only items laid out on screen.
            View item = grid.getAdapter().getView(i, null, grid);
            ImageView icon = item.findViewById(R.id.volume_menu_item_image);
            TextView title = item.findViewById(R.id.volume_menu_item_text);
            assertEquals(list.get(i).mIconResId, shownRes(icon.getDrawable()));
            assertEquals(activity.getString(list.get(i).mTitleId), title.getText().toString());
        }
        assertTrue(((CheckBox) activity.findViewById(R.id.volume_mode_img)).isChecked());
        // With the ringer silent, the vibrate control shows ic_no_vibrate.
        assertEquals(R.drawable.ic_no_vibrate, shownRes(activity.findViewById(R.id.vibrate_mode_img).getBackground()));
        assertEquals(1, ((ImageSwitcher) activity.findViewById(R.id.volume_menu_switcher)).getDisplayedChild());
    }

    @Test
    public void buttonsAndLevelFlingsSwitchThePage() {
        VolumeMenuActivity activity = launch(null).get();
        ImageSwitcher switcher = activity.findViewById(R.id.volume_menu_switcher);
        assertEquals(0, switcher.getDisplayedChild());

        // Next and previous step the page one at a time; each switch is seen only after idle.
        activity.findViewById(R.id.menu_panel_next_btn).performClick();
        idle();
        assertEquals(1, switcher.getDisplayedChild());
        activity.findViewById(R.id.menu_panel_pre_btn).performClick();
        idle();
        assertEquals(0, switcher.getDisplayedChild());

        // From page 0 a fling with dy 30 moves to page 1; a further fling with dy 90 leaves it on
        // page 1.
        fling(switcher, 30);
        assertEquals(1, switcher.getDisplayedChild());
        fling(switcher, 90);
        assertEquals(1, switcher.getDisplayedChild());
    }

    @Test
    public void silentBoxSetsTheRingerMode() {
        VolumeMenuActivity activity = launch(null).get();
        CheckBox silent = activity.findViewById(R.id.volume_mode_img);
        assertFalse(silent.isChecked());

        // Each click toggles the box and the ringer follows it: checked sets silent, unchecked
        // sets normal.
        silent.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        silent.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void vibrateTapTurnsVibrationOn() {
        VolumeMenuActivity activity = launch(null).get();
        View vibrate = activity.findViewById(R.id.vibrate_mode_img);

        // On a fresh launch, one tap switches the control's background to ic_vibrate.
        vibrate.performClick();
        assertEquals(R.drawable.ic_vibrate, shownRes(vibrate.getBackground()));
    }

    @Test
    public void ringerBroadcastUpdatesThePanelUntilStop() {
        ActivityController<VolumeMenuActivity> controller = launch(null);
        VolumeMenuActivity activity = controller.get();
        CheckBox silent = activity.findViewById(R.id.volume_mode_img);

        // The mode is changed on the service and only then announced with the ringer broadcast, so
        // only the activity's receiver can update the box.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        assertTrue(silent.isChecked());

        // Vibrate leaves the box unchecked, and the panel's update must not change the ringer mode
        // itself.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        assertFalse(silent.isChecked());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        // After pause and stop, a normal-ringer broadcast no longer reaches the panel, so the box
        // keeps the checked state from the last silent broadcast.
        controller.pause().stop();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        assertTrue(silent.isChecked());
    }

    @Test
    public void gridItemOpensItsStreamAndTheBarSetsIt() throws Exception {
        // Music is set to 5 before launch, so the bar must open at 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        VolumeMenuActivity activity = launch(null).get();
        GridView grid = activity.findViewById(R.id.volume_menu);
        View panel = activity.findViewById(R.id.volume_setting_panel);

        // Position 1 is the music stream, as the icon and summary checks below show.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // Right after the click the panel is still invisible; only after idle is it visible with
        // the grid window hidden.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.volume_menu_window).getVisibility());
        ImageView icon = panel.findViewById(R.id.volume_setting_image);
        assertEquals(R.drawable.ic_volume_music, shownRes(icon.getDrawable()));
        assertEquals(activity.getString(R.string.volume_music_summary),
                ((TextView) panel.findViewById(R.id.volume_setting_text)).getText().toString());
        View progress = panel.findViewById(R.id.volume_progress);
        // For music the bar is expected to open with max 15 and progress 5.
        assertEquals(15, field(progress, "mMax"));
        assertEquals(5, field(progress, "mProgress"));

        // With the panel open, volume up raises music by one step, 5 to 6.
        pressKey(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Holding increase takes music from 6 to 8; holding decrease then brings it to 7, and the
        // bar's progress follows the stream.
        hold(panel.findViewById(R.id.progress_bar_btn_increase), AudioManager.STREAM_MUSIC, 8);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        hold(panel.findViewById(R.id.progress_bar_btn_decrease), AudioManager.STREAM_MUSIC, 7);
        assertEquals(7, field(progress, "mProgress"));
        View increase = panel.findViewById(R.id.progress_bar_btn_increase);
        // A press ended by cancel must stop the stepping just as a release does.
        touch(increase, MotionEvent.ACTION_DOWN, 5, 5, 0);
        touch(increase, MotionEvent.ACTION_CANCEL, 5, 5, 0);
        // Two sleeps with idles between them; the volume read after the second must equal the
        // first, so no step fires after the cancel.
        Thread.sleep(250);
        idle();
        int afterCancel = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        Thread.sleep(250);
        idle();
        assertEquals(afterCancel, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A down at x 1 falls on the bar's first dot, setting music to 1 without a move or up.
        touch(progress, MotionEvent.ACTION_DOWN, 1, 5, 0);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Volume down then takes music from 1 to 0.
        pressKey(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backReturnsToTheGridThenCloses() {
        VolumeMenuActivity activity = launch(null).get();
        GridView grid = activity.findViewById(R.id.volume_menu);
        View panel = activity.findViewById(R.id.volume_setting_panel);

        // The looper is not idled after the click, so the panel has not opened yet; this back
        // press does not stop it opening, and it is visible after idle.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // With the panel open, back closes it and shows the grid again instead of finishing.
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.volume_menu_window).getVisibility());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        // Tapping the panel's stream image also closes it, and the activity stays open.
        panel.findViewById(R.id.volume_setting_image).performClick();
        idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertFalse(activity.isFinishing());

        // Back with the grid showing finishes the activity.
        pressKey(activity, KeyEvent.KEYCODE_BACK);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsViewOpensTheVolumeSettingScreen() {
        VolumeMenuActivity activity = launch(null).get();

        activity.findViewById(R.id.ivSettings).performClick();
        // Only the started activity's class is checked, not its extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VolumeSettingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startAsksForPermissionsAndGrantRunsTheTaskAgain() {
        // The two permissions the activity asks for at start, in the order it asks.
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        VolumeMenuActivity activity = launch(null).get();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, asked.requestCode);
        assertEquals(List.of(perms), List.of(asked.requestedPermissions));

        // A partial grant leaves the last request as it was, so the start task does not run again.
        // A full grant runs it again, and since the app still lacks the permissions, it asks anew
        // with a new request object.
        activity.onRequestPermissionsResult(123, perms, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(123, perms, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        // Once the permissions are really granted, a fresh launch makes no request at all.
        shadowOf(activity.getApplication()).grantPermissions(perms);
        assertNull(shadowOf(launch(null).get()).getLastRequestedPermission());
    }
}
