/*
 * Shows a single-choice list of models in a RecyclerView, with each DataBean's model_name and a
 * selected or empty circle. Selection is stored in each entry's isSelect flag. A row tap clears
 * every flag, sets the tapped one, refreshes all rows and then passes the entry to the listener. A
 * null list is treated as empty by getItemCount.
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
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityModelRespBean;

import java.util.List;

public class ElectricityModelAdapter extends RecyclerView.Adapter<ElectricityModelAdapter.MyViewHolder> implements View.OnClickListener {

    private List<ElectricityModelRespBean.DataBean> mDatas;
    private Context mContext;

    public ElectricityModelAdapter(List<ElectricityModelRespBean.DataBean> datas, Context context) {
        this.mDatas = datas;
        mContext = context;
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Forwards the clicked view's tag as the entry; row taps bound in onBindViewHolder call the
     * listener directly instead.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (ElectricityModelRespBean.DataBean) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ElectricityModelRespBean.DataBean content);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Stores the list by reference and redraws, so selection flags are then written into the
     * caller's list.
     */
    public void setLists(List<ElectricityModelRespBean.DataBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public ElectricityModelAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_airbrand, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ElectricityModelAdapter.MyViewHolder holder, final int position) {
        holder.name.setText(mDatas.get(holder.getAdapterPosition()).model_name);

        // A null entry is drawn as unselected instead of failing on its flag.
        if (mDatas.get(position) != null && mDatas.get(position).isSelect) {
            holder.iv_select.setImageResource(R.mipmap.icon_select_select);
        } else {
            holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
        }

        //在这里对子View进行操作

        holder.itemView.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Clearing first leaves exactly one selected entry; with three models and index 0
            // chosen, tapping index 2 leaves only index 2 true, and the full refresh also redraws
            // index 0's icon.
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
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of failing.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView iv_select;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_content);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

}
