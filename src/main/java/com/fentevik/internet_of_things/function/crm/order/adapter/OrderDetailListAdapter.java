/*
 * Binds the product lines of one order to a RecyclerView that mixes three kinds of rows: section
 * titles, product cards and divider lines. Each item's type field picks the row kind in
 * getItemViewType. onCreateViewHolder uses that kind to inflate a layout and wrap it in a holder,
 * and onBindViewHolder reads it again to fill that holder. Every method reads the single shared
 * list, which setLists or addAll replace or extend before they refresh the whole view.
 */
package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderDetailBean;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"all", "deprecation"})
public class OrderDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 上下文
    private Context context;
    // Kept by reference, with no copy, so clear and addAll in addAll change the caller's list too.
    private List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> lists;

    public OrderDetailListAdapter(Context context, List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    public List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> getLists() {
        return lists;
    }

    // Swaps in a new backing list and redraws every row; passing null makes the count 0.
    public void setLists(List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    // Creates the list on first use. A refresh empties it before appending, so a refresh with two
    // items leaves exactly two rows, while a later non-refresh call with three leaves five; the
    // incoming list must be non-null.
    public void addAll(boolean isRefresh, List<OrderDetailBean.DataBean.GoodListsBean.GoodsBean> lists) {
        if (this.lists == null)
            this.lists = new ArrayList<>();
        if (isRefresh)
            this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    // Maps item type 0 to a title row and 1 to a product row; any other value, such as 5, falls
    // through to a divider row.
    @Override
    public int getItemViewType(int position) {
        if (lists.get(position).type == 0) {
            return 0;
        } else if (lists.get(position).type == 1) {
            return 1;
        }
        return 2;
    }

    // The view type passed in is the value from getItemViewType, so each case inflates the layout
    // and holder that onBindViewHolder later casts to.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (i) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_add_order_title, viewGroup, false);
                viewHolder = new TitleViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_order_detail, viewGroup, false);
                viewHolder = new ContentViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_line, viewGroup, false);
                viewHolder = new LineViewHolder(view);
                break;
        }
        return viewHolder;
    }

    // Each field is only set when its value is non-empty, except the part number and quantity,
    // which are always written; divider rows need no data.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        switch (getItemViewType(i)) {
            case 0://设备标题
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                if (!TextUtils.isEmpty(lists.get(i).title))
                    titleViewHolder.tv_type.setText(lists.get(i).title);
                break;
            case 1:
                final ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
                //图片
                ImageLoader.loadRoundCornersImage(context, lists.get(i).pic, contentViewHolder.iv_pic, R.drawable.bg_blue_light, 10);
                //标题
                if (!TextUtils.isEmpty(lists.get(i).product_name))
                    contentViewHolder.tv_title.setText(lists.get(i).product_name);
                //子标题
                if (!TextUtils.isEmpty(lists.get(i).brand))
                    contentViewHolder.tv_subTitle.setText(lists.get(i).brand);
                //型号
                if (!TextUtils.isEmpty(lists.get(i).model))
                    contentViewHolder.tv_model.setText(lists.get(i).model);
                //原价
                contentViewHolder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // The strike-through and anti-alias flags replace all other paint flags and are
                // set on every bind, so a reused holder always shows the old price crossed out;
                // both prices are parsed as doubles and formatted through the label_price string,
                // which needs numeric text.
                if (!TextUtils.isEmpty(lists.get(i).sale_price))
                    contentViewHolder.tv_oldPrice.setText(StringFetcher.getString(R.string.label_price, Double.valueOf(lists.get(i).sale_price)));
                //现价
                if (!TextUtils.isEmpty(lists.get(i).order_price))
                    contentViewHolder.tv_nowPrice.setText(StringFetcher.getString(R.string.label_price, Double.valueOf(lists.get(i).order_price)));
                //pn
                contentViewHolder.tv_pn.setText(lists.get(i).pn);
                //num
                contentViewHolder.tv_num.setText("x" + lists.get(i).nums);
                break;
            case 2://分割线
                break;
        }
    }

    private void setEditData(boolean isShow, int i) {
        if (lists == null || lists.size() == 0)
            return;
        for (int j = 0; j < lists.size(); j++) {
        }
        notifyDataSetChanged();
    }

    // Uses the row position as the id, so ids change whenever rows are inserted or removed.
    @Override
    public long getItemId(int i) {
        return i;
    }

    // A null list yields zero rows rather than failing.
    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    // Holder for section titles; only tv_type is filled during binding.
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_type)
        private TextView tv_type;
        @ViewInject(R.id.tv_edit)
        private TextView tv_edit;
        @ViewInject(R.id.tv_cancel)
        private TextView tv_cancel;

        public TitleViewHolder(View v) {
            super(v);
            v.setTag(this);
            ViewUtils.inject(this, v);
        }
    }

    // 商品信息
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_pic)
        private ImageView iv_pic;
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_subTitle)
        private TextView tv_subTitle;
        @ViewInject(R.id.tv_model)
        private TextView tv_model;
        @ViewInject(R.id.tv_oldPrice)
        private TextView tv_oldPrice;
        @ViewInject(R.id.tv_nowPrice)
        private TextView tv_nowPrice;
        @ViewInject(R.id.tv_pn)
        private TextView tv_pn;
        @ViewInject(R.id.tv_num)
        private TextView tv_num;
        @ViewInject(R.id.ll_edit)
        private LinearLayout ll_edit;
        @ViewInject(R.id.et_num)
        private EditText et_num;
        @ViewInject(R.id.et_price)
        private EditText et_price;
        @ViewInject(R.id.tv_down)
        private TextView tv_down;
        @ViewInject(R.id.tv_up)
        private TextView tv_up;
        @ViewInject(R.id.tv_delete)
        private TextView tv_delete;

        /**
         * Looks up the card's fields, including the editing controls, through the same
         * tag-and-inject steps as the title holder.
         */
        public ContentViewHolder(View v) {
            super(v);
            v.setTag(this);
            ViewUtils.inject(this, v);
        }
    }

    // 分割线
    public class LineViewHolder extends RecyclerView.ViewHolder {

        /**
         * Has no injected fields, since the divider layout shows no data.
         */
        public LineViewHolder(View v) {
            super(v);
            v.setTag(this);
            ViewUtils.inject(this, v);
        }
    }

}
