/*
 * Lets the user pick an air device model and hands it back to the caller as a serialized
 * "airModel" extra with result code 103, then finishes. The caller passes the system model list
 * and its current pick as extras. getSystemBrands marks the matching system entry as selected, and
 * setLocalBrandFlowLayout shows user-added names stored through LitePal as removable chips. A pick
 * can come from the list, a chip, the add screen (request 100) or the search screen (request 101),
 * and each of these paths ends in setResult(103) and finish. mAirModelList is shared by the
 * adapter, the search intent and the duplicate check for added names.
 */
package com.fentevik.internet_of_things.activity.device.airdevice;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.fentevik.internet_of_things.bean.airdevice.AirModelSupport;
import com.fentevik.internet_of_things.bean.airdevice.AirModleBean;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class SelectAirModelActivity extends BaseActivity {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @ViewInject(R.id.tv_my_title)//我的型号
    TextView tv_my_title;

    @ViewInject(R.id.tv_sys_title)//默认型号
    TextView tv_sys_title;

    @ViewInject(R.id.ll_myBrand)
    LinearLayout ll_myBrand;

    @ViewInject(R.id.flowLayout)
    FlowLayout mFlowLayout;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.ll_search)
    LinearLayout ll_search;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private SQLiteDatabase db;
    /**
     * System models received from the caller. The same list is bound to the adapter, sent to the
     * search screen and scanned for duplicate names when a model is added.
     */
    private ArrayList<AirModleBean.AirModle> mAirModelList;
    /**
     * Limit on stored user-added names. Once the query returns more than this many rows,
     * onActivityResult deletes rows before saving a new one.
     */
    private int MAX_MODEL = 10;

    /**
     * The caller's current pick. A non-zero model_id points into the system list, while model_id 0
     * with a non-empty name marks a user-added name that is highlighted among the chips.
     */
    private AirModleBean.AirModle mAirModel;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_airbrand;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        tv_title.setText(getResources().getString(R.string.model));
        tv_right.setText(getResources().getString(R.string.add_model));
        tv_my_title.setText(getResources().getString(R.string.my_model));
        tv_sys_title.setText(getResources().getString(R.string.default_model));
        // Must run before the adapter is created below, because it fills mAirModelList and
        // mAirModel, which both the chips and the list read.
        getSystemBrands();
        setLocalBrandFlowLayout();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        MyAdapter adapter = new MyAdapter(mAirModelList, this);
        // On a row click the adapter first marks only that row as selected, then this listener
        // returns the row's bean as "airModel" with code 103.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, AirModleBean.AirModle airModle) {
                Intent intent = new Intent();
                intent.putExtra("airModel", airModle);
                setResult(103, intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the chip row from every stored AirModelSupport, in reverse of query order, and
     * hides the whole section when the table is empty. It is called again after each chip delete
     * so the chips match the table.
     */
    private void setLocalBrandFlowLayout() {
        db = Connector.getDatabase();
        // Declared final because the click listeners below read rows from it by index.
        final List<AirModelSupport> airModleSupportList = DataSupport.findAll(AirModelSupport.class);
        Collections.reverse(airModleSupportList);
        mFlowLayout.removeAllViews();
        mFlowLayout.relayoutToAlign();
        //遍历搜索列表
        if (airModleSupportList == null || airModleSupportList.size() == 0) {
            ll_myBrand.setVisibility(View.GONE);
            return;
        }
        for (int i = 0, n = airModleSupportList.size(); i < n; i++) {
            // A null entry ends the loop, and the chips added before it stay shown.
            if (airModleSupportList.get(i) == null)
                break;
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_custom_brand, null);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            tvContent.setText(airModleSupportList.get(i).model_name);
            // Copied to a final local so each chip's listeners read their own row of
            // airModleSupportList.
            final int index = i;

            // Only a user-added pick (model_id 0 with a non-empty name) is highlighted here, by
            // name. A pick with a non-zero id shows as selected in the system list instead.
            if (mAirModel != null && !TextUtils.isEmpty(mAirModel.model_name) && mAirModel.model_id == 0) {
                if (mAirModel.model_name.equals(airModleSupportList.get(i).model_name)) {
                    view.setBackgroundResource(((R.drawable.bg_login_button)));
                    tvContent.setTextColor(getResources().getColor(R.color.white));
                    ivDelete.setImageResource(R.mipmap.icon_delete_white);
                }
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DeviceUtils.dip2px(getApplicationContext(), 5);
            mFlowLayout.addView(view, layoutParams);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a new bean from the stored row's id and name, so the caller gets the
                    // same extra type as for a system model.
                    AirModleBean.AirModle airModle = new AirModleBean.AirModle();
                    airModle.model_id = airModleSupportList.get(index).model_id;
                    airModle.model_name = airModleSupportList.get(index).model_name;
                    Intent intent = new Intent();
                    intent.putExtra("airModel", airModle);
                    setResult(103, intent);
                    finish();
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the stored row, then rebuilds the chip row. The rebuild clears every
                    // view and re-reads the table, so the indexes held by the other chips are
                    // renewed.
                    airModleSupportList.get(index).delete();

                    setLocalBrandFlowLayout();
                }
            });
        }
        ll_myBrand.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViewListener() {
        // Clicks on these three views are dispatched in onClick below.
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // The result comes back in onActivityResult with request code 100, carrying the
                // typed name in the "content" extra.
                startActivityForResult(new Intent(getApplicationContext(), AddAirModelActivity.class), 100);
                break;
            case R.id.ll_search:
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                // Search type 107 and the system list are sent so the search screen works over the
                // same models. Its result intent is forwarded unchanged under request code 101.
                intent.putExtra("search_type", 107);
                intent.putExtra("airModelList", mAirModelList);
                startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }


    /**
     * Reads the caller's extras. Only a pick with a non-zero model_id is matched against the
     * system list, and this requires the list to be non-null. Matching is by id and sets isSelect
     * on every entry with that id; for example, pick id 5 against ids [3, 5, 7] marks index 1.
     */
    private void getSystemBrands() {
        mAirModelList = (ArrayList<AirModleBean.AirModle>) getIntent().getSerializableExtra("airModelList");

        mAirModel = (AirModleBean.AirModle) getIntent().getSerializableExtra("airModel");

        if (mAirModel != null && mAirModel.model_id != 0) {
            for (int i = 0; i < mAirModelList.size(); i++) {
                if (mAirModel.model_id == mAirModelList.get(i).model_id) {
                    mAirModelList.get(i).isSelect = true;
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add screen returned. A typed name equal to a system model's name returns that model,
        // with its id, and shows the already-exists message without storing anything.
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            boolean isHasLocalData = false;
            AirModleBean.AirModle airModle = null;
            for (AirModleBean.AirModle model : mAirModelList) {
                if (model.model_name.equals(data.getStringExtra("content"))) {
                    airModle = model;
                    isHasLocalData = true;
                    break;
                }
            }
            if (isHasLocalData) {
                Intent intent = new Intent();
                intent.putExtra("airModel", airModle);
                setResult(103, intent);
                finish();
                Toast.makeText(getApplicationContext(), R.string.model_exist, Toast.LENGTH_SHORT).show();
                return;
            }
            // Otherwise the name is stored as a user-added model. A stored row with the same name
            // is deleted first, so the name is kept only once.
            List<AirModelSupport> airModelSupports = DataSupport.findAll(AirModelSupport.class);
            if (airModelSupports != null && airModelSupports.size() != 0) {
                for (AirModelSupport model : airModelSupports) {
                    if (model.model_name.equals(data.getStringExtra("content"))) {
                        model.delete();
                        break;
                    }

                    // With more than MAX_MODEL rows, for example 11, the row at index 0 of this
                    // query is deleted. The check runs again on each pass over a row whose name
                    // does not match.
                    if (airModelSupports.size() > MAX_MODEL) {
                        airModelSupports.get(0).delete();
                    }
                }
            }
            AirModelSupport support = new AirModelSupport();
            support.model_name = data.getStringExtra("content");
            support.save();
            // Only the name is set on the returned bean, the same as the value just saved.
            AirModleBean.AirModle mAir = new AirModleBean.AirModle();
            mAir.model_name = data.getStringExtra("content");
            Intent intent = new Intent();
            intent.putExtra("airModel", mAir);
            setResult(103, intent);
            finish();
        } else if (requestCode == 101) {
            if (data == null) {
                return;
            }

            setResult(103, data);
            finish();
        }
    }

    /**
     * Receives the clicked row's view and its bean.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, AirModleBean.AirModle airModle);
    }

    /**
     * Single-choice list over the system models. The isSelect flags live on the beans themselves,
     * so the selection is held in mAirModelList.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements View.OnClickListener {

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        private List<AirModleBean.AirModle> mDatas;
        private Context mContext;

        public MyAdapter(List<AirModleBean.AirModle> datas, Context context) {
            mDatas = datas;
            mContext = context;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (AirModleBean.AirModle) v.getTag());
            }
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * Swaps the backing list and redraws every row.
         */
        public void setLists(List<AirModleBean.AirModle> lists) {
            mDatas = lists;
            notifyDataSetChanged();
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_airbrand, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.name.setText(mDatas.get(holder.getAdapterPosition()).model_name);
            // The icon reflects the bean's isSelect flag, which is set either by getSystemBrands
            // or by a row click.
            if (mDatas.get(position).isSelect) {
                holder.iv_select.setImageResource(R.mipmap.icon_select_select);
            } else {
                holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //单选，只能选中一个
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
            // Needs a non-null list, which comes from the caller's extra.
            return mDatas.size();
        }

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

}
