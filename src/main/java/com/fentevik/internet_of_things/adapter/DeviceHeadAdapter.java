/*
 * Pages through a fixed list of pre-built views. instantiateItem adds the view for a position to
 * the container and returns that same view as the page key. isViewFromObject matches the key by
 * identity, and destroyItem removes the view from the container again.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DeviceHeadAdapter extends PagerAdapter {
    private Context context;
    private List<View> viewList;

    public DeviceHeadAdapter(Context context, List<View> viewList) {
        this.context = context;
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object comes back every time its page is shown, so it has to be removed by
        // destroyItem before it can be added again.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

}
