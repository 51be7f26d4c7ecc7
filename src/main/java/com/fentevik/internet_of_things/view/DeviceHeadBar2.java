package com.fentevik.internet_of_things.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.DeviceHeadAdapter;
import com.fentevik.internet_of_things.bean.HeadImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * DeviceHeadBar's row of tabs over three pages of four slots each. Tabs are numbered across the
 * pages (page p, slot i is tab p * 4 + i) and img holds one icon per tab in that order. A tap
 * reports the tab to the listener and selects it, clearing every other page; the topology tab
 * opens another screen and is never selected. The pages are set on the ViewPager passed in.
 */
public class DeviceHeadBar2 extends ViewPager {
    private static final int SLOTS = 4;
    private final List<HeadImageBean> tabs = new ArrayList<>();
    private onImageViewClickListener onImageViewClickListener;

    public DeviceHeadBar2(Context context, AttributeSet attrs, ViewPager viewPager, String[] head_name1,
                          String[] head_name2, String[] head_name3, Integer[] img) {
        super(context, attrs);
        // isJump is false only for the tab whose name equals this string. Only tabs with isJump
        // set can become selected.
        String jumpName = context.getResources().getString(R.string.topology_presentation);
        List<View> pages = new ArrayList<>();
        String[][] names = {head_name1, head_name2, head_name3};
        for (int p = 0; p < names.length; p++) {
            // A null page adds no views, but later tabs keep their p * 4 + i numbers.
            if (names[p] == null) {
                continue;
            }
            // The first page uses its own layout; every other page uses device_detail_head2.
            View page = LayoutInflater.from(context).inflate(p == 0 ? R.layout.device_detail_head1 : R.layout.device_detail_head2, null);
            LinearLayout container = page.findViewById(R.id.device_detail_head_ll_container);
            // All four slots are always added, so each weighted slot stays a quarter of the width.
            // Slots past the page's names get no text, icon, click or tab entry.
            for (int i = 0; i < SLOTS; i++) {
                View slot = LayoutInflater.from(context).inflate(R.layout.device_detail_head_child, null);
                slot.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                container.addView(slot);
                if (i >= names[p].length) {
                    continue;
                }
                final int tab = p * SLOTS + i;
                // Pads tabs with nulls so tabs.get(tab) matches the tab number. For example, if
                // page 0 has three names, index 3 is null before tab 4.
                while (tabs.size() < tab) {
                    tabs.add(null);
                }
                ImageView iv = (ImageView) slot.findViewById(R.id.iv_child);
                ((FontTextTextView) slot.findViewById(R.id.tv_child)).setText(names[p][i]);
                // img is indexed by tab number, so it needs an entry at every p * 4 + i that has a
                // name.
                iv.setBackgroundResource(img[tab]);
                HeadImageBean bean = new HeadImageBean();
                bean.imageView = iv;
                bean.isJump = !jumpName.equals(names[p][i]);
                tabs.add(bean);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There is no null check: the listener must be set before the first tap.
                        // It is told of the tab before the selection changes.
                        onImageViewClickListener.onImageViewClick(tab);
                        if (tabs.get(tab).isJump) {
                            setSelectTab(tab);
                        }
                    }
                });
            }
            pages.add(page);
        }
        viewPager.setAdapter(new DeviceHeadAdapter(context, pages));
    }

    public void setOnImageViewClickListener(onImageViewClickListener onImageViewClickListener) {
        this.onImageViewClickListener = onImageViewClickListener;
    }

    public interface onImageViewClickListener {
        void onImageViewClick(int tab);
    }

    /** Selects tab (numbered as in the click callbacks) and clears all the others. */
    public void setSelectTab(int tab) {
        // Skips the null gaps left for empty slots and missing pages.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) != null) {
                tabs.get(i).imageView.setSelected(i == tab);
            }
        }
    }
}
