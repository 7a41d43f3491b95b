// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network. Tests set the current token.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final Set<String> mPermissions;
    private final Date mExpires;
    private final Date mDataAccessExpirationTime;

    public AccessToken(String token, Collection<String> permissions, Date expires, Date dataAccessExpirationTime) {
        mToken = token;
        mPermissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        mExpires = expires;
        mDataAccessExpirationTime = dataAccessExpirationTime;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Replaces the current token and tells the tracking AccessTokenTrackers.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = sCurrent;
        sCurrent = token;
        // Trackers hear of the change at once on the caller's thread; the SDK sends it as a local
        // broadcast.
        AccessTokenTracker.notifyChanged(old, token);
    }

    /**
     * With no server to ask, a refresh renews the current token with the permissions it has.
     */
    public static void refreshCurrentAccessTokenAsync() {
        if (sCurrent != null) {
            setCurrentAccessToken(new AccessToken(sCurrent.mToken, sCurrent.mPermissions, sCurrent.mExpires,
                    sCurrent.mDataAccessExpirationTime));
        }
    }

    public String getToken() {
        return mToken;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public Date getExpires() {
        return mExpires;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }

    public Date getDataAccessExpirationTime() {
        return mDataAccessExpirationTime;
    }

    public boolean isDataAccessExpired() {
        return new Date().after(mDataAccessExpirationTime);
    }
}
