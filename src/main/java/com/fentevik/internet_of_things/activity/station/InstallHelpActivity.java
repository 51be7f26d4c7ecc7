/*
 * Shows an installation-help web page inside a WebView and lets the user share it, copy its
 * address or open it in a browser. onCreate builds the action bar, the loading and no-network
 * panels and a ProgressWebView, then connect() either shows the retry panel or calls loadWeb(),
 * which signs a set of device and account values and loads the helper page with them in the query.
 * Each time a page finishes, MyWebViewClient stores its URL in shareUrl and asks the page's
 * getShareData() script for a title, description and image. The share board, copyUrl() and
 * open2Browser() read those fields, so what they share is whatever page last finished loading.
 */
package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.ShareBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.ProgressWebView;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;

/**
 * Screen that hosts the help page; it handles its own clicks for the back arrow, the share icon
 * and the retry button.
 */
public class InstallHelpActivity extends Activity implements View.OnClickListener {

    private ProgressWebView webView;
    private CustomActionBar action_bar;
    private ImageView actionbar_back;
    private LinearLayout content;
    private RelativeLayout loading;
    private RelativeLayout no_net_rl;
    private Button net_try;
    private ImageView actionbar_share;
    /**
     * Push client id sent as deviceID, or empty when the push SDK has none or reports the text
     * "null".
     */
    private String mDeviceId;
    /**
     * URL of the most recently finished page; null until the first page finishes.
     */
    private String shareUrl;
    /**
     * Kept so onConfigurationChanged can close a share board that is still open.
     */
    private ShareAction mShareAction;

