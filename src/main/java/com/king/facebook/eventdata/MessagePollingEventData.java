package com.king.facebook.eventdata;

/**
 * The number of pending app requests, or the error.
 */
public class MessagePollingEventData
{
    /**
     * Stays 0 until set, so zero and unset look the same.
     */
    public int numberOfMessagesAvailable;
    public boolean error;
    public String errorMessage;
}
