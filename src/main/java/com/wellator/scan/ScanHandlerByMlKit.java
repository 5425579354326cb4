/*
 * Decodes a barcode or QR code from an image file with ML Kit and reports the first code's raw
 * text to the given ScanPlugin through handlerResult, or null when nothing is found. Loading the
 * file is synchronous, while decoding runs as an ML Kit task whose success or failure listener
 * delivers the result later.
 */
package com.wellator.scan;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ScanHandlerByMlKit {

    public static void analyzeImage(Context context, String path, final ScanPlugin plugin) {
        final Uri imageUri = Uri.fromFile(new File(path));

        InputImage image = null;
        try {
            image = InputImage.fromFilePath(context, imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BarcodeScanner scanner = BarcodeScanning.getClient();

        // If the file could not be read, the null result is sent at once and no scan task starts.
        if (image == null) {
            plugin.handlerResult(null);
        } else {
            scanner.process(image)
                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                        @Override
                        public void onSuccess(List<Barcode> barcodes) {
                            // Task completed successfully
                            if (barcodes != null && barcodes.size() > 0) {
                                Log.e("flutter_scan", "result******* = " + barcodes.get(0).getRawValue());
                                plugin.handlerResult(barcodes.get(0).getRawValue());
                            } else {
                                plugin.handlerResult(null);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("flutter_scan", "result******* = " + e.getMessage());
                            plugin.handlerResult(null);
                        }
                    });
        }
    }

}
