/*
 * Feeds a ViewPager the home banner ads, one page per ad, each an image that opens the ad's web
 * page in MyWebActivity when tapped. getItemPosition always answers POSITION_NONE, so every
 * notifyDataSetChanged from setImgs destroys and rebuilds all pages.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.bean.HomeDataBean;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * 首页广告栏的adapter
 */

public class HomeFragmentViewpagerAdapter extends PagerAdapter{

    private Context context;
    private List<HomeDataBean.HomeDataDetailBean.Ad> imgs;
    /**
     * Overwritten on every instantiateItem call, so it only ever refers to the image of the most
     * recently created page.
     */
    private ImageView iv;


    public HomeFragmentViewpagerAdapter(Context context, List<HomeDataBean.HomeDataDetailBean.Ad> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    public List<HomeDataBean.HomeDataDetailBean.Ad> getDataList() {
        return imgs;
    }

    /**
     * Pages already created are rebuilt, since getItemPosition reports them as changed.
     */
    public void setImgs(List<HomeDataBean.HomeDataDetailBean.Ad> imgs) {
        this.imgs = imgs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return imgs == null ? 0 : imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_fragmentviewpager, null);
        iv = (ImageView) view.findViewById(R.id.img_fragmentviewpager);
        //加载广告图，高度为屏幕高度的1/3.5
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.loadForHomeAD(context,imgs.get(position).pic_url, iv);
        // The cast requires the image's parent in the inflated layout to be a LinearLayout. With a
        // screen height of 1920, the height is 1920 / 3.5 = 548.57, truncated to 548 pixels, and
        // the width is the full screen width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
        double height = BGAPhotoPickerUtil.getScreenHeight() /3.5;
        params.height = (int)height;
        params.width = BGAPhotoPickerUtil.getScreenWidth();
        iv.setLayoutParams(params);
        // The captured position is read at tap time. The type extra is always the string 3 for
        // banner links.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyWebActivity.class);
                intent.putExtra("title",imgs.get(position).name);
                intent.putExtra("url", imgs.get(position).h5_url);
                intent.putExtra("type","3");
                context.startActivity(intent);
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
