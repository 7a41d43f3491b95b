package com.king.facebook.eventdata;

/**
 * The outcome of a game request dialog: the request id and its recipients, a cancel, or the error.
 */
public class DialogEventData
{
    /**
     * Without success, canceled tells a user's cancel apart from an error.
     */
    public boolean success;
    public boolean canceled;
    public String[] recipients;
    public String requestId;
    public String errorMessage;
}
