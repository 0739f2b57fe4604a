// Stand-in for the Facebook SDK's LoginResult: the token a login produced and what it granted.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> grantedPermissions;
    private final Set<String> deniedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> grantedPermissions, Set<String> deniedPermissions) {
        this.accessToken = accessToken;
        this.grantedPermissions = grantedPermissions;
        this.deniedPermissions = deniedPermissions;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return grantedPermissions;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return deniedPermissions;
    }
}
