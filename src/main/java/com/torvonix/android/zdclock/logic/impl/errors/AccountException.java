package com.torvonix.android.zdclock.logic.impl.errors;

/**
 * An account request failed. The code is the server's result code, or a negative local code
 * (-2 bad email, -3 bad password, -1 no answer).
 */
public final class AccountException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public AccountException(int errorCode) {
		super("account error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
