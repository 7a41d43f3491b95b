package com.king.core;

/**
 * The platform managed setup that the game hands to its view when it starts the game thread.
 */
public class PlatformSetup {
}
