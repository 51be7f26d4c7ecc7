/*
 * Shows one product or fitting fetched from the server and lets the user edit it or open its
 * picture-text and parameter pages. loadData reads the id and type from the launching Intent and
 * sends the detail request. Every HTTP reply comes back through success, error or failure, where
 * the what code tells which of three responses is being handled. The parsed detail is kept in
 * bean, which the edit button and the single-picture click listener read later. The two page URLs
 * are cached after their first fetch so later taps open them without a request, and a successful
 * return from the edit screen reloads the detail.
 */
package com.fentevik.internet_of_things.function.crm.product.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.adapter.ProductDetailViewPagerAdapter;
import com.fentevik.internet_of_things.function.crm.product.bean.CommonBean;
import com.fentevik.internet_of_things.function.crm.product.bean.ProductDetailBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.fentevik.internet_of_things.view.FontTextTextView;
import com.common.util.pagerindicator.AutoLoopViewPager;
import com.common.util.pagerindicator.CirclePageIndicator;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, HttpCallBackListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request codes passed to HttpUtils and handed back to success, so the one callback can tell
     * the detail, picture-text and parameter responses apart.
     */
    public static final int STORE_DETAIL_WHAT = 1;
    public static final int GRAPHICDETAILS_WHAT = 2;
    public static final int PRODUCTPARAMETERS_WHAT = 3;
    /**
     * Request code for the edit screen; onActivityResult reloads the detail only when a result
     * comes back with this code and RESULT_OK.
     */
    public static final int EDIT_REQUEST_CODE = 0X4;

    /**
     * Permission request code for picture previews, which onPermissionsDenied checks before
     * showing its toast. It shares the value 1 with STORE_DETAIL_WHAT, but the two travel through
     * separate callbacks.
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject (R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.indicator)
    CirclePageIndicator mIndicator;
    @ViewInject(R.id.viewPager)
    AutoLoopViewPager mViewPager;
    @ViewInject (R.id.tv_deviceName)
    TextView tv_deviceName;
    @ViewInject (R.id.tv_deviceBrand)
    TextView tv_deviceBrand;
    @ViewInject (R.id.tv_deviceModel)
    TextView tv_deviceModel;
    @ViewInject (R.id.tv_costPrice)
    TextView tv_costPrice;
    @ViewInject (R.id.tv_salePrice)
    TextView tv_salePrice;
    @ViewInject (R.id.iv_productDetailPic)
    ImageView iv_productDetailPic;
    @ViewInject (R.id.rl_viewPager)
    RelativeLayout rl_viewPager;
    @ViewInject (R.id.tv_picTextDetail)
    TextView tv_picTextDetail;
    @ViewInject(R.id.tv_productParams)
    TextView tv_productParams;
    @ViewInject(R.id.ll_point)
    FlowLayout ll_point;
    @ViewInject (R.id.tv_title)
    TextView tv_title;

    /**
     * Last parsed detail response, replaced on each load even when its code is not 0. The edit
     * button and the single-picture click listener read it at click time, not at load time.
     */
    private ProductDetailBean bean;
    /**
     * Backgrounds for the selling-point tags, picked by tag index; its four entries are why
     * success shows at most four tags.
     */
    private int [] drawable_specials = new int[]{R.drawable.bg_coner_1,R.drawable.bg_coner_2, R.drawable.bg_coner_3, R.drawable.bg_coner_4};
    /**
     * Id from the launching Intent; when it is empty the detail request goes out without an id and
     * the two page buttons ignore taps.
     */
    private String product_id;
    /**
     * Page URLs cached from the first successful picture-text and parameter responses; while
     * empty, a tap fetches the URL instead of opening a page.
     */
    private String picTextUrl;
    private String productParamsUrl;
    /**
     * 0 means a product and any other value a fitting; it picks the title and is passed on to the
     * edit screen as pType.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_productdetail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        tv_right.setText(getString(R.string.edit));
        // Extras are read before the request because getProductDetails uses product_id; a missing
        // type defaults to 0, which gives the product title.
        product_id = getIntent().getStringExtra("product_id");
        type = getIntent().getIntExtra("type", 0);
        if(type == 0) {
            tv_title.setText(getString(R.string.product_detail));
        } else {
            tv_title.setText(getString(R.string.fitting_detail));
        }
        getProductDetails();
    }

    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_picTextDetail.setOnClickListener(this);
        tv_productParams.setOnClickListener(this);
    }

    /**
     * 初始化下面的点
     */
    private void initCirclePageIndicator(){
        // Binds the dots to the pager; success calls this right after initAutoLoopViewPager has
        // set the adapter.
        mIndicator.setViewPager(mViewPager);
        mIndicator.setPadding(5,5,10,5); // 设置Indicator的内边距
    }
    /**
     * 初始化轮播图
     */
    private void initAutoLoopViewPager(final List<ProductDetailBean.DataBean.PicBean> pics){
        mViewPager.setBoundaryCaching(true); //设置滑动是否有缓存效果
        mViewPager.setCycle(true); // 是否循环滑动
        mViewPager.setDirection(1); // 设置滑动方向
        mViewPager.setBorderAnimation(true); // 设置边界动画
        mViewPager.setAutoScrollDurationFactor(10); // 设置切换item的动画播放时间
        mViewPager.setInterval(3000); // 设置自动滚动切换item时间间隔
        // The adapter reports the tapped page index, which picks the single URL or serves as the
        // start index of the gallery.
        ProductDetailViewPagerAdapter adapter = new ProductDetailViewPagerAdapter(getApplicationContext(), pics, new ProductDetailViewPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(ProductDetailActivity.this, perms)) {
                    // The single-picture preview takes one URL; more pictures open the gallery at
                    // the tapped position. Previews are saved under "fentevik" on external storage,
                    // which is why write permission is checked first.
                    if(pics.size() == 1) {
                        startActivity(BGAPhotoPreviewActivity.newIntent(ProductDetailActivity.this, new File(Environment.getExternalStorageDirectory() + "/fentevik"), pics.get(position).url));
                    }else if (pics.size() > 1){
                        // Collects every picture URL in list order so that position maps to the
                        // same picture in the gallery.
                        ArrayList<String> urls = new ArrayList<>();
                        for (ProductDetailBean.DataBean.PicBean pic : pics){
                            urls.add(pic.url);
                        }
                        startActivity(BGAPhotoPreviewActivity.newIntent(ProductDetailActivity.this, new File(Environment.getExternalStorageDirectory() + "/fentevik"), urls,position));
                    }
                }else {
                    // 没有得到授权，请求授权
                    EasyPermissions.requestPermissions(ProductDetailActivity.this, getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
                }
            }
        });
        mViewPager.setAdapter(adapter);
        mViewPager.startAutoScroll(); // 开启轮播效果

    }

    /**
     * Sends the detail request, whose reply arrives in success under STORE_DETAIL_WHAT, or in
     * error or failure. It runs again after a successful edit.
     */
    private void getProductDetails(){
        Map<String, String> map = new HashMap<String, String>();
        // An empty product_id leaves the map empty, so the request is sent without an id.
        if (!TextUtils.isEmpty(product_id)){
            map.put("id", product_id);
        }
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.STORE_DETAIL, map, STORE_DETAIL_WHAT, this);
    }

    @Override
    public void success(int what, String response) {
        LogUtils.i("product detail response:" + response);
        switch (what){
            case STORE_DETAIL_WHAT:
                // A null parse result returns before ll_layout is shown, so the content stays
                // hidden in that case.
                bean = JSON.parseObject(response, ProductDetailBean.class);
                if (bean == null){
                    return;
                }
                // Only a code of 0 with data fills the views; any other code goes straight to
                // showing ll_layout with whatever the views already held.
                if(bean.code == 0 && bean.data != null) {
                    if (!TextUtils.isEmpty(bean.data.name)) {
                        tv_deviceName.setText(bean.data.name);
                    }

                    // Brand and model are made visible only when present; an empty value leaves
                    // that view's text and visibility as they were.
                    if (!TextUtils.isEmpty(bean.data.brand)) {
                        tv_deviceBrand.setText(bean.data.brand);
                        tv_deviceBrand.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(bean.data.model)) {
                        tv_deviceModel.setText(bean.data.model);
                        tv_deviceModel.setVisibility(View.VISIBLE);
                    }

                    // Cleared first so a reload after editing does not add the tags a second time.
                    ll_point.removeAllViews();

                    if (bean.data.point != null && bean.data.point.size() != 0){
                        // Caps the count at four, the size of drawable_specials, so
                        // drawable_specials[i] stays in range; six points give four tags, and
                        // points a, null, c give only a.
                        int maxi = bean.data.point.size() > 4 ? 4 :  bean.data.point.size();

                        // 遇到空的卖点即停止
                        for(int i = 0; i < maxi && bean.data.point.get(i) != null; i++) {
                            // Inflated without a parent, so the layout params are given in
                            // addView; the 5 dp right margin spaces the tags apart.
                            FontTextTextView tv = (FontTextTextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_point, null);
                            tv.setText(bean.data.point.get(i));
                            tv.setBackgroundResource(drawable_specials[i]);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.rightMargin = DeviceUtils.dip2px(getApplicationContext(), 5);
                            ll_point.addView(tv, params);
                        }
                    }

                    // Hidden when empty or exactly the string "0"; a value such as "0.00" is still
                    // shown. The text must parse as a number for Double.valueOf.
                    if (!TextUtils.isEmpty(bean.data.costPrice) && !bean.data.costPrice.equals("0")) {
                        tv_costPrice.setText(getResources().getString(R.string.cost_price) + StringFetcher.getString(R.string.label_price, Double.valueOf(bean.data.costPrice)));
                        tv_costPrice.setVisibility(View.VISIBLE);
                    }else{
                        tv_costPrice.setVisibility(View.GONE);
                    }
                    // Under the same empty-or-"0" rule the sale price falls back to the
                    // price_unknown text instead of being hidden.
                    if (!TextUtils.isEmpty(bean.data.salePrice) && !bean.data.salePrice.equals("0")) {
                        tv_salePrice.setText(StringFetcher.getString(R.string.label_price, Double.valueOf(bean.data.salePrice)));
                    }else {
                        tv_salePrice.setText(getResources().getString(R.string.price_unknown));
                    }
                    // Three picture cases: none shows a placeholder color, one shows a single
                    // image, and more than one shows the looping carousel with dots.
                    if(bean.data.pic == null || bean.data.pic.size() == 0) {
                        ImageLoader.load(getApplicationContext(), null, iv_productDetailPic, R.color.defalut_detail_pic_color);
                        // Removes any listener set by an earlier load that had one picture, so the
                        // placeholder does not open a preview.
                        iv_productDetailPic.setOnClickListener(null);
                        rl_viewPager.setVisibility(View.GONE);
                        iv_productDetailPic.setVisibility(View.VISIBLE);
                    }else{
                        if (bean.data.pic.size() == 1){
                            rl_viewPager.setVisibility(View.GONE);
                            iv_productDetailPic.setVisibility(View.VISIBLE);
                            ImageLoader.load(getApplicationContext(), bean.data.pic.get(0).url, iv_productDetailPic);
                            iv_productDetailPic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    if (EasyPermissions.hasPermissions(ProductDetailActivity.this, perms)) {
                                        // Reads bean when clicked, so it opens the first picture
                                        // of the most recent load.
                                        startActivity(BGAPhotoPreviewActivity.newIntent(ProductDetailActivity.this, new File(Environment.getExternalStorageDirectory() + "/fentevik"), bean.data.pic.get(0).url));
                                    }else {
                                        // 没有得到授权，请求授权
                                        EasyPermissions.requestPermissions(ProductDetailActivity.this, getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
                                    }
                                }
                            });
                        }else{
                            iv_productDetailPic.setVisibility(View.GONE);
                            rl_viewPager.setVisibility(View.VISIBLE);
                            initAutoLoopViewPager(bean.data.pic);
                            initCirclePageIndicator();
                        }
                    }

                }

                // Shown after any parsed detail response, including one with a non-zero code;
                // error and failure show it too.
                findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
                break;
            case GRAPHICDETAILS_WHAT:
                LogUtils.i("response:" + response);
                CommonBean picTextBean = JSON.parseObject(response, CommonBean.class);
                if (picTextBean == null){
                    return;
                }
                if (picTextBean.code == 0 && picTextBean.data != null && !TextUtils.isEmpty(picTextBean.data.url)) {
                    // Cached so the next tap on tv_picTextDetail opens the page directly;
                    // MyWebActivity gets its type extra as the string "3".
                    picTextUrl = picTextBean.data.url;
                    Intent intent = new Intent(getApplicationContext(), MyWebActivity.class);
                    intent.putExtra("url", picTextBean.data.url);
                    intent.putExtra("title", getString(R.string.pic_text_detail));
                    intent.putExtra("type", "3");
                    startActivity(intent);
                }
                break;
            case PRODUCTPARAMETERS_WHAT:
                LogUtils.i("response:" + response);
                CommonBean productParamsBean = JSON.parseObject(response, CommonBean.class);
                if (productParamsBean == null){
                    return;
                }
                if (productParamsBean.code == 0 && productParamsBean.data != null && !TextUtils.isEmpty(productParamsBean.data.url)) {
                    // Same caching as the picture-text case, for the parameter page.
                    productParamsUrl = productParamsBean.data.url;
                    Intent intent = new Intent(getApplicationContext(), MyWebActivity.class);
                    intent.putExtra("url", productParamsBean.data.url);
                    intent.putExtra("title", getString(R.string.product_params));
                    intent.putExtra("type", "3");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void error(int code) {
        // Shows the layout so the screen is not left hidden when the request ends in an error
        // code.
        findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
        // A 404 code clears the saved mobile value and opens the login screen, finishing this one
        // so back does not return here.
        if(code == 404) {
            SharedPreferencesUtils.saveParam(getApplicationContext(), "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    public void failure() {
        findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // A missing preference defaults to 1, and the stored value must be an Integer for
                // the cast; only a stored 0 blocks editing with the experience tip.
                int is_experience_user = (Integer) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1);
                if (is_experience_user == 0){
                    Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Editing needs a loaded detail, since bean.data is handed to the add screen as
                // dataBean.
                if (bean == null || bean.data == null){
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ActivityAddProduct.class);
                intent.putExtra("pType", type);
                intent.putExtra("dataBean", bean.data);
                // Started for a result so that a RESULT_OK return under EDIT_REQUEST_CODE reloads
                // the detail in onActivityResult.
                startActivityForResult(intent,EDIT_REQUEST_CODE);
                break;
            case R.id.tv_picTextDetail:
                // With a cached URL the page opens at once; otherwise the URL is fetched and
                // success opens the page when the reply arrives.
                if (!TextUtils.isEmpty(picTextUrl)){
                    Intent picTextIntent = new Intent(getApplicationContext(), MyWebActivity.class);
                    picTextIntent.putExtra("url", picTextUrl);
                    picTextIntent.putExtra("title", getString(R.string.pic_text_detail));
                    picTextIntent.putExtra("type", "3");
                    startActivity(picTextIntent);
                }else {
                    // Without a product id there is nothing to fetch, so the tap is ignored.
                    if (TextUtils.isEmpty(product_id)){
                        return;
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(product_id)){
                        map.put("id", product_id);
                    }
                    HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.STORE_GRAPHICDETAILS, map, GRAPHICDETAILS_WHAT, this);
                }
                break;
            case R.id.tv_productParams:
                // Same flow as the picture-text button: open the cached URL or fetch it under
                // PRODUCTPARAMETERS_WHAT.
                if (!TextUtils.isEmpty(productParamsUrl)){
                    Intent productParamsIntent = new Intent(getApplicationContext(), MyWebActivity.class);
                    productParamsIntent.putExtra("url", productParamsUrl);
                    productParamsIntent.putExtra("title", getString(R.string.product_params));
                    productParamsIntent.putExtra("type", "3");
                    startActivity(productParamsIntent);
                }else {
                    if (TextUtils.isEmpty(product_id)){
                        return;
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(product_id)){
                        map.put("id", product_id);
                    }
                    HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.STORE_PRODUCTPARAMETERS, map, PRODUCTPARAMETERS_WHAT, this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled edit, leaves the shown detail as it is.
        if (requestCode == EDIT_REQUEST_CODE && resultCode == RESULT_OK){
            getProductDetails();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity
        // with the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A grant does not reopen the preview; the user taps the picture again, and the permission
     * check then passes.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the photo-preview request code shows the refusal toast; denials under other codes
        // are ignored here.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW){
            Toast.makeText(this, R.string.refuse_picture_permission, Toast.LENGTH_SHORT).show();
        }
    }
}
