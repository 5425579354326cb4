// Stand-in for the ZXing Barcode Scanner app's ViewfinderResultPointCallback (com.google.zxing.client.android, not served): only the members this app calls.
package com.google.zxing.client.android;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/** Hands each point the decoder finds on to the viewfinder, which marks it. */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        if (viewfinderView != null) {
            viewfinderView.addPossibleResultPoint(point);
        }
    }
}
