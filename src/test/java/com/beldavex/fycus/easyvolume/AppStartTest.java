/*
 * Boots the launcher activity under Robolectric and checks what the application set up on the way.
 * The test reaches the application through the built activity. It checks that the application is
 * the one getIntances returns and that its stream list follows VOLUME_TYPE. It also checks that
 * the single AdViewBannerManager holds the app's InitConfiguration and AdConfig.keySet.
 */
package com.beldavex.fycus.easyvolume;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.galribex.InitConfiguration;
import com.galribex.manager.AdViewBannerManager;
import com.zalvinix.adviewlibrary.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the host creates EasyVolumeApplication from the manifest, then opens the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsWithTheStreamListAndTheAdSdk() {
        VolumeMenuActivity activity = Robolectric.buildActivity(VolumeMenuActivity.class).setup().get();

        EasyVolumeApplication app = (EasyVolumeApplication) activity.getApplication();
        assertSame(app, EasyVolumeApplication.getIntances());
        // Copies each list item's mVolumeType in list order, so assertArrayEquals checks both
        // which streams are present and their order against VOLUME_TYPE.
        int[] types = new int[app.getList().size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = app.getList().get(i).mVolumeType;
        }
        assertArrayEquals(EasyVolumeApplication.VOLUME_TYPE, types);

        // getInstance returns the one process-wide manager, so this reads whatever init call the
        // app made at start; assertSame proves it holds the app's own objects, not equal copies.
        AdViewBannerManager manager = AdViewBannerManager.getInstance(app);
        InitConfiguration config = manager.initConfiguration;
        assertSame(EasyVolumeApplication.initConfiguration, config);
        assertEquals(InitConfiguration.UpdateMode.EVERYTIME, config.updateMode);
        assertEquals(InitConfiguration.BannerSwitcher.CANCLOSED, config.bannerSwitcher);
        assertEquals(InitConfiguration.AdSize.BANNER_AUTO_FILL, config.adSize);
        assertEquals(InitConfiguration.RunMode.NORMAL, config.runMode);
        assertSame(AdConfig.keySet, manager.keySet);
    }
}
