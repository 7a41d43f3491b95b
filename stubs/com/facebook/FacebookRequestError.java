// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network.
package com.facebook;

public final class FacebookRequestError {
    private final int mErrorCode;
    private final int mSubErrorCode;
    private final String mErrorMessage;

    public FacebookRequestError(int errorCode, int subErrorCode, String errorMessage) {
        mErrorCode = errorCode;
        mSubErrorCode = subErrorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getSubErrorCode() {
        return mSubErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
