package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.camera.ScanCamera;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code or bar code from the camera's frames and returns its text to the caller with
 * result code 102 and the extra "scan_result", which every screen that opens it reads. Frames
 * without a code are skipped and the scan goes on; back leaves without a result.
 */
public class QRCodeActivity extends Activity implements ScanCamera.FrameListener {

    /**
     * Callers compare against 102, so changing it breaks every screen that reads the scan result.
     */
    public static final int RESULT_SCAN = 102;

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getString(R.string.air_scan));
        back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera opens in onResume and closes in onPause, so it is held only while this screen
        // is in front.
        ScanCamera.open(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScanCamera.close(this);
    }

    @Override
    public void onFrame(Bitmap frame) {
        String text = decode(frame);
        // Frames that arrive after the first successful decode are ignored, so the result is set
        // and finish called once.
        if (text == null || isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("scan_result", text);
        setResult(RESULT_SCAN, data);
        finish();
    }

    /**
     * The text of the code in the frame, or null when the frame holds none.
     */
    static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One int per pixel: a 640 x 480 frame needs 307,200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time per frame for better detection. UTF-8 sets how the code's
        // bytes become text.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    @OnClick({R.id.actionbar_back})
    public void onClick(View view) {
        finish();
    }
}
