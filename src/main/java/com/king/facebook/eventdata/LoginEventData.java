package com.king.facebook.eventdata;

/**
 * The outcome of a login: the access token, a cancel, or the error.
 */
public class LoginEventData
{
    /**
     * Without success, canceled tells a cancel apart from the error message.
     */
    public boolean success;
    public boolean canceled;
    public String accessToken;
    public String errorMessage;
}
