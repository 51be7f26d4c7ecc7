/*
 * A SignView fills the fl_sign frame and collects the strokes. tv_right clears it. Once something
 * is drawn, tv_submit renders it into a PNG in the cache folder and uploads it with order_id. The
 * activity is its own HTTP listener: every reply enables submit again, code 0 sets RESULT_OK and
 * finishes, 404 leads to login, and failure shows a toast.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户签名: the customer signs the finished order with a finger; the signature goes to the server
 * as a PNG (order/signature, "order_id" and "file"), and RESULT_OK tells OrderCompleteSummaryActivity
 * to reload the summary, which then shows it.
 */
public class SignatureActivity extends BaseActivity implements HttpCallBackListener {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.fl_sign)
    FrameLayout fl_sign;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;

    /**
     * Created in initView and added to the frame in code, not from the layout.
     */
    private SignView signView;
    private String order_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        signView = new SignView(this);
        // MATCH_PARENT both ways gives the pad the frame's size, which is the size toBitmap
        // exports.
        fl_sign.addView(signView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void loadData() {
        order_id = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_right) {
            signView.clear();
        } else if (i == R.id.tv_submit) {
            // A blank pad, including one just cleared, is refused with a toast before any file is
            // written.
            if (!signView.isSigned()) {
                Toast.makeText(getApplicationContext(), R.string.orders_sign_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            uploadSignature();
        }
    }

    private void uploadSignature() {
        // Named after the order, so a retry for the same order overwrites the earlier file.
        File file = new File(getCacheDir(), "signature_" + order_id + ".png");
        // try-with-resources closes the stream even on error. A write failure shows a toast and
        // returns before any request is made.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect for this format.
            signView.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), R.string.upload_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled only after the file is written, so a failed write leaves the button usable.
        tv_submit.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        Map<String, File> files = new HashMap<>();
        // Sent as the multipart part "file" next to the order_id field.
        files.put("file", file);
        HttpUtils.requestNormalImgs(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_SIGNATURE, params, files, 1, this);
    }

    @Override
    public void success(int what, String response) {
        tv_submit.setEnabled(true);
        CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
        if (bean == null) {
            return;
        }
        // Code 0 finishes with RESULT_OK. Any other code shows the server's msg if there is one
        // and keeps the signature on the pad.
        if (bean.code == 0) {
            setResult(RESULT_OK);
            finish();
        } else if (!TextUtils.isEmpty(bean.msg)) {
            Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void error(int code) {
        tv_submit.setEnabled(true);
        // 404 is handled as a lost login, the same way as on the review screen.
        if (code == 404) {
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    public void failure() {
        tv_submit.setEnabled(true);
        // Unlike a non-404 error, a network failure also tells the user with a toast.
        Toast.makeText(getApplicationContext(), R.string.upload_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * The signing pad: each finger stroke adds to one path, drawn black on white.
     */
    static class SignView extends View {
        /**
         * Anti-aliasing with round caps and joins keeps the strokes smooth.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * Set only on a move, so a bare tap does not count as a signature.
         */
        private boolean signed;

        SignView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Stroke width of 4 dp; for example, a density of 2.0 gives 8 pixels.
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true for ACTION_DOWN is what makes the view receive the MOVE events that
            // follow.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch starts a new sub-path in the same Path, so earlier strokes
                    // stay drawn.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    signed = true;
                    break;
                default:
                    // UP and any other action return false without a redraw, because the last move
                    // has already drawn the stroke.
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        boolean isSigned() {
            return signed;
        }

        void clear() {
            // Emptying the path makes the next onDraw show a blank pad.
            path.reset();
            signed = false;
            invalidate();
        }

        Bitmap toBitmap() {
            // Each side is at least 1 because createBitmap rejects a zero width or height, as a
            // pad that has not been laid out would have.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB_8888 bitmap starts fully transparent, so it is filled white before the
            // path is drawn in black.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
