/*
 * Lets the user pick one category from a tree, one level per screen. The current level comes
 * either from a "lists" extra passed by a parent level or, when that extra is absent, from a
 * network request whose JSON reply replaces the list. Tapping a category that has children opens
 * another instance of this activity for result, holding just those children. Tapping a category
 * with no children returns it as the result. Each parent level then passes that same result up and
 * finishes, so the whole chain closes back to the first caller.
 */
package com.fentevik.internet_of_things.function.crm.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.adapter.CategoryAdapter;
import com.fentevik.internet_of_things.function.crm.product.bean.CategoryListBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryListActivity extends BaseActivity {
    /**
     * Request code this activity uses when it launches itself for a deeper level; onActivityResult
     * checks it before passing a picked category up.
     */
    public static final int CATEGORY_REQUEST_CODE = 1;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    @ViewInject(R.id.listView)
    ListView mListView;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;  //加载

    private String id;
    private int pType;//跳转时传递

    private String token;
    private String uid;

    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;//无数据

    private CategoryAdapter mAdapter;

    /**
     * Categories shown at this level; the click handler indexes into this list, so it must stay
     * the same list the adapter displays.
     */
    ArrayList<CategoryListBean.DataBean.CategoryTreeBean> categoryTreeBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_categorylist;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        CustomGifView btn = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        btn.setMovieResource(R.drawable.loading_gif);

        uid = (String) SharedPreferencesUtils.getParam(this,"uid","");
        token = (String) SharedPreferencesUtils.getParam(this,"token","");
        this.pType = getIntent().getIntExtra("pType",0);
        categoryTreeBeans = (ArrayList<CategoryListBean.DataBean.CategoryTreeBean>) getIntent().getSerializableExtra("lists");
        if (categoryTreeBeans==null){
            getCategoryDatas();//未传入子分类时从网络获取
        }

        // The network request is asynchronous, so the adapter is built here first; parseData later
        // swaps in the fetched tree through setLists.
        mAdapter = new CategoryAdapter(getApplicationContext(),categoryTreeBeans);//配合adapter使用
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void loadData() {
        tv_title.setText(R.string.category_select);
    }

    @Override
    protected void initViewListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A category whose child list is non-null and non-empty opens a deeper level; a
                // null or empty child list makes it a leaf. For example, tapping a category with
                // three children opens a screen listing those three, while tapping one of them
                // with an empty child list sets it as the result and finishes.
                if (categoryTreeBeans.get(position)!=null&&categoryTreeBeans.get(position).child!=null&&categoryTreeBeans.get(position).child.size()!=0){
                    Intent intent = new Intent(CategoryListActivity.this,CategoryListActivity.class);
                    intent.putExtra("lists",categoryTreeBeans.get(position).child);
                    startActivityForResult(intent,CATEGORY_REQUEST_CODE);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("CategoryTreeBean",categoryTreeBeans.get(position));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void getCategoryDatas() {
        // 网络请求获取数据
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            loading.setVisibility(View.GONE);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        //可以有参数
        if (id!=null){
            params.put("id",id);
        }
        params.put("pType",String.valueOf(pType));

        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "CategoryListActivity getCategoryDatas", UrlConfig.BASE_URL + UrlConfig.STORE_ADD, params, 1, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String responseString) {

                LogUtils.i("category list data:" + responseString);
                //封装到实体类中CategoryListBean，然后通过setLists方法设置显示数据,刷新adapter

                parseData(responseString);
                loading.setVisibility(View.GONE); // 本次网络请求结束
            }

            @Override
            public void error(int requestCode) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
            }

            @Override
            public void failure() {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 解析json data数据
     */
    private void parseData(String json) {
        CategoryListBean categoryListBean = JSON.parseObject(json,CategoryListBean.class);
        // The list is replaced only when code is 0 and the tree is present and non-empty; any
        // other reply leaves the views as they were, and the success callback still hides the
        // loading view afterwards. Assigning categoryTreeBeans as well as the adapter keeps item
        // clicks pointing at the rows actually displayed.
        if (categoryListBean.code==0&&categoryListBean.data!=null&&categoryListBean.data.categoryTree!=null&&categoryListBean.data.categoryTree.size()!=0){
            categoryTreeBeans = categoryListBean.data.categoryTree;
            mAdapter.setLists(categoryListBean.data.categoryTree);//adapter中刷新适配器notifyDataSetChanged()
            list_nodata_rl.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a deeper level finishes with RESULT_OK and an intent, this level returns that same
        // intent and finishes. For example, a leaf picked three levels down unwinds through both
        // parent levels to the original caller.
        if (requestCode==CATEGORY_REQUEST_CODE&&resultCode==RESULT_OK){
            if (data != null) {
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }
}
