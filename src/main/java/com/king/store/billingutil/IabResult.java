package com.king.store.billingutil;

/**
 * The outcome of a billing operation: a Play response code (0 is success), or one of IabHelper's
 * own negative codes.
 */
public class IabResult {
	private final int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public int getResponse() {
		return mResponse;
	}

	/**
	 * Only 0 is success, so every negative helper code counts as failure.
	 */
	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
