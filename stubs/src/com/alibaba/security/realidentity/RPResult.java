// Stand-in for the Alibaba real-person verification SDK (com.alibaba.security.realidentity, native, not served): only the members this app calls.
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}
