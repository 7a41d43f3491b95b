package com.king.facebook.eventdata;

/**
 * A change of the current access token; a missing token is an empty string.
 */
public class TokenChangeEventData
{
    /**
     * oldToken is the token being replaced, and newToken is the one replacing it.
     */
    public String newToken;
    public String oldToken;
}
