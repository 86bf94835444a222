/*
 * Runs AdMobVideoAdapter the way the AdView host would. It registers the adapter with load,
 * creates it from the registry by key 93_video, and hands it the manager and a ration. It then
 * drives handle and showInstl and reads the events the manager records. RewardedVideoAd delivers
 * each load on the main looper's next turn and plays a loaded ad only once, so the order of
 * handle, showInstl and idle decides when events appear.
 */
package com.galribex.video.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.beldavex.fycus.easyvolume.VolumeMenuActivity;
import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.obj.Ration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The adapter run as the AdView host runs it; the test does the host's part.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobVideoAdapterTest {

    @Test
    public void registeredAdapterLoadsShowsAndReports() throws Exception {
        AdViewAdRegistry registry = new AdViewAdRegistry();
        AdMobVideoAdapter.load(registry);
        Class<?> adapterClass = registry.getAdapterClass("93_video");
        assertSame(AdMobVideoAdapter.class, adapterClass);

        // Created through the no-argument constructor, as a host holding only the registered class
        // must do.
        AdMobVideoAdapter adapter = (AdMobVideoAdapter) adapterClass.getDeclaredConstructor().newInstance();
        Activity activity = Robolectric.buildActivity(VolumeMenuActivity.class).setup().get();
        AdViewManager manager = new AdViewManager();
        // Filed under "video", the same key as ration.suffixKey, which also tags every event
        // below.
        manager.setAdRationContext("video", activity);
        Ration ration = new Ration();
        ration.key = "app-key";
        ration.key2 = "unit-key";
        ration.suffixKey = "video";
        adapter.initAdapter(activity, manager, ration);
        // One full play in order: loaded, click, start, rewarded end, closed.
        List<String> played = List.of("received:video", "click:video", "startPlay:video", "endPlayRewarded:video", "closed:video");

        // Asked for before it has loaded: it plays when it loads.
        adapter.handle();
        // showInstl before the load has run records nothing; idling delivers the load, and the
        // pending show then plays it in full.
        adapter.showInstl(activity);
        assertEquals(List.of(), manager.events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(played, manager.events);

        // Asked for once loaded: it plays at once.
        manager.events.clear();
        // A second handle loads a new ad and the idle reports only received; showInstl then plays
        // it at once with no further idle.
        adapter.handle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("received:video"), manager.events);
        adapter.showInstl(activity);
        assertEquals(played, manager.events);

        // Error code 3 goes straight to the listener and adds failed:video after the five play
        // events, at index 5.
        adapter.onRewardedVideoAdFailedToLoad(3);
        assertEquals("failed:video", manager.events.get(5));
    }
}
