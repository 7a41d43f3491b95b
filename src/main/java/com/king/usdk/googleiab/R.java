package com.king.usdk.googleiab;

public final class R {
	private R() {}
}
