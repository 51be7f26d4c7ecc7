/*
 * Builds one full-size, center-cropped ImageView for each page the ViewPager asks for, loads that
 * picture's url into it through ImageLoader, and removes the view again when the pager destroys
 * the page. The ImageView itself is the key object handed back to the pager, which is why
 * isViewFromObject compares by identity.
 */
package com.fentevik.internet_of_things.function.crm.product.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentevik.internet_of_things.function.crm.product.bean.ProductDetailBean;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * Pages of a product's picture carousel: one picture a page; a tap reports the page's position.
 */
public class ProductDetailViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ProductDetailBean.DataBean.PicBean> pics;
    private OnItemClickListener listener;

    public ProductDetailViewPagerAdapter(Context context, List<ProductDetailBean.DataBean.PicBean> pics, OnItemClickListener listener) {
        this.context = context;
        this.pics = pics;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(context, pics.get(position).url, iv);
        // The listener field is read at tap time, so a null listener makes taps do nothing;
        // position is the page index captured when this view was built.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned, so it can be cast to View and
        // removed directly.
        container.removeView((View) object);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
