// Stand-in for the Facebook SDK's com.facebook.share.model.AppInviteContent: the app link an
// invite carries.
package com.facebook.share.model;

/**
 * Only the app link is kept; the SDK class also carries a preview image URL.
 */
public final class AppInviteContent {
    private final String applinkUrl;

    private AppInviteContent(String applinkUrl) {
        this.applinkUrl = applinkUrl;
    }

    public String getApplinkUrl() {
        return applinkUrl;
    }

    public static final class Builder {
        private String applinkUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(applinkUrl);
        }
    }
}
