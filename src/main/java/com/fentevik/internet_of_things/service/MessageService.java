/*
 * Polls with a Runnable on the main-thread Handler: the Runnable fetches the counts and posts
 * itself again after PERIOD. onStartCommand restarts the cycle and onDestroy ends it. The server's
 * total overwrites the stored count rather than adding to it.
 */
package com.fentevik.internet_of_things.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.bean.MessageCountBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ShareConstants;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * Runs while MainActivity does: asks the server for the unread message counts now and every
 * minute, and keeps their total under ShareConstants.KEY_MESSAGE, which MainActivity's message dot
 * reads.
 */
public class MessageService extends Service {

    /**
     * 60,000 ms, one minute.
     */
    private static final long PERIOD = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            getMessageCount();
            // It reschedules even when the fetch was skipped for lack of network, so polling picks
            // up again once the network returns.
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated starts from stacking several loops; each start still
        // fetches at once.
        handler.removeCallbacks(poll);
        handler.post(poll);
        // The service is not recreated after its process is killed.
        return START_NOT_STICKY;
    }

    private void getMessageCount() {
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            return;
        }
        // Empty parameters with request code 0.
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.MESSAGE_COUNT, new HashMap<String, String>(), 0, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String response) {
                MessageCountBean bean = JSON.parseObject(response, MessageCountBean.class);
                // A non-zero code, a null body or null data leaves the stored total as it was.
                if (bean == null || bean.code != 0 || bean.data == null) {
                    return;
                }
                // For example, device 2, order 1 and news 0 save "3".
                int sum = bean.data.device + bean.data.order + bean.data.news;
                SharedPreferencesUtils.saveParam(MessageService.this, ShareConstants.KEY_MESSAGE, String.valueOf(sum));
            }

            @Override
            public void error(int httpCode) {
            }

            @Override
            public void failure() {
            }
        });
    }

    @Override
    public void onDestroy() {
        // This stops future polls; a request already in flight may still finish and save its
        // total.
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
