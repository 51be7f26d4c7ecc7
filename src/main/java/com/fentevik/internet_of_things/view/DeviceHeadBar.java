/*
 * Builds a one- or two-page strip of labelled image tabs and hands the pages to a pager adapter.
 * The constructor fills the first page with one child per first-page name. It fills a second page
 * with four children only when second-page names are given. Each image is kept in a bean with a
 * jump flag. Tapping an image reports a tab number to the listener, with second-page numbers
 * offset by 4. It then, for jump images, selects that image and clears every other image on both
 * pages. setSelectTab applies the same selection from outside using the same numbering.
 */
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

public class DeviceHeadBar extends ViewPager {
    private String[]  head_name1;
    private String[]  head_name2;
    /**
     * First-page beans in display order, so a bean's index here equals its tab number.
     */
    private   List<HeadImageBean> iv_list = null;
    /**
     * Second-page beans; the tab number of a bean is its index here plus 4.
     */
    private   List<HeadImageBean> iv_list2 = null;
    private final View head1;
    private final View head2;
    private int length1;
    private int length2;
    /**
     * Every click handler calls this listener before anything else, so it has to be set before any
     * image is tapped.
     */
    private onImageViewClickListener onImageViewClickListener;
    public DeviceHeadBar(Context context) {
        // Passes an empty name array, no second page and no images, so the first page has no
        // children and the adapter is set on this view itself.
        this(context,null,null,new String[0],null,new Integer[0]);
    }

    private Integer[] img;
    private ArrayList<String> jump_name;
    private ViewPager viewPager;

