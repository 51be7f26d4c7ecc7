/*
 * Shows flow meters as selectable rows. Each FlowListDetail is drawn like the plain flow meter
 * list, plus a check image driven by the item's isSelected flag. Tapping a row flips that flag in
 * the shared list, swaps the image at once and reports the position to an OnItemSelectListener:
 * onItemSelect when the row becomes selected, onItemDelSelect when it is cleared. Because the
 * flags live on the list items, getList returns that same list with the current selection, and
 * update replaces it and redraws.
 */
package com.fentevik.internet_of_things.adapter.flow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/*
 * 可选列表
 * */
public class FlowMeterItemSelectsAdapter extends BaseAdapter {

    private List<FlowListBean.FlowList.FlowListDetail> mList;
    private Context mContext;
    private OnItemSelectListener mOnItemSelectListener;

    /**
     * Callback for selection changes; both methods receive the list position of the tapped row.
     */
    public interface OnItemSelectListener{
        void onItemSelect(int position);
        void onItemDelSelect(int position);
    }


    public FlowMeterItemSelectsAdapter(Context context,
            List<FlowListBean.FlowList.FlowListDetail> list,OnItemSelectListener listener) {
        mContext = context;
        mList = list;
        mOnItemSelectListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the adapter's own list reference, so its isSelected flags reflect every tap made so
     * far.
     */
    public List<FlowListBean.FlowList.FlowListDetail> getList(){
        return mList;
    }

    public void update(List<FlowListBean.FlowList.FlowListDetail> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_flow_list, null);
            // The holder is not kept here because its constructor stores itself as the row's tag,
            // which the following getTag reads for new and recycled rows alike.
            new ViewHolder(view);
        }
        holder = (ViewHolder) view.getTag();
        // Set visible on every bind, so the selection mark shows no matter what state the layout
        // or a recycled row left it in.
        holder.item_select.setVisibility(View.VISIBLE);
        holder.sn.setText(mList.get(position).p_name);
        holder.name.setText(mList.get(position).combox_sn);
        holder.userName.setText(mList.get(position).user_name);
        holder.brand.setText(mList.get(position).brand_name);
        holder.model.setText(mList.get(position).plate_sn);
        // Only a status equal to 1 counts as online; every other value shows the offline text,
        // colour and icon.
        if (Integer.valueOf(mList.get(position).status) == 1) {
            holder.status.setText(mContext.getResources().getString(R.string.online));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
            holder.icon.setImageResource(R.drawable.icon_item_air_online_new);
        } else {
            holder.status.setText(mContext.getResources().getString(R.string.home_offline));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.home_status_color));
            holder.icon.setImageResource(R.drawable.home_offline_icon);
        }

        // Drawn from the stored flag, so a row scrolled away and back, or reused for another item,
        // shows that item's own selection.
        if(mList.get(position).isSelected){
            holder.item_select.setImageResource(R.mipmap.icon_select_select);
        }else{
            holder.item_select.setImageResource(R.mipmap.icon_default_cicle);
        }

        // A new listener is set on each bind and captures this call's position and holder, so a
        // recycled row always toggles the item it currently shows. Example: a row first bound to
        // position 2 and later reused for position 9 flips item 9's flag.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped in place before notifying, so the listener already sees the
                // new value in the list. The image is changed directly on this row instead of
                // redrawing the whole list.
                mList.get(position).isSelected = !mList.get(position).isSelected;
                if(mList.get(position).isSelected) {
                    holder.item_select.setImageResource(R.mipmap.icon_select_select);
                    if (mOnItemSelectListener != null){
                        mOnItemSelectListener.onItemSelect(position);
                    }
                }else{
                    holder.item_select.setImageResource(R.mipmap.icon_default_cicle);
                    if (mOnItemSelectListener != null){
                        mOnItemSelectListener.onItemDelSelect(position);
                    }
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_flow_status)
        private TextView status;
        @ViewInject(R.id.item_flow_name)
        private TextView name;
        @ViewInject(R.id.item_flow_user)
        private TextView userName;
        @ViewInject(R.id.item_flow_line)
        private View line;
        @ViewInject(R.id.item_flow_brand)
        private TextView brand;
        @ViewInject(R.id.item_flow_model)
        private TextView model;
        @ViewInject(R.id.item_flow_sn)
        private TextView sn;
        @ViewInject(R.id.item_flow_icon)
        private ImageView icon;
        @ViewInject(R.id.iv_select)
        private ImageView item_select;
        @ViewInject(R.id.itemLayout)
        private LinearLayout itemLayout;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
