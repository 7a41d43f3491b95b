/*
 * Pairs each event data class with a fixed type code through an overloaded create, and the
 * constructor is private, so type always matches the class of data. A reader switches on type and
 * casts data to the matching class.
 */
package com.king.facebook;

import com.king.facebook.eventdata.CurrentUserEventData;
import com.king.facebook.eventdata.DataAccessExpiredData;
import com.king.facebook.eventdata.DataAccessRefreshedData;
import com.king.facebook.eventdata.DialogEventData;
import com.king.facebook.eventdata.LoginEventData;
import com.king.facebook.eventdata.MessagePollingEventData;
import com.king.facebook.eventdata.OpenSessionEventData;
import com.king.facebook.eventdata.PermissionEventData;
import com.king.facebook.eventdata.TokenChangeEventData;

/**
 * One queued result for native code: which kind of event it is, and its data.
 */
public class SdkEvent
{
    /**
     * Codes run 0 to 8 without gaps, one per data class; a new kind needs a new code, a data class
     * and a create overload.
     */
    public static final int CURRENT_USER = 0;
    public static final int DIALOG = 1;
    public static final int MESSAGE_POLLING = 2;
    public static final int PERMISSION = 3;
    public static final int TOKEN_CHANGE = 4;
    public static final int OPEN_SESSION = 5;
    public static final int LOGIN = 6;
    public static final int DATA_ACCESS_EXPIRED = 7;
    public static final int DATA_ACCESS_REFRESHED = 8;

    public final int type;
    /**
     * Held as Object; only the type code says which data class to cast it to.
     */
    public final Object data;

    private SdkEvent(int type, Object data)
    {
        this.type = type;
        this.data = data;
    }

    /**
     * A bare null literal matches every overload and will not compile; a null typed as one data
     * class yields that type with null data.
     */
    public static SdkEvent create(CurrentUserEventData data) { return new SdkEvent(CURRENT_USER, data); }

    public static SdkEvent create(DialogEventData data) { return new SdkEvent(DIALOG, data); }

    public static SdkEvent create(MessagePollingEventData data) { return new SdkEvent(MESSAGE_POLLING, data); }

    public static SdkEvent create(PermissionEventData data) { return new SdkEvent(PERMISSION, data); }

    public static SdkEvent create(TokenChangeEventData data) { return new SdkEvent(TOKEN_CHANGE, data); }

    public static SdkEvent create(OpenSessionEventData data) { return new SdkEvent(OPEN_SESSION, data); }

    public static SdkEvent create(LoginEventData data) { return new SdkEvent(LOGIN, data); }

    public static SdkEvent create(DataAccessExpiredData data) { return new SdkEvent(DATA_ACCESS_EXPIRED, data); }

    public static SdkEvent create(DataAccessRefreshedData data) { return new SdkEvent(DATA_ACCESS_REFRESHED, data); }
}