    /**
     * img needs an entry for every first-page name. When head_name2 is given, it has at most four
     * names and img needs entries from index 4 on. For example, 3 first-page names and 2
     * second-page names read img[0..2] and img[4..5].
     */
    public DeviceHeadBar(Context context, AttributeSet attrs, ViewPager viewPager, String[] head_name1, String[] head_name2, Integer[] img) {
        super(context, attrs);
        this.head_name1 = head_name1;
        this.head_name2 = head_name2;
        this.img = img;
        this.viewPager =viewPager != null ? viewPager : this;
        List<View> view_list = new ArrayList<>();
        jump_name = new ArrayList<>();
        // A tab whose label equals this string gets isJump false: its click is still reported but
        // the selection does not change.
        jump_name.add(context.getResources().getString(R.string.topology_presentation));
        head1 = LayoutInflater.from(context).inflate(R.layout.device_detail_head1, null);
        head2 = LayoutInflater.from(context).inflate(R.layout.device_detail_head2, null);
        LinearLayout ll_container11 = head1.findViewById(R.id.device_detail_head_ll_container);
        LinearLayout ll_container2 = head2.findViewById(R.id.device_detail_head_ll_container);
        iv_list = new ArrayList<>();
        iv_list2 = new ArrayList<>();
        for (int i = 0; i < head_name1.length; i++) {//第一页显示的图片
            final View view11 = LayoutInflater.from(context).inflate(R.layout.device_detail_head_child, null);
            // Zero width with weight 1 shares the container width equally among the children.
            view11.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1));
            ll_container11.addView(view11);
        }
        // Child i is paired with head_name1[i] and img[i], so the order here fixes the tab
        // numbers.
        for (int i = 0; i < ll_container11.getChildCount(); i++) {
            View view = ll_container11.getChildAt(i);
            final ImageView iv_child = (ImageView) view.findViewById(R.id.iv_child);

            FontTextTextView tv_child = (FontTextTextView) view.findViewById(R.id.tv_child);
            HeadImageBean imageBean = new HeadImageBean();
            imageBean.imageView = iv_child;
            tv_child.setText(head_name1[i]);
            iv_child.setBackgroundResource(img[i]);
            if(jump_name.contains(head_name1[i])){
                imageBean.isJump = false;
            }else{
                imageBean.isJump = true;

            }
            iv_list.add(imageBean);
        }
        for (int i = 0; i < iv_list.size(); i++) {
            // A final copy of i for the anonymous listener to capture.
            final int position1 = i;
            iv_list.get(i).imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageViewClickListener.onImageViewClick(position1);
                    // Non-jump tabs stop here, after the listener has been told, leaving the
                    // current selection as it was.
                    if(!iv_list.get(position1).isJump){
                        return;
                    }
                    for (int j = 0; j < iv_list.size(); j++) {
                        if (position1 == j) {
                            iv_list.get(j).imageView.setSelected(true);
                        } else {
                            iv_list.get(j).imageView.setSelected(false);
                        }
                        // Clearing the second page keeps a single selected image across both
                        // pages.
                        if (iv_list2 != null && iv_list2.size() > 0) {
                            for (int k = 0; k < iv_list2.size(); k++) {
                                iv_list2.get(k).imageView.setSelected(false);
                            }
                        }
                    }
                }
            });
        }
        if (head_name2 != null) {
            // Four slots are always made, so fewer than four second-page names leave empty
            // children at the end.
            for (int i = 0; i < 4; i++)//第二页显示的图片
            {
                final View view11 = LayoutInflater.from(context).inflate(R.layout.device_detail_head_child, null);
                view11.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1));
                ll_container2.addView(view11);
            }
            for (int i = 0; i < head_name2.length; i++) {
                View view = ll_container2.getChildAt(i);
                final ImageView iv_child = (ImageView) view.findViewById(R.id.iv_child);

                FontTextTextView tv_child = (FontTextTextView) view.findViewById(R.id.tv_child);
                HeadImageBean imageBean = new HeadImageBean();
                imageBean.imageView = iv_child;
                tv_child.setText(head_name2[i]);
                // Second-page images start at img[4], in line with the tab offset. For example,
                // the second name (i = 1) uses img[5] and reports tab 5.
                iv_child.setBackgroundResource(img[i + 4]);

                if(jump_name.contains(head_name2[i])){
                    imageBean.isJump = false;
                }else{
                    imageBean.isJump = true;

                }
                iv_list2.add(imageBean);
            }

            for (int i = 0; i < iv_list2.size(); i++) {
                final int position2 = i;
                iv_list2.get(i).imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onImageViewClickListener.onImageViewClick(position2+ 4);
                        if(!iv_list2.get(position2).isJump){
                            return;
                        }
                        for (int j = 0; j < iv_list2.size(); j++) {
                            if (position2 == j) {
                                iv_list2.get(j).imageView.setSelected(true);
                            } else {
                                iv_list2.get(j).imageView.setSelected(false);
                            }

                            if (iv_list != null && iv_list.size() > 0) {
                                for (int k = 0; k < iv_list.size(); k++) {
                                    iv_list.get(k).imageView.setSelected(false);
                                }
                            }
                        }
                    }
                });
            }
        }
        // The first page always comes first; the second page is added only when second-page names
        // exist.
        view_list.add(head1);
        if(head_name2 != null){
            view_list.add(head2);
        }
        // The adapter is set on the ViewPager passed in, or on this view when none is passed. The
        // pages are shown wherever that pager sits.
        this.viewPager.setAdapter(new DeviceHeadAdapter(context,view_list));
    }

    public void setOnImageViewClickListener(DeviceHeadBar.onImageViewClickListener  onImageViewClickListener){
        this.onImageViewClickListener = onImageViewClickListener;
    }
    public interface onImageViewClickListener{
        public void onImageViewClick(int tab);
    }
    /**
     * Tabs 0 to 3 address the first page and tabs from 4 on address the second page at index tab -
     * 4. For example, tab 6 selects the third second-page image and clears every first-page image.
     * A tab with no matching image on its page leaves that page with nothing selected.
     */
    public void setSelectTab(int tab) {
        if (tab > 3) {
            for (int j = 0; j < iv_list2.size(); j++) {
                if ((tab -4) == j) {
                    iv_list2.get(j).imageView.setSelected(true);
                } else {
                    iv_list2.get(j).imageView.setSelected(false);
                }
                if (iv_list != null && iv_list.size() > 0) {
                    for (int k = 0; k < iv_list.size(); k++) {
                        iv_list.get(k).imageView.setSelected(false);
                    }
                }
            }
        } else {
            for (int j = 0; j < iv_list.size(); j++) {
                if (tab == j) {
                    iv_list.get(j).imageView.setSelected(true);
                } else {
                    iv_list.get(j).imageView.setSelected(false);
                }
                if (iv_list2 != null && iv_list2.size() > 0) {
                    for (int k = 0; k < iv_list2.size(); k++) {
                        iv_list2.get(k).imageView.setSelected(false);
                    }
                }
            }
        }
    }
}
