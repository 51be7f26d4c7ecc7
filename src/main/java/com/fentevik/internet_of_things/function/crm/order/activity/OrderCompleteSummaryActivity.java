/*
 * Shows the summary of a finished order and lets the user sign it, preview its photos or open its
 * report. getOrderSummary posts order_id with isFinish=1 under tag 1, and success() fills the
 * list, the use-time line, the export button and the signature area from the reply. The state
 * field carries the outcome to resetLayoutState, which switches between the list and the no-data
 * or no-network panel. A tag 2 reply holds a PDF url: a cached copy is opened at once, otherwise
 * DownLoadThread fetches it off the main thread and reports back through the handler, which opens
 * the file in a PDF viewer. Returning from SignatureActivity with RESULT_OK reloads the summary so
 * a new signature appears.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.function.crm.order.adapter.OrderCompleteSummaryAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderDocRespBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderSummaryRespBean;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.httphelp.ProgressDialogUtils;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 订单总结
 *
 */
public class OrderCompleteSummaryActivity extends BaseActivity implements HttpCallBackListener, EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate {

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.lv)
    ListView mListView;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading; // 加载动画
    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;
    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;
    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @ViewInject(R.id.tv_export_report)
    TextView tv_export_report;


    //电子签署
    @ViewInject(R.id.to_signature)
    private TextView to_signature;

    @ViewInject(R.id.iv_signature)
    private ImageView iv_signature;

    @ViewInject(R.id.to_signature_line)
    private View line;
    @ViewInject(R.id.tv_useTime)
    TextView tv_useTime;

    /**
     * 0 shows the list, 1 the empty panel, 2 the network-error panel; 3 has no case in
     * resetLayoutState, so it leaves the current visibility unchanged.
     */
    private int state; //当前显示第索引

    private OrderCompleteSummaryAdapter mAdapter;

    private String order_id;

    /**
     * Request code for SignatureActivity, though onActivityResult reloads on any RESULT_OK without
     * checking it.
     */
    private static final int TO_SIGNATURE = 100;

    //存储照片的九宫格控件
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Written by the tag 2 reply on the main thread before DownLoadThread starts, then read by
     * that thread.
     */
    private String reportDownLoadUrl;

    private ProgressDialogUtils mProgressDialogUtils;

    /* 报告下载目录 */
    private static String downLoacalUrl;

    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    /**
     * Progress step in percent used by downloadUpdateFile.
     */
    private static final int down_step_custom = 3;
    /**
     * Milliseconds, applied to both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;  //超时时间
    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;

    /**
     * Created with the activity on the main thread, so messages sent from DownLoadThread are
     * handled there and may touch the UI.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_OK: {
                    // 下载完成
                    if (mProgressDialogUtils != null) {
                        mProgressDialogUtils.closeProgressDialog();
                    }
                    // Same path the download writes to: downLoacalUrl ends with a slash, so this
                    // parent/child form and plain concatenation name the same file.
                    File cacheFile = new File(downLoacalUrl, order_id + ".pdf");
                    // No file means there is nothing to show, so the message is dropped after the
                    // dialog closes.
                    if (!cacheFile.exists()) {
                        return;
                    }
                    Uri uri = Uri.fromFile(cacheFile);
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(uri,"application/pdf");
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // With no app able to show application/pdf the exception is swallowed and
                    // nothing opens.
                    try {
                        startActivity(it);
                    }
                    catch(ActivityNotFoundException e)
                    {
                    }
                    break;
                }
                case DOWN_ERROR: {// 下载失败

                    if (mProgressDialogUtils != null) {
                        mProgressDialogUtils.closeProgressDialog();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_complete_summary;
    }

    @Override
    protected void initView(Bundle bundle) {

    }

    @Override
    protected void loadData() {
        tv_title.setText(getResources().getString(R.string.order_conclusion));
        // order_id must be in the intent; every request, the signature screen and the PDF file
        // name use it.
        order_id = getIntent().getStringExtra("order_id");
        // Download directory is fixed here, before any request, because the handler and the
        // download thread both build paths from it.
        if(Environment.getExternalStorageDirectory()!=null){
            downLoacalUrl = Environment.getExternalStorageDirectory().getPath()+ "/iot_company/download/";
        }else {
            downLoacalUrl =  "/iot_company/download/";
        }
        // First load of the list; the reply comes back through success, error or failure.
        getOrderSummary();
    }

    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);

        tv_export_report.setOnClickListener(this);

        to_signature.setOnClickListener(this);

        line.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialogUtils != null) {
            mProgressDialogUtils.closeProgressDialog();
            mProgressDialogUtils = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                onBackPressed();
                break;
            }
            // The text entry and its separator line open the same signature screen for this order.
            case R.id.to_signature:
            case R.id.to_signature_line:{
                Intent intent=new Intent(this, SignatureActivity.class);
                intent.putExtra("order_id",order_id);
                startActivityForResult(intent, TO_SIGNATURE);
                break;
            }
            case R.id.tv_export_report:{
                // uid and token default to an empty string when not stored.
                String uid= (String) SharedPreferencesUtils.getParam(getApplicationContext(),"uid","");
                String token  =(String)SharedPreferencesUtils.getParam(getApplicationContext(), "token", "");
                Map<String, String> params = new HashMap<>();
                // These are the same keys and values as the query string built below, so the
                // signature computed over params describes exactly what is put in the URL; a value
                // changed in one place must change in the other.
                params.put(RequestConstants.DEVICEID, "");
                params.put(RequestConstants.VERSION, AppUtils.getVersion(getApplicationContext()));
                params.put(RequestConstants.APPTYPE, "1");
                params.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(getApplicationContext()));
                params.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(getApplicationContext()));
                params.put(RequestConstants.TOKEN,token);
                params.put(RequestConstants.UID, uid);
                params.put("order_id", order_id);
                String checkToken = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "checkToken", "");
                // A stored checkToken wins; otherwise the constant from RequestConstants is
                // appended before encrypting.
                if (TextUtils.isEmpty(checkToken)) {
                    checkToken = RequestConstants.CHECK_TOKEN;
                }
                // Signature is encrypt(getSignature(params) + checkToken), computed after order_id
                // is added to the map.
                String mSignature = CommonUtils.encrypt(CommonUtils.getSignature(params) + checkToken);

                Intent webIntent = new Intent(getApplicationContext(), MyWebActivity.class);
                webIntent.putExtra("url", UrlConfig.BASE_URL + "/order/report?order_id=" +order_id + "&uid=" + uid + "&uniqueID=" + CommonUtils.getIMEI(getApplicationContext()) + "&deviceID="
                        + "&language=" + CommonUtils.getLanguage(getApplicationContext()) + "&version=" + AppUtils.getVersion(getApplicationContext()) + "&token=" + token
                        + "&appType=1" + "&signature=" + mSignature);
                webIntent.putExtra("title",getResources().getString(R.string.order_report));
                webIntent.putExtra("type","3");
                startActivity(webIntent);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen returning RESULT_OK triggers a full reload of the summary.
        if (resultCode == Activity.RESULT_OK) {
            getOrderSummary();
        }
    }

    private void getOrderSummary(){
        // Starts the loading animation; each of success, error and failure hides the loading view
        // again.
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);
        params.put("isFinish", "1");
        // Tag 1 routes the reply to the summary branch of success.
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.ORDER_ACTIVELOG, params, 1, this);
    }

    //导出报告
    private void exportReport() {
        // Without a network only a toast is shown and no request is made.
        if (!NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        // Tag 2 routes the reply to the report-document branch of success.
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + "order/doc?", params, 2, this);
    }

    /**
     * Streams the file at downloadUrl into localUrl in 1 KB chunks and returns the number of bytes
     * written, which is 0 for an empty body.
     */
    public long downloadUpdateFile(String downloadUrl, String localUrl) throws Exception {
        int down_step = down_step_custom;// 提示step
        int totalSize;// 文件总大小
        int downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已提示的进度

        InputStream inputStream;
        OutputStream outputStream;

        URL url = new URL(downloadUrl);

        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(TIMEOUT);
        httpURLConnection.setReadTimeout(TIMEOUT);
        // 获取下载文件的size
        totalSize = httpURLConnection.getContentLength();
        // A 404 clears the "downloading" preference and throws, which the caller turns into
        // DOWN_ERROR.
        if (httpURLConnection.getResponseCode() == 404) {
            SharedPreferencesUtils.removeStringData(getApplicationContext(),"downloading");
            throw new Exception("fail!");
        }
        inputStream = httpURLConnection.getInputStream();
        // Opened with append false, so an existing file at localUrl is overwritten.
        outputStream = new FileOutputStream(localUrl, false);// 文件存在则覆盖掉

        byte buffer[] = new byte[1024];
        int readSize;
        while ((readSize = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readSize);
            downloadCount += readSize; // 时时获取下载到的大小
            // updateCount rises by at most 3 per chunk: with totalSize 10240, the first chunk sets
            // it to 3, then 2048 bytes gives 20-3=17>=3 so it becomes 6, 3072 gives 27>=6 so 9.
            if(updateCount==0||(downloadCount * 100 / totalSize - down_step >= updateCount)){
                updateCount +=down_step;
            }
        }
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        inputStream.close();
        outputStream.close();
        // Byte count lets the caller tell an empty download from a written one.
        return downloadCount;
    }

    @Override
    public void success(int t, String data) {
        switch (t) {
            case 1:{
                loading.setVisibility(View.GONE);
                // The reply is parsed once as the common envelope to test code, then again as the
                // full summary bean.
                CommonRespBean commonBean = JSON.parseObject(data, CommonRespBean.class);
                if(commonBean==null||commonBean.code!= 0){
                    state = 1;
                    resetLayoutState();
                    return;
                }
                OrderSummaryRespBean orderSumarryBean = JSON.parseObject(data, OrderSummaryRespBean.class);
                if (orderSumarryBean == null) {
                    return;
                }
                if (orderSumarryBean.code == 0) {
                    // A reply with code 0 but no data or an empty list shows the empty panel
                    // rather than an empty list.
                    if(orderSumarryBean.data == null || orderSumarryBean.data.list == null || orderSumarryBean.data.list.size() == 0){
                        state = 1;
                        resetLayoutState();
                    }else{
                        state = 0;
                        resetLayoutState();
                        mAdapter = new OrderCompleteSummaryAdapter(this, orderSumarryBean,this);
                        mListView.setAdapter(mAdapter);
                        // Export button and use time appear only when showUseTime is 1; the use
                        // time also needs a non-empty value.
                        if(orderSumarryBean.data.showUseTime == 1){
                            if(!TextUtils.isEmpty(orderSumarryBean.data.useTime)){
                                tv_useTime.setText(getResources().getString(R.string.user_time) + orderSumarryBean.data.useTime);
                                tv_useTime.setVisibility(View.VISIBLE);
                            }
                            tv_export_report.setVisibility(View.VISIBLE);
                        }
                    }
                    // Signature area is updated whether or not the list had rows: with no
                    // signature the sign entry shows, otherwise the image is loaded from
                    // basePicUrl + signature.
                    if(orderSumarryBean.data == null || TextUtils.isEmpty(orderSumarryBean.data.signature)){
                        iv_signature.setVisibility(View.GONE);
                        to_signature.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    }else{
                        to_signature.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                        iv_signature.setVisibility(View.VISIBLE);
                        String url = orderSumarryBean.data.basePicUrl + orderSumarryBean.data.signature;
                        ImageLoader.load(this,url,iv_signature);
                    }
                } else {
                    // State 3 leaves the layout as it was, so the server message toast is the only
                    // feedback.
                    state = 3;
                    resetLayoutState();
                    if (!TextUtils.isEmpty(orderSumarryBean.msg)) {
                        Toast.makeText(getApplicationContext(), orderSumarryBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 2: {
                LogUtils.i("order doc response:" + data);
                // Null parse result ends the branch without any message to the user.
                OrderDocRespBean docBean = JSON.parseObject(data, OrderDocRespBean.class);
                if (docBean == null) {
                    return;
                }
                if (docBean.code == 0 && docBean.data!=null) {
                    reportDownLoadUrl = docBean.data.url;
                    // An existing PDF for this order is reused without downloading again, even if
                    // the url has changed.
                    File cacheFile = new File(downLoacalUrl + order_id + ".pdf");
                    if (!cacheFile.exists()) {
                        // Dialog is created once and reused on later exports; onDestroy closes it
                        // and clears the field.
                        if (mProgressDialogUtils == null) {
                            mProgressDialogUtils = new ProgressDialogUtils(this);
                        }
                        mProgressDialogUtils.showProgressDialog();
                        //创建下载的线程方法
                        new DownLoadThread().start();
                    }else {
                        // Posting DOWN_OK here queues the open so it runs after success returns,
                        // on the same path the thread uses.
                        Message mMessage = new Message();
                        mMessage.what = DOWN_OK;
                        handler.sendMessage(mMessage);
                    }

                } else {
                    if (!TextUtils.isEmpty(docBean.msg)) {
                        Toast.makeText(getApplicationContext(), docBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void error(int responseCode) {
        // Any error code shows the empty panel first; 404 also clears the stored "mobile" value,
        // opens the login screen and closes this one.
        state = 1;
        resetLayoutState();
        loading.setVisibility(View.GONE);
        if(responseCode == 404) {
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void failure() {
        // Transport failure shows the network-error panel.
        state = 2;
        resetLayoutState();
        loading.setVisibility(View.GONE);
    }

    /**
     * Maps state to which of the list and the no-data panel is visible and how the panel is
     * dressed.
     */
    private void resetLayoutState() {
        switch (state) {
            case 0: {
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String no_data = getResources().getString(R.string.no_data);
                tv_no_data.setText(no_data);
                tv_add.setVisibility(View.GONE);
                break;
            }
            case 2: {
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                String no_net = getResources().getString(R.string.net_wrong);
                tv_no_data.setText(no_net);
                // Only the text of tv_add changes here, not its visibility, so it stays as a
                // previous case 1 left it.
                tv_add.setText(getResources().getString(R.string.load_aging));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Stored in a field because @AfterPermissionGranted calls photoPreviewWrapper with no
        // arguments after a grant, and it needs this layout then.
        mPhotosSnpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        if (mPhotosSnpl == null) {
            return;
        }
        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // One photo opens the single preview, more opens the gallery at the clicked position,
            // and an empty layout does nothing.
            if (mPhotosSnpl.getItemCount() == 1) {
                // 预览单张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this,
                        new File(Environment.getExternalStorageDirectory() + "/fentevik"), mPhotosSnpl.getCurrentClickItem()));
            } else if (mPhotosSnpl.getItemCount() > 1) {
                // 预览多张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(this,
                        new File(Environment.getExternalStorageDirectory() + "/fentevik"), mPhotosSnpl.getData(), mPhotosSnpl.getCurrentClickItemPosition()));
            }
        } else {
            // Shows the rationale and asks for storage permission; a grant brings control back to
            // this method through EasyPermissions.
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // All three permission request codes equal 1, so a denial under any of them shows this
        // toast.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            Toast.makeText(this, R.string.refuse_picture_permission, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the network download off the main thread and reports the outcome to the handler as
     * DOWN_OK or DOWN_ERROR.
     */
    private class DownLoadThread extends Thread{
        @Override
        public void run() {
            // One message per run; what is set only just before it is sent.
            Message msg = new Message();
            try {
                String storage =  downLoacalUrl;
                File dirFile = new File(storage);
                // Failures from mkdirs and createNewFile are ignored; if the path is still
                // unusable, opening the output stream throws and the catch below reports
                // DOWN_ERROR.
                if(!dirFile.exists()){
                    try{
                        //按照指定的路径创建文件夹
                        dirFile.mkdirs();
                    }
                    catch(Exception e){
                    }
                }
                File file = new File(downLoacalUrl + order_id + ".pdf");
                if(!file.exists()){
                    try{
                        //在指定的文件夹中创建文件
                        file.createNewFile();
                    }
                    catch(Exception e){
                    }
                }
                // reportDownLoadUrl and the target path must be set before the thread starts, as
                // the tag 2 branch does.
                long downloadFileLength = downloadUpdateFile(reportDownLoadUrl, downLoacalUrl + order_id + ".pdf");
                // A zero-length download sends no message, so the handler neither opens a file nor
                // closes the dialog.
                if(downloadFileLength>0){
                    msg.what = DOWN_OK;
                    handler.sendMessage(msg);
                }
            }
            catch(Exception e){
                e.printStackTrace();
                msg.what = DOWN_ERROR;
                handler.sendMessage(msg);
            }
        }
    }
}
