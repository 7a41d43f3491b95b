package com.king.facebook.eventdata;

/**
 * The outcome of a permission request: the newly granted read or publish permissions, a cancel, or the error.
 */
public class PermissionEventData
{
    /**
     * The arrays hold only newly granted permissions, not every permission already granted.
     */
    public boolean success;
    public boolean canceled;
    public String accessToken;
    public String[] readPermissions;
    public String[] publishPermissions;
    public String errorMessage;
}
