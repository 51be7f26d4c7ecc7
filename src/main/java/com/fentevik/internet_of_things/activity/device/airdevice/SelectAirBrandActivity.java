/*
 * Lets the user pick an air-device brand and returns it to the caller with result code 100 under
 * the "brand" extra. The system brands arrive through the launching intent and are listed in a
 * RecyclerView through MyAdapter. User-added brands are read from the LitePal table of
 * AirBrandSupport rows and drawn as removable chips in a FlowLayout. Adding a brand goes through
 * AddAirBrandActivity (request 100) and searching through SearchActivity (request 101), and
 * onActivityResult turns their answers into this screen's own result. loadData must call
 * getSystemBrands before building the chips and the adapter, because both read the brandList,
 * brands and mDefBrandId it fills.
 */
package com.fentevik.internet_of_things.activity.device.airdevice;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;
import com.fentevik.internet_of_things.bean.airdevice.AirBrandSupport;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class SelectAirBrandActivity extends BaseActivity {

    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.flowLayout)
    FlowLayout mFlowLayout;
    @ViewInject(R.id.ll_search)
    LinearLayout ll_search;
    @ViewInject(R.id.ll_myBrand)
    LinearLayout ll_myBrand;
    @ViewInject(R.id.tv_my_title)
    TextView tv_my_title;
    @ViewInject(R.id.tv_sys_title)
    TextView tv_sys_title;
    private SQLiteDatabase db;
    /**
     * System brand list taken from the intent's "brandList" extra; the adapter, the search launch
     * and the duplicate check on add all use this same instance.
     */
    private ArrayList<AddAirDeviceBean.AddFlowDevice.Brands> brandList;
    /**
     * Brand the caller currently has chosen, from the "brands" extra, possibly null; it decides
     * which row is ticked and which custom chip is highlighted.
     */
    private AddAirDeviceBean.AddFlowDevice.Brands brands;
    /**
     * Read from the "device_type" extra, defaulting to 151; every custom brand is saved and
     * returned with this id and type 1, which is how a custom brand is told apart from a system
     * one.
     */
    private int mDefBrandId;
    /**
     * Limit on stored custom brands that is checked when a new one is added.
     */
    private int MAX_BRAND = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_airbrand;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        tv_title.setText(getResources().getString(R.string.brand));
        tv_right.setText(getResources().getString(R.string.add_brand));
        tv_my_title.setText(getResources().getString(R.string.my_brand));
        tv_sys_title.setText(getResources().getString(R.string.default_brand));
        // When true, both the add-brand button and the my-brands section are hidden, leaving only
        // the system list and search.
        boolean no_diy = getIntent().getBooleanExtra("no_diy", false);
        if (no_diy) {
            tv_right.setVisibility(View.GONE);
        } else {
            tv_right.setVisibility(View.VISIBLE);
        }
        // Must run first, since the chip and adapter code below depend on the fields it sets.
        getSystemBrands();
        if (!no_diy) {
            setLocalBrandFlowLayout();
        } else {
            ll_myBrand.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);//线性布局，传入上下文对象
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局
        mRecyclerView.setLayoutManager(layoutManager);//设置布局管理器
        mRecyclerView.setHasFixedSize(true);//使RecyclerView保持固定的大小，这样会提高RecyclerView的性能
        // The adapter holds the same list object, so isSelect flags set in getSystemBrands show on
        // first draw.
        MyAdapter adapter = new MyAdapter(brandList, this);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, AddAirDeviceBean.AddFlowDevice.Brands brands) {
                Intent intent = new Intent();
                intent.putExtra("brand", brands);
                // Every pick path ends with result code 100 and the chosen bean under "brand".
                setResult(100, intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void setLocalBrandFlowLayout() {
        // Opening the LitePal database ensures its tables exist before findAll reads them.
        db = Connector.getDatabase();
        final List<AirBrandSupport> brandsList = DataSupport.findAll(AirBrandSupport.class);
        // After the reversal, the rows read last are at the front; the captured index below refers
        // to this reversed list.
        Collections.reverse(brandsList);
        // The method is re-run after each delete, so old chips are cleared first to avoid showing
        // them twice.
        mFlowLayout.removeAllViews();
        if (brandsList == null || brandsList.size() == 0) {
            ll_myBrand.setVisibility(View.GONE);
            return;
        }
        int length = brandsList.size();
        for (int i = 0; i < length; i++) {
            if (brandsList.get(i) == null)
                break;
            final int index = i;
            final View flow_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_custom_brand, null);
            TextView tv_content = (TextView) flow_view.findViewById(R.id.tv_content);
            ImageView iv_delete = (ImageView) flow_view.findViewById(R.id.iv_delete);
            tv_content.setText(brandsList.get(i).brand_name);
            // Highlights only when the current brand is custom (its id equals mDefBrandId) and has
            // the same name; e.g. with mDefBrandId 151, current brand {151, "Foo"} highlights chip
            // "Foo", but a system brand {20, "Foo"} does not.
            if (brands != null && !TextUtils.isEmpty(brands.brand_name) && brands.brand_id == mDefBrandId
                    && brands.brand_name.equals(brandsList.get(i).brand_name)) {
                flow_view.setBackgroundResource(R.drawable.bg_login_button);
                tv_content.setTextColor(getResources().getColor(R.color.white));
                iv_delete.setImageResource(R.mipmap.icon_delete_white);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DeviceUtils.dip2px(getApplicationContext(), 5);
            mFlowLayout.addView(flow_view, params);
            flow_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built with the same id and type as the bean created in onActivityResult, so
                    // the caller receives custom brands in one shape.
                    AddAirDeviceBean.AddFlowDevice.Brands brands = new AddAirDeviceBean.AddFlowDevice.Brands();
                    brands.brand_id = mDefBrandId;
                    brands.brand_name = brandsList.get(index).brand_name;
                    brands.type = 1;
                    Intent intent = new Intent();
                    intent.putExtra("brand", brands);
                    setResult(100, intent);
                    finish();
                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the row, then rebuilds every chip from the database, which replaces
                    // the views whose listeners captured the old indexes.
                    brandsList.get(index).delete();
                    setLocalBrandFlowLayout();
                }
            });
        }
        // Reached only when the stored list is non-empty, so the section reappears after an
        // earlier hide.
        ll_myBrand.setVisibility(View.VISIBLE);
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
            case R.id.iv_back:// 返回
                onBackPressed();
                break;
            case R.id.tv_right:// 添加品牌
                // The add screen's answer is handled in onActivityResult under request 100 and is
                // expected to carry the typed name as "content".
                startActivityForResult(new Intent(getApplicationContext(), AddAirBrandActivity.class), 100);
                break;
            case R.id.ll_search:// 搜索品牌
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                intent.putExtra("search_type", 106);
                // The system list is passed on so search can match against it; its answer is
                // relayed unchanged under request 101.
                intent.putExtra("airBrandList", brandList);
                startActivityForResult(intent, 101);
                break;
        }
    }

    private void getSystemBrands() {
        brandList = (ArrayList<AddAirDeviceBean.AddFlowDevice.Brands>) getIntent().getSerializableExtra("brandList");
        brands = (AddAirDeviceBean.AddFlowDevice.Brands) getIntent().getSerializableExtra("brands");
        mDefBrandId = getIntent().getIntExtra("device_type", 151);
        // A brand_id of 0 counts as no prior selection, so nothing gets ticked.
        if (brands != null && brands.brand_id != 0) {
            for (int i = 0; i < brandList.size(); i++) {
                // Rows are ticked by matching id, except that a custom current brand (type 1)
                // never ticks a row whose id equals mDefBrandId; e.g. current {151, type 1} leaves
                // row 151 unticked, while current {20, type 0} ticks row 20.
                if (brandList.get(i).brand_id != mDefBrandId || brands.type != 1) {
                    if (brands.brand_id == brandList.get(i).brand_id) {
                        brandList.get(i).isSelect = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 returns from the add screen with the typed name in "content".
        if (requestCode == 100) {//添加品牌
            if (data == null)
                return;
            boolean isExist = false;
            AddAirDeviceBean.AddFlowDevice.Brands existBrand = null;
            // An exact name match against a system brand returns that system brand instead of
            // creating a custom one.
            for (AddAirDeviceBean.AddFlowDevice.Brands mBrands : brandList) {
                if (mBrands.brand_name.equals(data.getStringExtra("content"))) {
                    isExist = true;
                    existBrand = mBrands;
                    break;
                }
            }
            if (isExist) {
                Intent intent = new Intent();
                intent.putExtra("brand", existBrand);
                setResult(100, intent);
                finish();
                Toast.makeText(getApplicationContext(), R.string.brand_exist, Toast.LENGTH_SHORT).show();
                return;
            }
            // A stored custom row with the same name is deleted first so that the save below
            // leaves a single row for that name.
            List<AirBrandSupport> brandsList = DataSupport.findAll(AirBrandSupport.class);
            if (brandsList == null || brandsList.size() == 0) {
            } else {
                for (AirBrandSupport airBrandSupport : brandsList) {
                    if (airBrandSupport.brand_name.equals(data.getStringExtra("content"))) {
                        airBrandSupport.delete();
                        break;
                    }
                    if (brandsList.size() > MAX_BRAND) {
                        brandsList.get(0).delete();
                    }
                }
            }
            // The new name is saved as a custom row, then an equivalent bean is returned to the
            // caller.
            AirBrandSupport brand = new AirBrandSupport();
            brand.brand_name = data.getStringExtra("content");
            brand.brand_id = mDefBrandId;
            brand.type = 1;
            brand.save();
            AddAirDeviceBean.AddFlowDevice.Brands brands = new AddAirDeviceBean.AddFlowDevice.Brands();
            brands.brand_name = data.getStringExtra("content");
            brands.brand_id = mDefBrandId;
            brands.type = 1;
            Intent intent = new Intent();
            intent.putExtra("brand", brands);
            setResult(100, intent);
            finish();
        } else if (requestCode == 101) {//搜索品牌
            if (data == null)
                return;
            // The search screen's intent is forwarded as-is with code 100, so the caller receives
            // whatever extras search set.
            setResult(100, data);
            finish();
        }
    }

    /**
     * Binds the system brand list to rows showing the name and a tick icon, keeping at most one
     * row selected.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements View.OnClickListener {
        private Context mContext;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private List<AddAirDeviceBean.AddFlowDevice.Brands> mDatas;

        public MyAdapter(List<AddAirDeviceBean.AddFlowDevice.Brands> mDatas, Context mContext) {
            this.mDatas = mDatas;
            this.mContext = mContext;
        }


        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (AddAirDeviceBean.AddFlowDevice.Brands) v.getTag());
            }
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }


        //自己在外面写一个方法，在外面调用传递进去数据
        public void setLists(List<AddAirDeviceBean.AddFlowDevice.Brands> list) {
            this.mDatas = list;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_airbrand, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.name.setText(mDatas.get(holder.getAdapterPosition()).brand_name);
            // The icon follows the isSelect flag set either by getSystemBrands or by a previous
            // tap.
            if (mDatas.get(position).isSelect) {
                holder.iv_select.setImageResource(R.mipmap.icon_select_select);
            } else {
                holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag before setting the tapped one keeps the choice single;
                    // notifyDataSetChanged redraws the icons before the listener finishes the
                    // activity.
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).isSelect = false;
                    }
                    mDatas.get(position).isSelect = true;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, mDatas.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Caches the name and tick views found once per inflated row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView iv_select;

            public MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.tv_content);
                iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            }
        }
    }


    /**
     * Callback through which the activity receives the tapped brand and returns it as the result.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, AddAirDeviceBean.AddFlowDevice.Brands brands);
    }
}
