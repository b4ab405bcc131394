package com.common.route.qrcode;

import android.graphics.Bitmap;

/**
 * QR code plug-in, used by {@link app.service.QrCodeHelper}.
 */
public interface QRCodeProvider {

    /**
     * Returns a path as a String, whereas Create2DCode returns the Bitmap itself.
     */
    String getPathQRCode(String content, int imgWidth, int imgHeight);

    Bitmap Create2DCode(String content, int sideLength);
}
