/*
 * Binds product records to item_product rows for a list widget. Callers replace the backing list
 * with setLists or append pages with addAll, and both call notifyDataSetChanged so the list
 * redraws. getView reuses recycled rows through a ViewHolder kept as the row's tag. It then fills
 * the row's title, category, pn, price, rounded picture and up to four point labels from the item
 * at that position.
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

public class  AdapterProductList extends BaseAdapter {
    private Context context;
    private List<StoreListBean.DataBean.ListBean> lists;
    /**
     * Point-label backgrounds, picked by the label's index; there are four of them, which is why
     * getView shows at most four points.
     */
    private int[] drawable_specials = new int[]{R.drawable.bg_coner_1, R.drawable.bg_coner_2, R.drawable.bg_coner_3, R.drawable.bg_coner_4};


    public AdapterProductList(Context context, List<StoreListBean.DataBean.ListBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    public List<StoreListBean.DataBean.ListBean> getLists() {
        return lists;
    }

    public void setLists(List<StoreListBean.DataBean.ListBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends a page, creating the backing list if none was given; isFirst empties it first so a
     * reload replaces rather than extends. The clear acts on the very list object passed in
     * earlier, and lists_tmp must not be null.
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
        // A null list yields zero rows, so getView, which reads lists with no null check, is only
        // reached once a list is set.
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
            convertView = View.inflate(context, R.layout.item_product, null);
            viewHolder = new ViewHolder(convertView);
        }
        // On a fresh row the ViewHolder constructor has just stored itself as the tag, so both
        // branches read the holder from the tag.
        viewHolder = (ViewHolder) convertView.getTag();

        // Title and category are cleared when blank, so a recycled row does not keep the
        // previous item's text.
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

        if (!TextUtils.isEmpty(lists.get(position).pn)) {
            viewHolder.tv_pn.setText(lists.get(position).pn);
            viewHolder.tv_pn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_pn.setVisibility(View.GONE);
        }

        // Only an empty price or the exact string "0" shows the unknown-price text; "0.00" is
        // parsed by Double.valueOf and shown as a price, and a non-numeric value throws
        // NumberFormatException.
        if (TextUtils.isEmpty(lists.get(position).salePrice) || lists.get(position).salePrice.equals("0")) {
            viewHolder.tv_price.setText(context.getResources().getString(R.string.price_unknown));
        } else
            viewHolder.tv_price.setText(StringFetcher.getString(R.string.label_price, Double.valueOf(lists.get(position).salePrice)));


        // The picture is requested again on every bind, with bg_blue_light as placeholder and
        // corner radius 10.
        ImageLoader.loadRoundCornersImage(context, lists.get(position).pic, viewHolder.iv_pic, R.drawable.bg_blue_light, 10);
        viewHolder.ll_point.removeAllViews();
        viewHolder.ll_point.specifyLines(1);
        if (lists.get(position).point != null && lists.get(position).point.size() != 0) {
            // Caps the count at four to stay inside drawable_specials; for example, six points
            // show the first four, on bg_coner_1 to bg_coner_4.
            int size = lists.get(position).point.size() > 4 ? 4 : lists.get(position).point.size();

            for (int i = 0; i < size; i++) {
                // The first null entry ends the loop, so later points are not shown.
                if (lists.get(position).point.get(i) == null)
                    break;
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.view_point, null);
                view.setText(lists.get(position).point.get(i));
                view.setBackgroundResource(drawable_specials[i]);
                // -2 is WRAP_CONTENT for width and height; a 5dp right margin spaces the labels.
                LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(-2, -2);
                rl.rightMargin = DeviceUtils.dip2px(context, 5);
                viewHolder.ll_point.addView(view, rl);
            }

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


        /**
         * Sets the tag before injection; getView reads this tag back for recycled rows.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
