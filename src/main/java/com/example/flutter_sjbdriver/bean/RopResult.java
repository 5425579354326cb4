package com.example.flutter_sjbdriver.bean;

/**
 * Base of the Rop router replies. A failed call answers the error envelope, which carries a
 * "code"; a successful one answers the business object itself, without it.
 */
public class RopResult {

    private String code;

    public boolean isSuccess() {
        return code == null || code.length() == 0;
    }
}
