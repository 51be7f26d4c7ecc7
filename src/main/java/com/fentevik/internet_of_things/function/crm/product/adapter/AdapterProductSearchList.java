/*
 * Shows product records in item_product_select rows and can mark each row as selected or not. The
 * caller fixes the selection mode once, in the constructor, and can swap or extend the data
 * through setLists and addAll, both of which redraw the list. getView reuses rows via a tagged
 * ViewHolder. It fills text, price, picture and point labels, then shows or hides the selection
 * icon by that mode and by the item's isSelect flag.
 */
package com.fentevik.internet_of_things.function.crm.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.product.bean.StoreListBean;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AdapterProductSearchList extends BaseAdapter {
    private Context context;
    private List<StoreListBean.DataBean.ListBean> lists;
    private int[] drawable_specials = new int[]{R.drawable.bg_coner_1, R.drawable.bg_coner_2, R.drawable.bg_coner_3, R.drawable.bg_coner_4};
    private boolean isSelectModel = false;//判断当前是否处于选择模式

    /**
     * The class has no setter for isSelectModel, so switching the mode needs a new adapter.
     */
    public AdapterProductSearchList(Context context, List<StoreListBean.DataBean.ListBean> lists, boolean isSelectModel) {
        this.context = context;
        this.lists = lists;
        this.isSelectModel = isSelectModel;
    }

    public List<StoreListBean.DataBean.ListBean> getLists() {
        return lists;
    }

    public void setLists(List<StoreListBean.DataBean.ListBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * Creates the list if it is null; isFirst clears it before appending, so page one replaces any
     * old results. lists_tmp must not be null.
     */
    public void addAll(boolean isFirst, List<StoreListBean.DataBean.ListBean> lists_tmp) {
        if (lists == null) {
            lists = new ArrayList<>();
        }

        if (isFirst) {
            lists.clear();
        }
        lists.addAll(lists_tmp);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows for a null list, so getView never runs before data is present.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists == null ? null : lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_product_select, null);
            viewHolder = new ViewHolder(convertView);
        }
        // A fresh row's holder was stored as its tag by the ViewHolder constructor, so the tag is
        // valid on both paths.
        viewHolder = (ViewHolder) convertView.getTag();

        if (!TextUtils.isEmpty(lists.get(position).name)) {
            viewHolder.tv_title.setText(lists.get(position).name);
        } else {
            viewHolder.tv_title.setText("");
        }

        if (!TextUtils.isEmpty(lists.get(position).categoryName)) {
            viewHolder.tv_subTitle.setText(lists.get(position).categoryName);
        } else {
            viewHolder.tv_subTitle.setText("");
        }

        // An empty pn hides the view entirely rather than leaving a blank line.
        if (!TextUtils.isEmpty(lists.get(position).pn)) {
            viewHolder.tv_pn.setText(lists.get(position).pn);
            viewHolder.tv_pn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_pn.setVisibility(View.GONE);
        }

        // Empty or exactly "0" shows the unknown-price text; any other value must parse with
        // Double.valueOf, so "12.5" goes through the label_price format and "abc" throws.
        if (TextUtils.isEmpty(lists.get(position).salePrice) || lists.get(position).salePrice.equals("0")) {
            viewHolder.tv_price.setText(context.getResources().getString(R.string.price_unknown));
        } else
            viewHolder.tv_price.setText(StringFetcher.getString(R.string.label_price, Double.valueOf(lists.get(position).salePrice)));

        // The loaded URL is kept in a tag keyed by R.id.iv_pic, so a recycled row showing the same
        // picture skips reloading; a null pic is compared as null.
        if (!Objects.equals(lists.get(position).pic, viewHolder.iv_pic.getTag(R.id.iv_pic))) {
            ImageLoader.loadRoundCornersImage(context, lists.get(position).pic, viewHolder.iv_pic, R.drawable.bg_blue_light, 10);
            viewHolder.iv_pic.setTag(R.id.iv_pic, lists.get(position).pic);
        }
        // Clears the labels added for whatever item this row showed before.
        viewHolder.ll_point.removeAllViews();
        viewHolder.ll_point.specifyLines(1);
        if (lists.get(position).point != null && lists.get(position).point.size() != 0) {
            // At most four labels, matching the four drawable_specials; for example, three points
            // use bg_coner_1 to bg_coner_3.
            int size = lists.get(position).point.size() > 4 ? 4 : lists.get(position).point.size();

            for (int i = 0; i < size; i++) {
                // Stops at the first null point, dropping any that follow it.
                if (lists.get(position).point.get(i) == null)
                    break;
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.view_point, null);
                view.setText(lists.get(position).point.get(i));
                view.setBackgroundResource(drawable_specials[i]);
                // -2 means WRAP_CONTENT in both directions, with 5dp between labels.
                LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(-2, -2);
                rl.rightMargin = DeviceUtils.dip2px(context, 5);
                viewHolder.ll_point.addView(view, rl);
            }

        }

        // Outside selection mode the icon is GONE, so the row lays out as if it had no icon;
        // inside it, isSelect chooses the filled or empty circle.
        if (isSelectModel) {
            if (lists.get(position).isSelect)
                viewHolder.iv_state.setImageResource(R.mipmap.icon_select_select);
            else
                viewHolder.iv_state.setImageResource(R.mipmap.icon_default_cicle);

            viewHolder.iv_state.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_state.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;

        @ViewInject(R.id.tv_subTitle)
        private TextView tv_subTitle;

        @ViewInject(R.id.tv_pn)
        private TextView tv_pn;

        @ViewInject(R.id.tv_price)
        private TextView tv_price;

        @ViewInject(R.id.iv_pic)
        private ImageView iv_pic;

        @ViewInject(R.id.ll_point)
        private FlowLayout ll_point;

        @ViewInject(R.id.iv_state)
        ImageView iv_state;


        /**
         * The tag is set first so getView can recover this holder from any recycled row.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
