// Stands in for the AppMonet bidding SDK's settings (application id, banner listener switch).
package com.solberen.bidder;

public class AppMonetConfiguration {

    private final String applicationId;
    private final boolean bannerListenerDisabled;

    private AppMonetConfiguration(String applicationId, boolean bannerListenerDisabled) {
        this.applicationId = applicationId;
        this.bannerListenerDisabled = bannerListenerDisabled;
    }

    public static class Builder {
        private String applicationId;
        private boolean bannerListenerDisabled;

        public Builder applicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder disableBannerListener(boolean disable) {
            bannerListenerDisabled = disable;
            return this;
        }

        public AppMonetConfiguration build() {
            return new AppMonetConfiguration(applicationId, bannerListenerDisabled);
        }
    }
}
