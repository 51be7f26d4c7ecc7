/*
 * Creates or edits a product record (pType 0) or a part record (pType 1), showing the pn row only
 * for parts. If the intent carries a serialized DataBean, the form is filled from it; otherwise a
 * category tree is fetched and its first leaf is preselected. Each text field is edited in a
 * separate screen that returns its value with a type code, and onActivityResult routes the value
 * back into the matching view. Saving is two steps: the text fields are posted first, and only
 * when photos were added or removed is a second multipart request sent with compressed new images
 * and the keys of removed server pictures. The photo grid, mUploadPics, mDeletePics and
 * picBeanList have to be kept in step by the grid callbacks and the preview result.
 */
package com.fentevik.internet_of_things.function.crm.product.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout2;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.product.bean.CategoryListBean;
import com.fentevik.internet_of_things.function.crm.product.bean.ProductDetailBean;
import com.fentevik.internet_of_things.function.crm.product.bean.StoreSaveRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.httphelp.ProgressDialogUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.LogUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 设备界面
 */
public class ActivityAddProduct extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout2.Delegate {


    /**
     * Request code for the photo preview screen; its result replaces the grid contents and records
     * which pictures were removed there.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 4;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.iv_productPic)
    ImageView iv_productPic;
    @ViewInject(R.id.iv_category)
    ImageView iv_category;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_right)
    TextView tv_save;
    @ViewInject(R.id.rl_choicePic)
    RelativeLayout rl_choicePic;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.tv_category)
    TextView tv_category;
    @ViewInject(R.id.tv_point)
    TextView tv_point;
    @ViewInject(R.id.tv_salePrice)
    TextView tv_salePrice;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_pn)
    TextView tv_pn;
    @ViewInject(R.id.rl_pn)
    RelativeLayout rl_pn;


    @ViewInject(R.id.tv_more)
    TextView tv_more;

    /**
     * Grid that mixes server URLs of existing pictures with local paths of newly picked ones; its
     * item count also limits how many more photos the picker may return.
     */
    @ViewInject(R.id.snpl_moment_add_photos)
    private BGASortableNinePhotoLayout2 mPhotosSnpl;

    /**********    九宫格相关   ********/
    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 3;
    /**
     * Grid settings applied in initViewListener; a cap of 5 means the picker is offered 5 minus
     * the current item count.
     */
    private int mMaxItemCount = 5;
    private boolean mTakePhoto = true;
    private boolean mEditable = true;
    private boolean mPlus = false;
    private boolean mSortable = true;


    /**
     * Server pictures of the record being edited, each with the url shown in the grid and the key
     * sent for deletion; in edit mode this is the same list object as mDataBean.pic.
     */
    List<ProductDetailBean.DataBean.PicBean> picBeanList = new ArrayList<>();
    private ArrayList<String> mOriginPics = new ArrayList<>();//原始数据
    /**
     * Local file paths picked in this session that must be uploaded after the text save succeeds;
     * a path is dropped again when its grid item is deleted.
     */
    private ArrayList<String> mUploadPics = new ArrayList<>();
    /**
     * Keys of server pictures removed from the grid, sent as deleteKeyJson with the upload
     * request.
     */
    private ArrayList<String> mDeletePics = new ArrayList<>();
    /**
     * Non-null only in edit mode; its presence decides between filling the form and fetching a
     * default category.
     */
    private ProductDetailBean.DataBean mDataBean;

    private String uid, token;
    /**
     * Extra keys shared with the edit screens, which return the same TYPE value so the result can
     * be routed to the right field.
     */
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    /**
     * Field code sent to the edit screen: 0 brand, 1 model, 2 name, 3 point, 4 sale price, 5 cost
     * price, 6 remark, 7 pn.
     */
    private int type = 0;
    private ProgressDialogUtils progressDialogUtils;
    /**
     * Request code for the category picker screen.
     */
    public static final int CATEGORYID_REQUEST_CODE = 1;  //选择分类

    /**
     * Request code shared by every text field editor; the returned TYPE tells the fields apart.
     */
    public static final int CONTENT_EDIT_REQUEST_CODE = 2; //编辑内容

    private CategoryListBean mCategoryListBean;
    /**
     * Snapshot of the form taken by getParamsValues just before saving; categoryID_s is never read
     * from a view but set by the edit data, the default category lookup or the category picker.
     */
    private String categoryID_s, name_s, model_s, brand_s, point_s, salePrice_s, costPrice_s, pn, remark_s, category_name;
    /**
     * Server id of the record; empty for a new record, so the first save posts without it, and it
     * is then taken from the save response when photos follow.
     */
    private String id;

