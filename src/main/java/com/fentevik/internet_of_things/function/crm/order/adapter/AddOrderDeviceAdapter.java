/*
 * RecyclerView adapter for an order's device list. A non-empty list gets a placeholder item with
 * id "-1" inserted at index 0; it binds as a header row with the device label and edit, complete
 * and cancel controls. Every other item binds as a product row showing brand, category, sale
 * price, picture and a fixed quantity. Edit state lives in each item's isEdit flag: the header
 * reads its own placeholder's flag, and toggling sets the flag on every item and rebinds all rows.
 * The list passed in is the same object the adapter modifies, so the caller sees the inserted
 * placeholder.
 */
package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.product.bean.StoreListBean;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单设备，商品列表
 */
public class AddOrderDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<StoreListBean.DataBean.ListBean> lists;

    public AddOrderDeviceAdapter(Context context, List<StoreListBean.DataBean.ListBean> lists) {
        this.context = context;
        this.lists = lists;
        // A null or empty list gets no header. For example, 2 products become 3 rows with the
        // placeholder at position 0.
        if (this.lists != null && this.lists.size() != 0) {
            StoreListBean.DataBean.ListBean listBean = new StoreListBean.DataBean.ListBean();
            listBean.id = "-1";
            if (this.lists != null) {
                this.lists.add(0, listBean);
            }
        }

    }

    public List<StoreListBean.DataBean.ListBean> getLists() {
        return lists;
    }

    /**
     * Same header insertion as the constructor, followed by a full refresh.
     */
    public void setLists(List<StoreListBean.DataBean.ListBean> lists) {
        this.lists = lists;
        if (this.lists != null && this.lists.size() != 0) {
            StoreListBean.DataBean.ListBean listBean = new StoreListBean.DataBean.ListBean();
            listBean.id = "-1";
            if (this.lists != null) {
                this.lists.add(0, listBean);
            }
        }
        this.notifyDataSetChanged();
    }


    /**
     * Items are appended as given, with no placeholder inserted. On refresh everything is cleared
     * first, including any header placeholder, so row 0 is a header only if the supplied list
     * already starts with an id "-1" item.
     */
    public void addAll(boolean isRefresh, List<StoreListBean.DataBean.ListBean> list) {
        if (lists == null) {
            lists = new ArrayList<StoreListBean.DataBean.ListBean>();
        }
        if (isRefresh) {
            lists.clear();
        }
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        // Only view types 0 and 1 come from getItemViewType; any other value would leave the
        // holder null.
        switch (i) {
            case 0:
                View titleView = LayoutInflater.from(context).inflate(R.layout.item_add_order_title, viewGroup, false);
                holder = new TitleViewHolder(titleView);
                break;
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.item_add_order, viewGroup, false);
                holder = new ContentViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                final TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                titleViewHolder.tv_type.setText(context.getResources().getString(R.string.device));
                // Outside edit mode, the edit label shows and clicking it turns editing on. In
                // edit mode, edit shows the complete text, cancel shows its label, and clicking
                // cancel turns editing off. Each listener re-reads the placeholder's flag when
                // clicked.
                if (!lists.get(position).isEdit) {
                    titleViewHolder.tv_edit.setText(context.getResources().getString(R.string.edit));
                    titleViewHolder.tv_cancel.setText("");
                    titleViewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!lists.get(position).isEdit) {
                                // The flag is false at this point, so this passes true and puts
                                // every item into edit mode.
                                setEditData(!lists.get(position).isEdit);
                            }
                        }
                    });
                } else {
                    titleViewHolder.tv_edit.setText(context.getResources().getString(R.string.complete));
                    titleViewHolder.tv_cancel.setText(context.getResources().getString(R.string.cancle));
                    titleViewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lists.get(position).isEdit) {
                                setEditData(!lists.get(position).isEdit);
                            }
                        }
                    });

                }
                break;
            case 1:
                ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
                if (!TextUtils.isEmpty(lists.get(position).brand)) {
                    contentViewHolder.tv_title.setText(lists.get(position).brand);
                }
                if (!TextUtils.isEmpty(lists.get(position).categoryName)) {
                    contentViewHolder.tv_subTitle.setText(lists.get(position).categoryName);
                }
                if (!TextUtils.isEmpty(lists.get(position).salePrice)) {
                    // salePrice is parsed with Double.valueOf, so it must be numeric text such as
                    // "12.5"; the parsed value fills the label_price format. Non-numeric text
                    // throws NumberFormatException.
                    contentViewHolder.tv_oldPrice.setText(StringFetcher.getString(R.string.label_price, Double.valueOf(lists.get(position).salePrice)));
                }
                //商品图片
                ImageLoader.load(context, lists.get(position).pic, contentViewHolder.iv_pic, R.drawable.bg_blue_light);
                // Quantity is always shown as one unit.
                contentViewHolder.tv_num.setText("X1");
                break;

        }
    }

    /**
     * 设置所有条目的编辑状态并刷新
     */
    private void setEditData(boolean isEdit) {
        // Sets isEdit on every item, including the placeholder at index 0, which is the flag the
        // header row checks.
        if (lists == null || lists.size() == 0) {
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).isEdit = isEdit;
        }
        notifyDataSetChanged();
    }

    //ViewHolder缓存对象
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_pic)
        private ImageView iv_pic;
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_subTitle)
        private TextView tv_subTitle;
        @ViewInject(R.id.tv_nowPrice)
        private TextView tv_nowPrice;
        @ViewInject(R.id.tv_oldPrice)
        private TextView tv_oldPrice;
        @ViewInject(R.id.tv_num)
        private TextView tv_num;

        /**
         * The holder is stored in the view's tag, then its annotated fields are filled from
         * itemView.
         */
        public ContentViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);//将ViewHolder对象绑定到View上
            ViewUtils.inject(this, itemView);
        }
    }

    //ViewHolder标题对象
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_type)
        private TextView tv_type;
        @ViewInject(R.id.tv_edit)
        private TextView tv_edit;
        @ViewInject(R.id.tv_cancel)
        private TextView tv_cancel;

        public TitleViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);//将ViewHolder对象绑定到View上
            ViewUtils.inject(this, itemView);
        }
    }


    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }


    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever the header is inserted or the
        // list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder at index 0 binds as the title row; every other row binds as a content row.
        if (position == 0 && "-1".equals(lists.get(position).id)) {
            return 0;
        } else {
            return 1;
        }
    }


}
