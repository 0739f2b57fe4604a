// Stands in for the MoPub ad SDK's consent manager: it keeps whether consent was given.
package com.mopub.common.privacy;

public class PersonalInfoManager {

    private boolean consent;

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }

}
