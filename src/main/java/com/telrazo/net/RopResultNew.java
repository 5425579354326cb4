package com.telrazo.net;

/**
 * Reply of the REST services (driver-service/...): {code,message,data}. 100200 is success,
 * 100002 an invalid token.
 */
public class RopResultNew<T> {

	private int code;

	private String message;

	private T data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	public boolean isSuccess() {
		return code == 100200;
	}

	/**
	 * True when the token (session) is no longer valid.
	 */
	public boolean isValid() {
		return code == 100002;
	}
}