    /**
     * Read from the intent, defaulting to 0; also sent with the category and save requests.
     */
    private int pType = 0;


    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Reads the session values, sets the title and pn row from pType, then either fills the form
     * from the passed record or fetches a default category.
     */
    @Override
    protected void loadData() {
        isEdit = true;
        tv_save.setText(getString(R.string.save));
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");

        pType = getIntent().getIntExtra("pType", 0);
        // A pType other than 0 or 1 leaves the title and the pn row as the layout defines them.
        if (pType == 0) {
            tv_title.setText(getString(R.string.product));
            rl_pn.setVisibility(View.GONE);
        } else if (pType == 1) {
            tv_title.setText(getString(R.string.part_string));
            rl_pn.setVisibility(View.VISIBLE);
        }

        mDataBean = (ProductDetailBean.DataBean) getIntent().getSerializableExtra("dataBean");
        if (mDataBean != null) {
            setModifyViewData();
        } else {
            // A new record has no category yet, so the first leaf of the server's tree is chosen
            // as the default.
            getCategoryDatas();
        }

    }

    /**
     * Every field opens an editor through onClick; the grid is configured here and reports add,
     * delete and tap events back to this activity as its delegate.
     */
    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        rl_choicePic.setOnClickListener(this);

        tv_brand.setOnClickListener(this);
        tv_model.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_point.setOnClickListener(this);
        tv_salePrice.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        tv_brand.setOnClickListener(this);
        tv_category.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_pn.setOnClickListener(this);
        mPhotosSnpl.setMaxItemCount(mMaxItemCount);
        mPhotosSnpl.setEditable(mEditable);
        mPhotosSnpl.setPlusEnable(mPlus);
        mPhotosSnpl.setSortable(mSortable);
        mPhotosSnpl.setDelegate(this);
    }

    /**
     * Copies only non-empty values into the views, so missing fields keep the layout's placeholder
     * text.
     */
    private void setModifyViewData() {
        id = mDataBean.id;

        if (!TextUtils.isEmpty(mDataBean.brand)) {
            tv_brand.setText(mDataBean.brand);
        }

        if (!TextUtils.isEmpty(mDataBean.model)) {
            tv_model.setText(mDataBean.model);
        }

        if (!TextUtils.isEmpty(mDataBean.name)) {
            tv_name.setText(mDataBean.name);
        }

        if (!TextUtils.isEmpty(mDataBean.categoryId)) {
            categoryID_s = mDataBean.categoryId;
        }

        if (!TextUtils.isEmpty(mDataBean.categoryName)) {
            tv_category.setText(mDataBean.categoryName);
        }

        // Joins the point list with single spaces and cuts the trailing one, e.g. ["a","b"] builds
        // "a b " and shows "a b".
        if (mDataBean.point != null && mDataBean.point.size() != 0) {
            String point = "";
            for (int i = 0; i < mDataBean.point.size(); i++) {
                point = point + mDataBean.point.get(i) + " ";
            }
            if (!TextUtils.isEmpty(point)) {
                tv_point.setText(point.substring(0, point.length() - 1));
            }
        }

        if (!TextUtils.isEmpty(mDataBean.pn)) {
            tv_pn.setText(mDataBean.pn);
        }

        // A price of "0" is treated as unset and leaves the field blank, as does an empty price;
        // the cost price below follows the same rule.
        if (!TextUtils.isEmpty(mDataBean.salePrice) && !mDataBean.salePrice.equals("0")) {
            tv_salePrice.setText(mDataBean.salePrice);
        }

        if (!TextUtils.isEmpty(mDataBean.costPrice) && !mDataBean.costPrice.equals("0")) {
            tv_price.setText(mDataBean.costPrice);
        }

        if (!TextUtils.isEmpty(mDataBean.remark)) {
            tv_more.setText(mDataBean.remark);
        }

        // Existing pictures go into the grid by URL only; mUploadPics stays empty, so only photos
        // picked later are uploaded.
        picBeanList = mDataBean.pic;
        if (picBeanList != null && picBeanList.size() != 0) {
            ArrayList<String> userIconKeys = new ArrayList<>();
            for (ProductDetailBean.DataBean.PicBean picBean : picBeanList) {
                userIconKeys.add(picBean.url);
            }
            mPhotosSnpl.setData(userIconKeys);
        }
    }


    /**
     * 保存设备基础信息
     */
    private void saveProduct() {

        // The save button was disabled in onClick, so each early return has to enable it again.
        if (getParamsValues() == -1) {
            tv_save.setEnabled(true);
            return;
        }

        if (!NetWorkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            tv_save.setEnabled(true);
            return;
        }

        // id is added only when known, so a new record is posted without one.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        params.put("name", name_s);//名称
        params.put("brand", brand_s);//品牌
        params.put("model", model_s);//型号
        params.put("pType", String.valueOf(pType));

        params.put("categoryID", categoryID_s);
        params.put("point", point_s);
        params.put("salePrice", salePrice_s);

        params.put("costPrice", costPrice_s);

        params.put("remark", remark_s);

        // pn is sent only for a part and only when filled in; for a product it is left out even if
        // a value was loaded.
        if (pType == 1) {
            if (!TextUtils.isEmpty(pn)) {
                params.put("pn", pn);
            }
        }

        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "ActivityAddProduct save product", UrlConfig.BASE_URL + UrlConfig.STORE_SAVE, params, 1, new HttpCallBackListener() {
            @Override
            public void success(int key, String json) {

                // Code 0 means the text save succeeded; the picture step runs only when something
                // was picked or removed, otherwise the screen closes at once.
                StoreSaveRespBean respBean = JSON.parseObject(json, StoreSaveRespBean.class);
                if (respBean != null && respBean.code == 0) {
                    if ((mUploadPics != null && mUploadPics.size() != 0) || (mDeletePics != null && mDeletePics.size() != 0)) {
                        // The upload request needs the record id, which a new record only gets
                        // from this response.
                        id = respBean.data.id;

                        Map<String, File> uploadFiles = new HashMap<>();
                        for (int i = 0; i < mUploadPics.size(); i++) {
                            if (!TextUtils.isEmpty(mUploadPics.get(i))) {
                                // Each upload is first compressed into the cache folder under its
                                // list index plus its original extension, e.g. index 2 of
                                // "/x/photo.jpg" becomes cache path + "2.jpg".
                                String newImgPath = MyApplication3.getInstance().mCacheImgPath + (i + mUploadPics.get(i).substring(mUploadPics.get(i).lastIndexOf("."), mUploadPics.get(i).length()));
                                File mLocationFile = new File(CommonUtils.compressImage(mUploadPics.get(i), newImgPath, 50));

                                // Form names follow the list index (file0, file1, ...), so an
                                // empty entry that is skipped leaves a gap in the numbering.
                                uploadFiles.put("file" + i, mLocationFile);
                            }
                        }
                        //上传图片
                        uploadPic(uploadFiles, mDeletePics);
                    } else {
                        // Tells the list screen to refresh, hands RESULT_OK to the caller and
                        // closes.
                        sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_PRODUCT_LIST_ACTION));
                        setResult(RESULT_OK, null);
                        finish();
                    }
                } else {
                    // A parsed response with a non-zero code only re-enables saving, without
                    // showing a message.
                    tv_save.setEnabled(true);
                }
            }

            @Override
            public void error(int key) {
                tv_save.setEnabled(true);
            }

            @Override
            public void failure() {
                tv_save.setEnabled(true);
            }
        });

    }


    /**
     * 上传图片
     */
    private void uploadPic(Map<String, File> uploadFiles, ArrayList<String> mDeletePics) {
        // The dialog is created lazily and reused; onDestroy closes it and clears the field.
        if (progressDialogUtils == null) {
            progressDialogUtils = new ProgressDialogUtils(this);
        }

        progressDialogUtils.showProgressDialog();

        Map<String, String> params = new HashMap<String, String>();
        // id must already be set by the save step; "from" and deleteKeyJson are sent as plain form
        // fields next to the files.
        params.put("id", id);
        params.put("from", "store");

        // The keys go as a JSON array string, e.g. ["k1","k2"], and an empty list is sent as "[]".
        if (mDeletePics != null) {
            params.put("deleteKeyJson", JSON.toJSONString(mDeletePics));
        }
        LogUtils.i("delete pic list:" + JSON.toJSONString(mDeletePics));
        HttpUtils.requestNormalImgs(getApplicationContext(), UrlConfig.BASE_URL + UrlConfig.UPLOAD_PIC, params, uploadFiles, 1, new HttpCallBackListener() {
            @Override
            public void success(int key, String jsonResp) {
                // The dialog is closed before parsing so it never stays up after a reply, whatever
                // the reply contains.
                if (progressDialogUtils != null) {
                    progressDialogUtils.closeProgressDialog();
                }
                CommonRespBean mCommonBean = JSON.parseObject(jsonResp, CommonRespBean.class);
                if (mCommonBean == null)
                    return;
                if (mCommonBean.code == 0) {

                    sendBroadcast(new Intent(ReceiverActionUtils.UPDATE_PRODUCT_LIST_ACTION));

                    setResult(RESULT_OK, null);
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), mCommonBean.msg, Toast.LENGTH_SHORT).show();
                }
                // The compressed copies are temporary, so the whole cache image folder is emptied
                // after a parsed reply.
                CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().mCacheImgPath));
            }

            @Override
            public void error(int key) {
                // Network error or failure: saving is re-enabled so the user can retry, and the
                // compressed copies are removed as well.
                tv_save.setEnabled(true);
                if (progressDialogUtils != null) {
                    progressDialogUtils.closeProgressDialog();
                }
                Toast.makeText(ActivityAddProduct.this.getApplication(), ActivityAddProduct.this.getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().mCacheImgPath));
            }

            @Override
            public void failure() {
                tv_save.setEnabled(true);
                if (progressDialogUtils != null) {
                    progressDialogUtils.closeProgressDialog();
                }
                Toast.makeText(ActivityAddProduct.this.getApplication(), ActivityAddProduct.this.getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                CommonUtils.deleteAllFiles(new File(MyApplication3.getInstance().mCacheImgPath));
            }
        });
    }

    /**
     * Returns -1 with a toast at the first missing required field, checked in the order brand,
     * model, name, category; the optional fields are read without checks and 0 is returned.
     */
    private int getParamsValues() {

        brand_s = tv_brand.getText().toString();
        if (TextUtils.isEmpty(brand_s)) {
            Toast.makeText(getApplicationContext(), R.string.input_brand2, Toast.LENGTH_SHORT).show();
            return -1;
        }

        model_s = tv_model.getText().toString();
        if (TextUtils.isEmpty(model_s)) {
            Toast.makeText(getApplicationContext(), R.string.input_model2, Toast.LENGTH_SHORT).show();
            return -1;
        }

        name_s = tv_name.getText().toString();
        if (TextUtils.isEmpty(name_s)) {
            Toast.makeText(getApplicationContext(), R.string.pls_input_energy_name, Toast.LENGTH_SHORT).show();
            return -1;
        }

        // The category is checked through categoryID_s, because the category view may still show
        // its placeholder.
        if (TextUtils.isEmpty(categoryID_s)) {
            Toast.makeText(getApplicationContext(), R.string.pls_choose_type, Toast.LENGTH_SHORT).show();
            return -1;
        }

        point_s = tv_point.getText().toString();
        salePrice_s = tv_salePrice.getText().toString();

        costPrice_s = tv_price.getText().toString();
        pn = tv_pn.getText().toString();
        remark_s = tv_more.getText().toString();
        return 0;
    }


    /**
     * 获取数据
     */
    private void getCategoryDatas() {


        // Without a network no default category is chosen, and the user must pick one before
        // saving.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // For a new record id is still null here, so only pType is sent.
        if (id != null) {
            params.put("id", id);
        }

        params.put("pType", String.valueOf(pType));

        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "ActivityAddProduct getCategoryDatas", UrlConfig.BASE_URL + UrlConfig.STORE_ADD, params, 2, new HttpCallBackListener() {
            @Override
            public void success(int key, String json) {

                mCategoryListBean = JSON.parseObject(json, CategoryListBean.class);
                // A missing or empty tree ends here silently, leaving the category unset.
                if (mCategoryListBean == null || mCategoryListBean.data == null || mCategoryListBean.data.categoryTree == null
                        || mCategoryListBean.data.categoryTree.isEmpty())
                    return;

                // Starts from the children of the first root, so a root itself is never chosen.
                returnCategoryListBean(mCategoryListBean.data.categoryTree.get(0).child);

                // category_name was filled by the recursive descent; if no child existed it stays
                // empty and the view is left as is.
                if (!TextUtils.isEmpty(category_name)) {
                    tv_category.setText(category_name);
                }

            }

            @Override
            public void error(int key) {
                // Key 404 is treated as an expired login: the stored mobile is cleared, the login
                // screen opens and this screen closes.
                if (key == 404) {//登录过期
                    SharedPreferencesUtils.saveParam(getApplicationContext(), "mobile", "");
                    Intent it = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(it);
                    finish();
                }
            }

            @Override
            public void failure() {

            }
        });

    }


    /**
     * Follows the first child at every level, overwriting the chosen id and name each time, so the
     * deepest node on the first path wins; e.g. [A{child [A1{child null}]}] sets A, then A1, then
     * stops.
     */
    private void returnCategoryListBean(ArrayList<CategoryListBean.DataBean.CategoryTreeBean> categoryTree) {
        if (categoryTree == null) return;

        if (categoryTree.size() > 0) {
            categoryID_s = categoryTree.get(0).id;
            category_name = categoryTree.get(0).name;
        }

        if (categoryTree != null && categoryTree.size() != 0) {
            returnCategoryListBean(categoryTree.get(0).child);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_product;
    }


    /**
     * Closing the dialog and nulling the field makes the upload callbacks skip their close calls
     * if they arrive after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialogUtils != null) {
            progressDialogUtils.closeProgressDialog();
            progressDialogUtils = null;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Disabled to stop repeated taps from sending several saves; every failure path
            // re-enables it, and success closes the screen.
            case R.id.tv_right: //保存
                tv_save.setEnabled(false);
                saveProduct();
                break;

            case R.id.iv_back:

                onBackPressed();

                break;

            case R.id.rl_choicePic:
                choicePhotoWrapper();
                break;

            // Each field opens the editor with its type code and current text, so the editor
            // starts from the shown value.
            case R.id.tv_brand:

                type = 0;
                Intent mTextIntent = new Intent(getApplicationContext(), CommonContentEditActivity.class);
                mTextIntent.putExtra(TYPE, type);
                mTextIntent.putExtra(CONTENT, tv_brand.getText().toString());
                startActivityForResult(mTextIntent, CONTENT_EDIT_REQUEST_CODE);
                break;

            case R.id.tv_model:

                type = 1;
                mTextIntent = new Intent(getApplicationContext(), CommonContentEditActivity.class);
                mTextIntent.putExtra(TYPE, type);
                mTextIntent.putExtra(CONTENT, tv_model.getText().toString());
                startActivityForResult(mTextIntent, CONTENT_EDIT_REQUEST_CODE);
                break;

            case R.id.tv_name:

                type = 2;
                mTextIntent = new Intent(getApplicationContext(), CommonContentEditActivity.class);
                mTextIntent.putExtra(TYPE, type);
                mTextIntent.putExtra(CONTENT, tv_name.getText().toString());
                startActivityForResult(mTextIntent, CONTENT_EDIT_REQUEST_CODE);
                break;

            case R.id.tv_point:

                type = 3;
                mTextIntent = new Intent(getApplicationContext(), CommonContentEditActivity.class);
                mTextIntent.putExtra(TYPE, type);
                mTextIntent.putExtra(CONTENT, tv_point.getText().toString());
                startActivityForResult(mTextIntent, CONTENT_EDIT_REQUEST_CODE);
                break;

            case R.id.tv_salePrice:
                type = 4;
                mTextIntent = new Intent(getApplicationContext(), CommonContentEditActivity.class);
                mTextIntent.putExtra(TYPE, type);
                mTextIntent.putExtra(CONTENT, tv_salePrice.getText().toString());
                startActivityForResult(mTextIntent, CONTENT_EDIT_REQUEST_CODE);
                break;

            case R.id.tv_price:
                type = 5;
                mTextIntent = new Intent(getApplicationContext(), CommonContentEditActivity.class);
                mTextIntent.putExtra(TYPE, type);
                mTextIntent.putExtra(CONTENT, tv_price.getText().toString());
                startActivityForResult(mTextIntent, CONTENT_EDIT_REQUEST_CODE);
                break;

            // The remark alone uses a separate editor but the same request code and extras.
            case R.id.tv_more:
                type = 6;
                mTextIntent = new Intent(getApplicationContext(), RemarkEditActivity.class);
                mTextIntent.putExtra(TYPE, type);
                mTextIntent.putExtra(CONTENT, tv_more.getText().toString());
                startActivityForResult(mTextIntent, CONTENT_EDIT_REQUEST_CODE);
                break;

            case R.id.tv_pn:
                type = 7;
                mTextIntent = new Intent(getApplicationContext(), CommonContentEditActivity.class);
                mTextIntent.putExtra(TYPE, type);
                mTextIntent.putExtra(CONTENT, tv_pn.getText().toString());
                startActivityForResult(mTextIntent, CONTENT_EDIT_REQUEST_CODE);
                break;

            // The category picker is opened only when the network is available; otherwise onClick
            // returns with a toast.
            case R.id.tv_category: //选择设备类型


                if (!NetWorkUtils.isNetworkAvailable(this)) {//无网络
                    Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), CategoryListActivity.class);
                intent.putExtra("pType", pType);
                startActivityForResult(intent, CATEGORYID_REQUEST_CODE);
                break;
        }
    }


    /**
     * Routes each result by request code; the photo preview branch does not check the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == CATEGORYID_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            CategoryListBean.DataBean.CategoryTreeBean mBean = (CategoryListBean.DataBean.CategoryTreeBean) data.getSerializableExtra("CategoryTreeBean");
            // A returned category without a name is ignored, keeping the previous choice.
            if (mBean != null && mBean.name != null) {
                categoryID_s = mBean.id;
                tv_category.setText(mBean.name);
            }
        } else if (requestCode == CONTENT_EDIT_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String content = data.getStringExtra(CONTENT);
            // The field is picked by the returned TYPE code; a missing code reads as 0 and fills
            // the brand.
            switch (data.getIntExtra(TYPE, 0)) {

                case 0:
                    tv_brand.setText(content);
                    break;

                case 1:
                    tv_model.setText(content);
                    break;

                case 2:
                    tv_name.setText(content);
                    break;


                case 3:
                    tv_point.setText(content);
                    break;

                case 4:
                    tv_salePrice.setText(content);
                    break;

                case 5:
                    tv_price.setText(content);
                    break;

                case 6:
                    tv_more.setText(content);
                    break;

                case 7:
                    tv_pn.setText(content);
                    break;

            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {//相册添加图片
            // Picked paths are added both to the grid and to the upload list, which the second
            // save step reads.
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
            mUploadPics.addAll(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) { //删除图片
            // The grid is replaced with the pictures the preview kept; deleted local paths leave
            // the upload list, and deleted server pictures are matched by exact URL so their keys
            // can be sent for removal.
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            if (BGAPhotoPickerPreviewActivity.getDeletedImages(data) != null) {
                mUploadPics.removeAll(BGAPhotoPickerPreviewActivity.getDeletedImages(data));
            }
            if (picBeanList != null && picBeanList.size() != 0 && BGAPhotoPickerPreviewActivity.getDeletedImages(data) != null && BGAPhotoPickerPreviewActivity.getDeletedImages(data).size() != 0) {
                for (int i = 0; i < BGAPhotoPickerPreviewActivity.getDeletedImages(data).size(); i++) {
                    for (int j = 0; j < picBeanList.size(); j++) {
                        if (BGAPhotoPickerPreviewActivity.getDeletedImages(data).get(i).equals(picBeanList.get(j).url)) {
                            mDeletePics.add(picBeanList.get(j).key);
                            // Only the first server picture with an equal URL is taken per deleted
                            // item.
                            break;
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    /**
     * Removing a grid item must also undo its bookkeeping: a server picture's key joins
     * mDeletePics, a local path leaves mUploadPics.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        if (picBeanList != null && picBeanList.size() != 0) { //添加删除图片
            int pos = -1;
            for (int i = 0; i < picBeanList.size(); i++) {
                // Matches by substring of the server URL; if several pictures match, the last one
                // wins.
                if (picBeanList.get(i).url.contains(mPhotosSnpl.getData().get(position))) {
                    pos = i;
                }
            }

            if (pos != -1) {
                mDeletePics.add(picBeanList.get(pos).key);
                // Removing the matched entry keeps a later delete of the same URL from adding its
                // key again.
                picBeanList.remove(pos);
            }
        }
        if (mUploadPics.contains(mPhotosSnpl.getData().get(position))) {
            mUploadPics.remove(mPhotosSnpl.getData().get(position));
        }
        // The grid item is removed last because the lookups above read
        // mPhotosSnpl.getData().get(position), which would shift after removal.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current grid list is passed as both the full and the selected list, opening at the
        // tapped position.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * Needs storage and camera; if granted, the picker is asked for the free slots only, e.g. a
     * cap of 5 with 3 items allows 2, and camera shots go to a folder on external storage.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {//选择图片
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, mTakePhoto ? takePhotoDir : null, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            // After the system dialog, EasyPermissions calls this method again through the
            // annotation when both are granted.
            EasyPermissions.requestPermissions(this, getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial of the photo picker request shows a toast; the picker is simply not
        // opened.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, R.string.refuse_picture_permission, Toast.LENGTH_SHORT).show();
        }
    }

}
