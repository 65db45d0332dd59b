package com.lorlatra.employeetracker.helper;

/**
 * Callback for scan results: either the decoded text or a not-found signal.
 */
public interface QRCodeFoundListener {
    // this triggers when a QR code is found
    void onQRCodeFound(String data);

    // this triggers when no QR code is found
    void qrCodeNotFound();
}