    /**
     * Share title, description and image filled in by getJsData from the page; they stay null when
     * the page returns nothing or the SDK is below 19.
     */
    private String shareTile;
    private String shareDesc;
    private String shareImg;
    /**
     * Whether WeChat is installed, sampled when the share icon is tapped and read later by the
     * share board callback.
     */
    private boolean install;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_report);
        action_bar = (CustomActionBar) findViewById(R.id.action_bar);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getResources().getString(R.string.install_help));
        actionbar_back = (ImageView) findViewById(R.id.actionbar_back);
        actionbar_share = (ImageView) findViewById(R.id.actionbar_share);
        actionbar_back.setVisibility(View.VISIBLE);
        actionbar_share.setVisibility(View.VISIBLE);
        actionbar_back.setOnClickListener(this);
        actionbar_share.setOnClickListener(this);
        loading = (RelativeLayout) findViewById(R.id.loading_lay);
        no_net_rl = (RelativeLayout) findViewById(R.id.no_net_rl);
        net_try = (Button) no_net_rl.findViewById(R.id.net_try);
        net_try.setOnClickListener(this);
        content = (LinearLayout) findViewById(R.id.station_report_content);
        CustomGifView gif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gif.setMovieResource(R.drawable.loading_gif);
        // The WebView is built in code with no attributes and added to the content layout, so
        // onDestroy must remove and destroy it.
        webView = new ProgressWebView(this,null);
        // -1 is MATCH_PARENT, so the WebView fills the content layout in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-1);
        webView.setLayoutParams(params);
        content.addView(webView);
        connect();
    }
    /**
     * Called from onCreate and from the retry button; with no network it hides the WebView and
     * loading panel and shows the retry panel instead, so nothing is requested.
     */
    private void connect(){
        if (NetWorkUtils.isNetworkAvailable(this)) {
            no_net_rl.setVisibility(View.GONE);
            if(webView != null){
                webView.setVisibility(View.VISIBLE);
            }
            loading.setVisibility(View.VISIBLE);
            loadWeb();
        } else {
            loading.setVisibility(View.GONE);
            if(webView != null){
                webView.setVisibility(View.GONE);
            }
            no_net_rl.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The params map is used only to compute the signature; the URL below is built from the same
     * values by hand, so a value added or changed in one place must also change in the other.
     */
    private void loadWeb() {

        webView.getSettings().setJavaScriptEnabled(true);
        String uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        String token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        HashMap<String,String> params = new HashMap<>();
        params.put(RequestConstants.DEVICE, String.valueOf(1));
        params.put(RequestConstants.VERSION, AppUtils.getVersion(this));
        params.put(RequestConstants.APPTYPE,"1");
        // An empty id and the literal text "null" are both treated as missing, giving deviceID an
        // empty value.
        if(!TextUtils.isEmpty(PushManager.getInstance().getClientid(this)) && !"null".equals(PushManager.getInstance().getClientid(this))){
            params.put(RequestConstants.DEVICEID,PushManager.getInstance().getClientid(this));
            mDeviceId = PushManager.getInstance().getClientid(this);
        }else{
            params.put(RequestConstants.DEVICEID, "");
            mDeviceId = "";
        }
        params.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(this));
        params.put(RequestConstants.LANGUAGE,CommonUtils.getLanguage(this));
        params.put(RequestConstants.TOKEN,token);
        params.put(RequestConstants.UID,uid);
        params.put(RequestConstants.PHONECODE,"86");
        // A stored checkToken wins; when none is stored the built-in RequestConstants.CHECK_TOKEN
        // is appended to the signature instead.
        String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
        if(TextUtils.isEmpty(checkToken)){
            checkToken = RequestConstants.CHECK_TOKEN;
        }
        // The signature is built from all nine params, then the checkToken is appended and the
        // combined string is passed through CommonUtils.encrypt.
        String signature = CommonUtils.getSignature(params);
        signature = CommonUtils.encrypt(signature + checkToken);

        // The query repeats the signed values, with device=1, appType=1 and phoneCode=86 written
        // as literals that match the map entries.
        webView.loadUrl(UrlConfig.BASE_URL + "library/helper?device=1&deviceID=" + mDeviceId + "&version=" +
                AppUtils.getVersion(this) + "&uniqueID=" + CommonUtils.getIMEI(this) + "&language=" +
                CommonUtils.getLanguage(this) + "&appType=1&uid=" + uid + "&token=" + token +
                "&phoneCode=86&signature=" + signature);
        // loadUrl returns before the page arrives, so the loading panel is hidden as soon as the
        // load is requested, not when it finishes.
        loading.setVisibility(View.GONE);
        // Set in the same main-thread call as loadUrl, so it is in place before that load's
        // callbacks run.
        webView.setWebViewClient(new MyWebViewClient());

    }
    /**
     * Runs the page's getShareData() function and parses the returned JSON string into ShareBean;
     * fields are only overwritten when parsing gives a non-null bean.
     */
    private void getJsData(WebView view) {


        if (Build.VERSION.SDK_INT >= 19){  //因为该方法在 Android 4.4 版本才可使用，所以使用时需进行版本判断
            view.evaluateJavascript("getShareData() ", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(final String listString) {
                            // The parse and field writes are posted to the WebView's thread so
                            // they happen where the share board later reads the fields.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShareBean shareBean = JSON.parseObject(listString,ShareBean.class);
                                    if(shareBean != null){
                                        shareTile = shareBean.title;
                                        shareDesc = shareBean.description;
                                        shareImg = shareBean.img;
                                    }
                                }
                            });
                        }
                    });
        }
    }
    /**
     * Alternative loader: fetches the helper page's HTML through HttpUtils and renders it with
     * loadDataWithBaseURL; on a failed request it shows the retry panel just like the offline path
     * in connect().
     */
    private void loadH5(){

        HttpUtils.requesth5(this, UrlConfig.BASE_URL + "library/helper?", null, 0, new HttpCallBackListener2() {
            @Override
            public void success(int state, String result) {
                CommonUtils.e("test",result);
                loading.setVisibility(View.GONE);
                no_net_rl.setVisibility(View.GONE);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setHorizontalScrollBarEnabled(false); //水平不显示滚动条

                webView.getSettings().setUseWideViewPort(true);

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                });
                // With a null base URL the HTML is rendered without an origin, so relative links
                // in it have nothing to resolve against.
                webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
            }

            @Override
            public void error(HttpException e) {
                loading.setVisibility(View.GONE);
                if(webView != null){
                    webView.setVisibility(View.GONE);
                }
                no_net_rl.setVisibility(View.VISIBLE);
            }


        });
    }

    /**
     * While the WebView has history, Back steps back a page and skips super, so the activity only
     * closes once there is no page to return to.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if(webView != null && webView.canGoBack()){
                webView.goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Releases the share SDK, then hides, empties and destroys the WebView that onCreate added by
     * hand.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();

        if(webView != null){
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connect();
                break;
            case R.id.actionbar_back:
                // Same rule as the hardware Back key: page history first, then finish().
                if(webView != null && webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
                break;
            case R.id.actionbar_share:
                // Checked on every tap so the board callback sees the current install state.
                install = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
                showShare();
                break;
            default:
                break;
        }
    }
    /**
     * Builds a share board with WeChat, WeChat Moments and two custom buttons (copy link, open in
     * browser) and opens it.
     */
    private void showShare(){
        mShareAction = new ShareAction(this).withText(getString(R.string.install_help))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .addButton("umeng_sharebutton_browser", "umeng_sharebutton_browser", "share_browser", "share_browser")
                .setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    // Custom buttons carry no real platform, so they are recognised by their show
                    // word before any platform checks.
                    if (snsPlatform.mShowWord.equals("umeng_sharebutton_browser")) {
                        open2Browser();
                    } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                        copyUrl();
                    } else if (share_media == SHARE_MEDIA.SMS) {
                        new ShareAction(InstallHelpActivity.this).withText("\u6765\u81ea\u5206\u4eab\u9762\u677f\u6807\u9898")
                                .setPlatform(share_media)
                                .setCallback(shareListener).share();
                    } else if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        if (install) {
                            // Shares shareUrl, falling back to the install_help string when the
                            // page supplied no title or description.
                            UMWeb web = new UMWeb(shareUrl);
                            if(TextUtils.isEmpty(shareTile)){
                                web.setTitle(getString(R.string.install_help));
                            }else{
                                web.setTitle(shareTile);
                            }

                            if(TextUtils.isEmpty(shareDesc)){
                                web.setDescription(getString(R.string.install_help));
                            }else{
                                web.setDescription(shareDesc);
                            }

                            // The thumbnail is the app launcher icon.
                            web.setThumb(new UMImage(InstallHelpActivity.this,R.drawable.ic_launcher));
                            new ShareAction(InstallHelpActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener).share();
                        } else {
                            // Without WeChat installed nothing is shared; the user only sees a
                            // no-WeChat toast.
                            Toast.makeText(getApplicationContext(), (R.string.no_weixin), Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            });
        mShareAction.open();
    }
    /**
     * Shared callback for every share this screen starts; it reports success, failure and
     * cancellation with toasts and does nothing on start.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getApplicationContext(), R.string.share_success, Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getApplicationContext(), "2131625038" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getApplicationContext(), R.string.share_cancel, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Opens the current page in an external browser, or the bare helper address when no page has
     * finished yet.
     */
    private void open2Browser() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        if (TextUtils.isEmpty(shareUrl)) {
            Uri content_url = Uri.parse(UrlConfig.BASE_URL +"library/helper?");
            intent.setData(content_url);
        } else {
            Uri content_url = Uri.parse(shareUrl);
            intent.setData(content_url);
        }
        startActivity(intent);
    }

    /**
     * Keeps link navigation inside this WebView and captures each finished page's URL and share
     * data.
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * 打开网页时不调用系统浏览器， 而是在本WebView中显示
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A non-empty link is loaded in this same WebView; returning true tells the WebView
            // the load has been handled.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
            super.shouldOverrideUrlLoading(view, url);
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Updated for every finished page, including pages reached by links, so sharing and
            // copying follow the user's navigation.
            shareUrl = url;
            getJsData(view);

            super.onPageFinished(view, url);
        }
    }

    /**
     * An open share board is closed on a configuration change such as rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    /**
     * Copies shareUrl to the clipboard under the label "app"; it uses the last finished page, with
     * no fallback address.
     */
    private void copyUrl() {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("app", shareUrl));
        Toast.makeText(this,R.string.already_copy, Toast.LENGTH_LONG).show();
    }
}
