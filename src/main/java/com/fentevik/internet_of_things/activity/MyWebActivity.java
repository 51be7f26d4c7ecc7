/*
 * Shows a web page in a WebView and, for report pages, exports the rendered page to a PDF file
 * that can then be shared. The type extra picks the source. "0" and "1" build report URLs from id,
 * with day added for "0". "text" loads a given url and hides the save button, and any other value
 * loads the given url with save left visible. Saving checks the storage permission; webViewToPdf
 * then creates a timestamped file and lays out the page through the WebView's print adapter. Once
 * layout finishes, onLayoutSuccess writes the pages into that file and swaps the save button for
 * share, which then sends the file named by pdfFilePath.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dx.stock.ProxyBuilder;
import com.baidu.mapapi.BMapManager;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NativeShareTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MyWebActivity extends Activity {
    @ViewInject(R.id.air_land_nodata_rl)
    private RelativeLayout no_data;
    /**
     * 返回按钮
     */
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    /**
     * 没有网络的提示控件
     */
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    /**
     * 提示
     */
    @ViewInject(R.id.air_landspace_tips)
    private TextView tips;
    @ViewInject(R.id.air_landspace_chart)
    private WebView webView;
    /**
     * 返回按钮
     */
    @ViewInject(R.id.landspace_back)
    private ImageView landspace_back;
    /**
     * 保存pdf
     */
    @ViewInject(R.id.save)
    private Button save;
    /**
     * 分享pdf
     */
    @ViewInject(R.id.share)
    private Button share;
    /**
     * 标题信息
     */
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * pdf保存地址
     */
    private String pdfFilePath;
    /**
     * adapter
     */
    private PrintDocumentAdapter printAdapter;
    /**
     * 范围
     */
    private PageRange[] ranges;
    /**
     * intent传递的数据
     */
    private String id = "", day = "", type = "";
    /**
     * html5传递的数据
     */
    private String url, title;
    /**
     * pdf文件描述符
     */
    private ParcelFileDescriptor descriptor;

    /**
     * 界面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();                 //证书无效时不加载
            }
        });
        // JavaScript is turned on before any of the loads below, so it applies from the first
        // page.
        webView.getSettings().setJavaScriptEnabled(true);
        type = intent.getStringExtra("type");
        // type must be present in the intent, because equals is called on it directly.
        if (type.equals("0")) {
            id = intent.getStringExtra("id");
            day = intent.getStringExtra("day");
            tv_title.setText(getResources().getString(R.string.energy_saving_report));
            getEconreportHtml5();
        } else if (type.equals("1")) {
            id = intent.getStringExtra("id");
            tv_title.setText(getResources().getString(R.string.mobile_report));
            getMobilereportHtml5();
        } else if (type.equals("text")) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title))
                tv_title.setText(title);
            webView.loadUrl(url);
            // Hiding save here means pages of the text type are never exported.
            save.setVisibility(View.GONE);
        } else {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title))
                tv_title.setText(title);
            webView.loadUrl(url);
        }
    }

    /**
     * 获取节能预估报告的h5
     */
    private void getEconreportHtml5() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("day", day);
        // The page address comes from HttpUtils.getH5Url, given the econreport endpoint, the id
        // and day parameters and the application context.
        String url = HttpUtils.getH5Url(UrlConfig.BASE_URL + "energyefficiency/econreport?", BMapManager.getContext(), map);
        Log.d("tf123", "节能预估报告 url  " + url);
        webView.loadUrl(url);
    }

    /**
     * 获取移动测量报告的h5
     */
    private void getMobilereportHtml5() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // Same as getEconreportHtml5, but for the meterreport endpoint and with id as the only
        // parameter.
        String url = HttpUtils.getH5Url(UrlConfig.BASE_URL + "measure/meterreport?", BMapManager.getContext(), map);
        Log.d("tf123", "移动测量报告 url  " + url);
        webView.loadUrl(url);
    }

    @OnClick({R.id.iv_back, R.id.save, R.id.share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.save:
                savePDF();
                break;
            case R.id.share:
                // Sends the exported file; by this point webViewToPdf has set pdfFilePath to the
                // full file path, not the folder.
                File file = new File(pdfFilePath);
                //是否分享到微信朋友圈
                boolean flag = false;
                NativeShareTool.getInstance(this).shareWechatFriend(file, flag);
                break;
        }
    }

    /**
     * 获取系统当前时间
     *
     * @return 格式化的日期
     */
    private String getCurTime() {
        // The result becomes the PDF file name, so exports made in different seconds get different
        // files; the spaces and colons in the pattern end up in the name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return dateFormat.format(curDate);
    }

    /**
     * 保存PDF
     */
    public void savePDF() {
        Log.d("tf123", "type " + type);
        if (type.equals("0")) {
            pdfFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fentevik/pdf/EnergyConservation/";
        } else if (type.equals("1")) {
            pdfFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fentevik/pdf/MobileTesting/";
        }
        pdfFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        // Without WRITE_EXTERNAL_STORAGE the export stops here. On API 23 and above a runtime
        // request is made with code 101, and onRequestPermissionsResult resumes the export if it
        // is granted; on older versions only a toast is shown.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasStoragePermission = (permission == PackageManager.PERMISSION_GRANTED);
        if (!hasStoragePermission) {
            //没有相关权限,
            if (Build.VERSION.SDK_INT > 22) { //6.0才用动态权限
                ActivityCompat.requestPermissions(MyWebActivity.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            } else {
                Toast.makeText(this, "请打开读写权限", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        webViewToPdf();
    }

    /**
     * PDF 第一步 创建一个pdf文件并开启描述符
     */
    private void webViewToPdf() {
        try {
            //作为保存pdf的路径，如果该路径文件夹不存在则创建一个
            File outFile = new File(pdfFilePath);
            if (!outFile.exists()) {
                outFile.mkdirs();
            }
            // From here on pdfFilePath names the file rather than its folder, and the share click
            // reads it in that form.
            pdfFilePath = pdfFilePath + getCurTime() + ".pdf";
            outFile = new File(pdfFilePath);
            outFile.createNewFile(); //在上面文件路径的基础上创建一个pdf文件
            //该方法是将一个文件的访问权限打开，然后返回该文件的描述符
            descriptor = ParcelFileDescriptor.open(outFile, ParcelFileDescriptor.MODE_READ_WRITE);
            //获取一个PrintDocumentAdapter对象，通过这个对象可以对需要打印的内容进行显示
            //打印机是一个输出设备，正如一台显示器
            printAdapter = webView.createPrintDocumentAdapter();
            // A4 is used both in the print attributes and in the page-count estimate below.
            PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A4;
            //配置一个PrintAttributes对象
            PrintAttributes attr = new PrintAttributes.Builder()
                    .setMediaSize(mediaSize) // 打印长宽
                    .setResolution(new PrintAttributes.Resolution("id", Context.PRINT_SERVICE, 500, 500)) //分辨率、
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();
            //从WebView获取内容的高度，并将其转换为PrintDocumentAdapter对象的页数。
            int pages = (webView.getContentHeight() * 500) / mediaSize.getHeightMils();
            // The last page index is estimated as content height times 500, divided by the A4
            // height in mils. For a content height of 2338 that is 2338*500/11690 = 100, so the
            // single range covers page indices 0 to 100. The 500 matches the resolution set above.
            ranges = new PageRange[]{new PageRange(0, pages)};
            //开始启动PrintDocumentAdapter。只是通知该PrintDocumentAdapter当前开始的状态
            printAdapter.onStart();
            // A runtime proxy stands in for the abstract LayoutResultCallback, and its handler
            // sees each callback by method name. onLayoutFinished starts the write step, and any
            // other callback, such as a layout failure or cancel, shows an export-failed toast.
            printAdapter.onLayout(attr, attr, new CancellationSignal(), getLayoutResultCallback(new InvocationHandler() {
                @Override
                public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                    //告诉该PrintDocumentAdapter当前的排版已完成
                    if (method.getName().equals("onLayoutFinished")) {
                        onLayoutSuccess();
                    } else {
                        Toast.makeText(MyWebActivity.this, "导出失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
            }), new Bundle());
        } catch (FileNotFoundException e) {
            // Failures creating or opening the file end the export with only a stack trace; the
            // user sees no toast.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second export step, run from the layout callback: it writes the page range into the open
     * descriptor through the same adapter. The print APIs exist only from API 19 on, so older
     * devices skip the write and see no message.
     */
    private void onLayoutSuccess() throws IOException {
        if (Build.VERSION.SDK_INT >= 19) {
            android.print.PrintDocumentAdapter.WriteResultCallback mCB = getWriteResultCallback(new InvocationHandler() {
                @Override
                public Object invoke(Object o, Method method, Object[] objects) {
                    // Success swaps the buttons so the user can share the file just written; any
                    // other callback, such as a failed or cancelled write, shows a failure toast.
                    if (method.getName().equals("onWriteFinished")) {
                        Toast.makeText(MyWebActivity.this, "导出成功", Toast.LENGTH_SHORT).show();
                        share.setVisibility(View.VISIBLE);
                        save.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(MyWebActivity.this, "导出失败", Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
            });
            // ranges and descriptor were both set in webViewToPdf, so this write depends on that
            // method having run first.
            printAdapter.onWrite(ranges, descriptor, new CancellationSignal(), mCB);

        }
    }

    private void sharePDF() {


    }

    /**
     * 动态创建一个回调接口的代理
     */
    public static PrintDocumentAdapter.LayoutResultCallback getLayoutResultCallback(InvocationHandler handler) throws IOException {
        // Dexmaker's ProxyBuilder generates a subclass at runtime that forwards every method call
        // to handler; build() throws IOException if that generation fails.
        return ProxyBuilder.forClass(PrintDocumentAdapter.LayoutResultCallback.class).handler(handler).build();
    }

    /**
     * 动态创建一个回调接口的代理
     */
    public static PrintDocumentAdapter.WriteResultCallback getWriteResultCallback(InvocationHandler handler) throws IOException {
        // Same proxy mechanism as above, used here for the write callback.
        return ProxyBuilder.forClass(android.print.PrintDocumentAdapter.WriteResultCallback.class).handler(handler).build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 from savePDF is handled; the export resumes when no entry in
        // grantResults is a denial.
        switch (requestCode) {
            case 101:
                boolean isallpermissionsgranted = true;
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {
                        isallpermissionsgranted = false;
                        break;
                    }
                }
                if (isallpermissionsgranted) {
                    webViewToPdf();
                }
                break;
        }
    }
}
