/*
 * Shows a single-choice list of brands in a RecyclerView, one row per Brands entry with its
 * brand_name and a selected or empty circle icon. The selection lives in each entry's isSelect
 * flag, so the list passed in is shared and changed in place. Tapping a row clears every flag,
 * sets the tapped one, redraws all rows and then reports that entry to the registered listener.
 * setLists swaps the whole list and refreshes.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;

import java.util.List;

public class ElectricityChartDialogAdapter extends RecyclerView.Adapter<ElectricityChartDialogAdapter.MyViewHolder> implements View.OnClickListener {

    private List<AddAirDeviceBean.AddFlowDevice.Brands> mDatas;
    private Context mContext;

    public ElectricityChartDialogAdapter(List<AddAirDeviceBean.AddFlowDevice.Brands> datas, Context context) {
        this.mDatas = datas;
        mContext = context;
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Reports the entry stored in the clicked view's tag; the row click handler set in
     * onBindViewHolder calls the listener directly instead of going through this method.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (AddAirDeviceBean.AddFlowDevice.Brands) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, AddAirDeviceBean .AddFlowDevice.Brands data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Replaces the backing list by reference, so later selection changes are written into the
     * caller's list.
     */
    public void setLists(List<AddAirDeviceBean.AddFlowDevice.Brands> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public ElectricityChartDialogAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_airbrand, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ElectricityChartDialogAdapter.MyViewHolder holder, final int position) {
        holder.name.setText(mDatas.get(holder.getAdapterPosition()).brand_name);
        // Every bind sets the icon from isSelect (icon_select_select when true, the empty circle
        // otherwise), so a recycled row never keeps the icon of its previous entry.
        if (mDatas.get(position).isSelect) {
            holder.iv_select.setImageResource(R.mipmap.icon_select_select);
        } else {
            holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
        }
        //在这里对子View进行操作

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all flags first keeps at most one entry selected; with rows A, B, C and
                // A selected, tapping C leaves only C true, and notifyDataSetChanged redraws A's
                // icon as well.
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
        // The list must be non-null here; the constructor and setLists store whatever they are
        // given.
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
