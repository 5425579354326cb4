package com.telrazo.net;

import java.util.List;

/**
 * Reply of a Rop service. A successful reply is the business object itself and carries no
 * "code"; an error reply is {"code","message","solution","subErrors":[{"code","message"}]}.
 * Rop codes: 20 missing session, 21 invalid session, 25 invalid signature, 9 business error.
 */
public class RopResult {

	private String code;

	private String message;

	private List<SubError> subErrors;

	public static class SubError {
		private String code;
		private String message;
	}

	public boolean isSuccess() {
		return code == null || code.length() == 0;
	}

	/**
	 * True when the session is missing or no longer valid, so the user has to log in again.
	 */
	public boolean isValidateSession() {
		return "20".equals(code) || "21".equals(code);
	}

	/**
	 * True for a failed reply that has a message to show.
	 */
	public boolean needToast() {
		String msg = getErrorMsg();
		return !isSuccess() && msg != null && msg.length() > 0;
	}

	/**
	 * The first sub-error's message, else the envelope's message.
	 */
	public String getErrorMsg() {
		if (subErrors != null && !subErrors.isEmpty() && subErrors.get(0).message != null) {
			return subErrors.get(0).message;
		}
		return message;
	}

	/**
	 * The first sub-error's code, e.g. "isv.order-service-error:MONEY_NOT_ENOUGH"; "" when none.
	 */
	public String getSubErrorCode() {
		if (subErrors != null && !subErrors.isEmpty() && subErrors.get(0).code != null) {
			return subErrors.get(0).code;
		}
		return "";
	}
}
