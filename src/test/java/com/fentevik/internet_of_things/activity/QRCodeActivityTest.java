/*
 * Pushes bitmaps through ScanCamera.deliver and checks what the scan screen hands back. A frame
 * holding a code ends the screen with result code 102 and the decoded text under the scan_result
 * extra, while a blank frame leaves it open for the next frame.
 */
package com.fentevik.internet_of_things.activity;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.camera.ScanCamera;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan screen, handed frames by the camera stand-in. */
public class QRCodeActivityTest extends ScreenTestBase {

    @Test
    public void aFrameWithACodeGoesBackAsTheScanResult() {
        QRCodeActivity scan = open(QRCodeActivity.class);
        // The first assertion requires deliver to report true for a frame that carries a code.
        assertTrue(ScanCamera.deliver(qrFrame("FTK-PLC-20240501-0042")));
        assertEquals(102, shadowOf(scan).getResultCode());
        assertEquals("FTK-PLC-20240501-0042", shadowOf(scan).getResultIntent().getStringExtra("scan_result"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aFrameWithoutACodeKeepsTheScanGoing() {
        QRCodeActivity scan = open(QRCodeActivity.class);
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // An all-white 240 by 240 frame holds no code, so the screen must not finish and must
        // still take the next frame, whose text SN-7 then becomes the result.
        blank.eraseColor(Color.WHITE);
        ScanCamera.deliver(blank);
        assertFalse(scan.isFinishing());
        assertTrue(ScanCamera.deliver(qrFrame("SN-7")));
        assertEquals("SN-7", shadowOf(scan).getResultIntent().getStringExtra("scan_result"));
    }
}
