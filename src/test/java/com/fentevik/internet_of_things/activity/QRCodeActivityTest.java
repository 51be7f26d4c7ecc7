package com.fentevik.internet_of_things.activity;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.camera.ScanCamera;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan screen, handed frames by the camera stand-in. */
public class QRCodeActivityTest extends ScreenTestBase {

    /** A camera frame showing a QR code of the text, with a white margin around it. */
    public static Bitmap qrFrame(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            Bitmap frame = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return frame;
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aFrameWithACodeGoesBackAsTheScanResult() {
        QRCodeActivity scan = open(QRCodeActivity.class);
        assertTrue(ScanCamera.deliver(qrFrame("FTK-PLC-20240501-0042")));
        assertEquals(102, shadowOf(scan).getResultCode());
        assertEquals("FTK-PLC-20240501-0042", shadowOf(scan).getResultIntent().getStringExtra("scan_result"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aFrameWithoutACodeKeepsTheScanGoing() {
        QRCodeActivity scan = open(QRCodeActivity.class);
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ScanCamera.deliver(blank);
        assertFalse(scan.isFinishing());
        assertTrue(ScanCamera.deliver(qrFrame("SN-7")));
        assertEquals("SN-7", shadowOf(scan).getResultIntent().getStringExtra("scan_result"));
    }
}
