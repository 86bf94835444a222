// Stand-in for the AdView ad SDK (an ad service, not rebuilt here): only what the app and its adapter call.
package com.galribex;

import android.content.Context;

/**
 * The ad SDK's start-up settings, as the app's Builder calls set them.
 */
public class InitConfiguration {
    public enum UpdateMode { EVERYTIME }
    public enum BannerSwitcher { CANCLOSED }
    public enum AdSize { BANNER_AUTO_FILL }
    public enum RunMode { NORMAL }

    public UpdateMode updateMode;
    public BannerSwitcher bannerSwitcher;
    public AdSize adSize;
    public RunMode runMode;

    public static class Builder {
        private final InitConfiguration configuration = new InitConfiguration();

        public Builder(Context context) {
        }

        public Builder setUpdateMode(UpdateMode updateMode) {
            configuration.updateMode = updateMode;
            return this;
        }

        public Builder setBannerCloseble(BannerSwitcher bannerSwitcher) {
            configuration.bannerSwitcher = bannerSwitcher;
            return this;
        }

        public Builder setAdSize(AdSize adSize) {
            configuration.adSize = adSize;
            return this;
        }

        public Builder setRunMode(RunMode runMode) {
            configuration.runMode = runMode;
            return this;
        }

        public InitConfiguration build() {
            return configuration;
        }
    }
}
