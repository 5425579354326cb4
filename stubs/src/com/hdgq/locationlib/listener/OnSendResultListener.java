// Stand-in for the national freight-tracking location SDK (com.hdgq.locationlib, not served): only the members this app calls.
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnSendResultListener {
    void onSuccess(List<ShippingNoteInfo> infos);

    void onFailure(String code, String msg, List<ShippingNoteInfo> infos);
}
