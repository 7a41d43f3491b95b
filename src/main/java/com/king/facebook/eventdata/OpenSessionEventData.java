package com.king.facebook.eventdata;

/**
 * The outcome of opening a session: the access token, or the error and whether the session expired.
 */
public class OpenSessionEventData
{
    /**
     * Without success, expired tells an expired session apart from other errors.
     */
    public boolean success;
    public boolean expired;
    public String accessToken;
    public String errorMessage;
}
