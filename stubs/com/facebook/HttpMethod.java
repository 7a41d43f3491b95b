// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network.
package com.facebook;

/**
 * Holds only GET, while the SDK's enum also has POST and DELETE.
 */
public enum HttpMethod {
    GET
}
