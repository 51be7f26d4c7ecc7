/*
 * Lets the user pick an electricity-meter brand or, for a given brand, one of its models, from a
 * list fetched over HTTP, and hands the pick back to the calling screen. loadData reads the intent
 * extras, then starts the brand or the model request depending on mType. Each request callback
 * sets the inherited state field and calls resetLayoutState to show either the list or a
 * placeholder, then installs an adapter whose item click returns the chosen bean under result code
 * 103 and finishes. The search bar opens SearchActivity with the loaded list, and onActivityResult
 * forwards that screen's result as the same 103 result.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.device.airdevice.AddAirBrandActivity;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.adapter.ElectricityModelAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityBrandRespBean;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityModelRespBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectElectricityMeterBrandActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.list_nodata_rl)
    RelativeLayout list_nodata_rl;

    @ViewInject(R.id.air_nodata_iv)
    ImageView iv_no_data;

    @ViewInject(R.id.tv_no_data)
    TextView tv_no_data;

    @ViewInject(R.id.tv_add)
    TextView tv_add;

    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    @ViewInject(R.id.ll_search)
    LinearLayout ll_search;

    @ViewInject(R.id.flowLayout)
    FlowLayout mFlowLayout;

    /**
     * Brand passed in by the caller; in model mode its brand_id chooses which models to fetch, and
     * in brand mode it decides which row shows the selected icon.
     */
    private ElectricityBrandRespBean.DataBean brands;
    /**
     * Model passed in by the caller; after the model list loads, the entry with the same model_id
     * gets isSelect set.
     */
    private ElectricityModelRespBean.DataBean model;
    private ElectricityModelAdapter mElectricityModelAdapter;

    private MyAdapter myAdapter;

    /**
     * 1表示品牌，否则表示型号
     */
    private int mType;

    /**
     * Last brand list received from the server; it stays null until the brand request succeeds and
     * is passed to the search screen as it stands.
     */
    private ArrayList<ElectricityBrandRespBean.DataBean> brandList;

    private ArrayList<ElectricityModelRespBean.DataBean> modelList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_electricitybrandmodel;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        tv_right.setVisibility(View.GONE);

        // Must run before the branch below, because mType and brands are read there.
        getIntentParams();

        if (mType == 1) {
            tv_title.setText(getString(R.string.brand));
            getElectricityMeterBrands();
        } else {
            tv_title.setText(getString(R.string.model));
            // This branch reads brands.brand_id directly, so a caller that passes a type other
            // than 1 must also pass a "brand" extra.
            getElectricityMeterModels(brands.brand_id);
        }

        // 创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        mRecyclerView.setHasFixedSize(true);
    }


    private void getElectricityMeterBrands() {
        // 获取电表品牌列表
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(),
                "getElectricityMeterBrands",
                UrlConfig.BASE_URL + UrlConfig.ELECTRICITY_BRAND, null,
                1,
                new HttpCallBackListener() {
                    @Override
                    public void success(int requestType, String Json) {
                        LogUtils.i("getElectricityMeterBrands response:" + Json);
                        ElectricityBrandRespBean resp = JSON.parseObject(Json, ElectricityBrandRespBean.class);
                        // A body that parses to null or has no data array counts as "no data"
                        // (state 1), not as a network failure; an empty but present array goes on
                        // to state 0 and shows a list with zero rows.
                        if (resp == null || resp.data == null) {
                            state = 1;
                            resetLayoutState();
                            return;
                        }
                        state = 0;
                        resetLayoutState();
                        // Kept in the field so a later tap on the search bar can pass the same
                        // list to SearchActivity.
                        brandList = resp.data;

                        myAdapter = new MyAdapter(brandList, getApplicationContext());
                        myAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, ElectricityBrandRespBean.DataBean data) {
                                Intent at = new Intent();
                                // The result echoes mType so the caller can tell whether the
                                // "brand" or the "model" extra carries the choice; 103 is the
                                // result code the caller receives in both modes.
                                at.putExtra("type",mType);
                                at.putExtra("brand",data);
                                setResult(103,at);
                                finish();
                            }
                        });
                        mRecyclerView.setAdapter(myAdapter);
                    }

                    @Override
                    public void error(int requestType) {
                        // error maps to the "no data" placeholder (state 1), while failure maps to
                        // the network placeholder (state 2).
                        state = 1;
                        resetLayoutState();
                    }

                    @Override
                    public void failure() {
                        state = 2;
                        resetLayoutState();
                    }
                });
    }

    private void getElectricityMeterModels(String brandId) {
        // 获取电表型号列表
        Map<String, String> params = new HashMap<>();
        // The model endpoint is filtered by the single brand_id parameter; no other parameter is
        // sent.
        params.put("brand_id", brandId);
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(),
                "getElectricityMeterModels",
                UrlConfig.BASE_URL + UrlConfig.ELECTRICITY_MODEL, params,
                1,
                new HttpCallBackListener() {
                    @Override
                    public void success(int requestType, String Json) {
                        ElectricityModelRespBean resp = JSON.parseObject(Json, ElectricityModelRespBean.class);
                        if (resp == null || resp.data == null) {
                            state = 1;
                            resetLayoutState();
                            return;
                        }
                        state = 0;
                        resetLayoutState();
                        modelList = resp.data;
                        // Marks the model the caller already had so it can appear preselected; the
                        // loop stops at the first matching model_id, so at most one entry is
                        // flagged even if ids repeat.
                        if (modelList != null && model != null) {
                            for (int i = 0; i < modelList.size(); i++) {
                                if (modelList.get(i).model_id.equals(model.model_id)) {
                                    modelList.get(i).isSelect = true;
                                    break;
                                }
                            }
                        }
                        mElectricityModelAdapter = new ElectricityModelAdapter(modelList, getApplicationContext());
                        mElectricityModelAdapter.setOnItemClickListener(new ElectricityModelAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, ElectricityModelRespBean.DataBean data) {
                                Intent at = new Intent();
                                at.putExtra("type",mType);
                                at.putExtra("model",data);
                                setResult(103,at);
                                finish();
                            }
                        });
                        // Each successful load replaces the adapter instead of updating the old
                        // one, so a reload rebuilds the list from the new response.
                        mRecyclerView.setAdapter(mElectricityModelAdapter);
                    }

                    @Override
                    public void error(int requestType) {
                        state = 1;
                        resetLayoutState();
                    }

                    @Override
                    public void failure() {
                        state = 2;
                        resetLayoutState();
                    }
                });
    }


    @Override
    protected void initViewListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Request code 100 is not handled in onActivityResult, so whatever that screen
                // returns is ignored here.
                startActivityForResult(new Intent(getApplicationContext(), AddAirBrandActivity.class),100);
                break;
            case R.id.ll_search:
                // Search type 109 searches brands and 110 searches models; the list passed is
                // whatever was last loaded and is null if the request has not succeeded yet.
                if (mType == 1) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    intent.putExtra("search_type", 109);
                    intent.putExtra("electricityBrandList", brandList);
                    startActivityForResult(intent,101);
                } else {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    intent.putExtra("search_type", 110);
                    intent.putExtra("electricityModelList", modelList);
                    startActivityForResult(intent,101);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the search screen (request 101) are forwarded; a null intent means the
        // user left search without choosing, so this screen stays open.
        if (requestCode == 101){
            if (intent == null){
                return;
            }
            // The search screen's intent is returned as is, so the extras it puts there must match
            // what this screen would send itself.
            setResult(103,intent);
            finish();
        }
    }

    //定义接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ElectricityBrandRespBean.DataBean data);
    }

    /**
     * Renders brand rows with a name and a select icon; the highlighted row is chosen by comparing
     * brand_id with the brand passed in the intent, not by the isSelect flags.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder>
            implements View.OnClickListener {

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;


        //建立MyViewHolder内部类，用来加载item_select_airbrand.xml中的组件
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            ImageView iv_select;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.tv_content);
                iv_select = (ImageView) view.findViewById(R.id.iv_select);
            }
        }

        /**
         * Shared with the activity's brandList field, so flag changes made on click are visible
         * through both references.
         */
        private List<ElectricityBrandRespBean.DataBean> mDatas;
        private Context mContext;

        public MyAdapter(List<ElectricityBrandRespBean.DataBean> data, Context context) {
            mDatas = data;
            mContext = context;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (ElectricityBrandRespBean.DataBean) v.getTag());
            }
        }

        //提供set方法
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        //设置数据
        public void setLists(List<ElectricityBrandRespBean.DataBean> list) {
            // Replaces the whole list and redraws every row; the new list is not copied.
            this.mDatas = list;
            this.notifyDataSetChanged();
        }

        //创建ViewHolder
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_airbrand, viewGroup, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        //填充onCreateViewHolder方法返回的holder中的控件
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Example: with brands.brand_id "5" and rows whose brand_id values are "3" and "5",
            // only the second row gets icon_select_select and the first gets icon_default_cicle.
            holder.name.setText(mDatas.get(holder.getAdapterPosition()).brand_name);
            if (brands != null && mDatas.get(position) != null && mDatas.get(position).brand_id.equals(brands.brand_id)) {
                holder.iv_select.setImageResource(R.mipmap.icon_select_select);
            } else {
                holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
            }

            // The click listener captures the position from bind time; notifyDataSetChanged below
            // rebinds every row, so each listener is refreshed with its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every isSelect flag before setting the clicked one, so at most one
                    // brand is flagged at a time.
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).isSelect = false;
                    }
                    mDatas.get(position).isSelect = true;
                    MyAdapter.this.notifyDataSetChanged();

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, mDatas.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero rows instead of failing.
            return mDatas == null ? 0 : mDatas.size();
        }

    }

    private void getIntentParams() {
        brands = (ElectricityBrandRespBean.DataBean) getIntent().getSerializableExtra("brand");
        model = (ElectricityModelRespBean.DataBean) getIntent().getSerializableExtra("model");
        // With no "type" extra the screen defaults to brand mode (1).
        mType = getIntent().getIntExtra("type", 1);
    }

    private void resetLayoutState() {
        // state 0 shows the list, 1 shows the "no data" image and text, and 2 shows the
        // network-error image and text and relabels tv_add to the reload string; any other value
        // changes nothing.
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mRecyclerView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_order_data);
                String noDataStr = getString(R.string.no_data);
                tv_no_data.setText(noDataStr);
                break;
            case 2:
                mRecyclerView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getString(R.string.net_wrong));
                tv_add.setText(getString(R.string.load_aging));
                break;
        }
    }
}
