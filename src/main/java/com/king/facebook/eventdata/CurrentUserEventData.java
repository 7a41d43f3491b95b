package com.king.facebook.eventdata;

/**
 * The outcome of a current user request: the user's id, first name and email, or the error.
 */
public class CurrentUserEventData
{
    /**
     * Fields left unset stay null, and error stays false.
     */
    public String id;
    public String nickname;
    public String email;
    public boolean error;
    public String errorMessage;
}
