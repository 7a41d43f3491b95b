package com.king.facebook.eventdata;

/**
 * The outcome of a data access reauthorization, with the declined permissions joined by commas.
 */
public class DataAccessRefreshedData
{
    /**
     * Two declined permissions a and b arrive as "a,b".
     */
    public boolean canceled;
    public boolean success;
    public String declinedPermissions;
}
