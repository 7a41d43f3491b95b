// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network.
package com.facebook.internal;

public final class ServerProtocol {
    public static String getAPIVersion() {
        return "v1.0";
    }
}
