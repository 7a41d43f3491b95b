package com.king.facebook.eventdata;

/**
 * Data access has expired and its reauthorization starts; DataAccessRefreshedData follows.
 */
public class DataAccessExpiredData
{
}
