// Stand-in for the national freight-tracking location SDK (com.hdgq.locationlib, not served): only the members this app calls.
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

/**
 * Two generations of the SDK call back here: the older one with onSuccess(), the newer one with
 * onSuccess(List). Callers override the one they use.
 */
public interface OnResultListener {
    default void onSuccess() {
    }

    default void onSuccess(List<ShippingNoteInfo> infos) {
    }

    void onFailure(String code, String msg);
}
