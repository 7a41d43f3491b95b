package com.king.moat;

public final class R
{
    /**
     * Hidden constructor. 
     */
    private R()
    {
        // Do not instantiate.
    }
}
