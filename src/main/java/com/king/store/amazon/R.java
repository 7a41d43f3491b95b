package com.king.store.amazon;

public final class R {
    private R() {
    }
}
