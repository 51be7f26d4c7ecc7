/*
 * Hosts six device-list fragments (all, online, offline, alarm, service, low) in one container and
 * lets the user switch among them, or search for one device and hand its id and name back to the
 * caller. Three paths switch the list: the six tab labels, the six labels in a drop-down popup,
 * and an Integer posted on the default EventBus. Each path marks exactly one slot of which_part as
 * true, swaps the cached fragment for that slot into air_frameLayout, and shows the matching
 * underline bar. The popup is built on first use and its labels are recolored from which_part
 * every time it opens.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.compressor.AddAirDeviceActivity;
import com.fentevik.internet_of_things.fragment.air.AirAlarmFragment;
import com.fentevik.internet_of_things.fragment.air.AirAllFragment;
import com.fentevik.internet_of_things.fragment.air.AirLowFragment;
import com.fentevik.internet_of_things.fragment.air.AirOfflineFragment;
import com.fentevik.internet_of_things.fragment.air.AirOnlineFragment;
import com.fentevik.internet_of_things.fragment.air.AirServiceFragment;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * description: 压缩机页面
 */
public class AirCompressorSelectActivity extends BaseActivity{
    /**
     * Customer id read from the "user_id" extra in initView (-1 when absent) and forwarded to the
     * search screen under the same key.
     */
    public int cid;
    /**
     * Read from the "from_customer" extra (false when absent) and only passed on to the search
     * screen.
     */
    public boolean from_customer;
    /**数据申明*/
    private Context mContext;
    /**
     * Content of the status popup, inflated once in initView with no parent and reused for every
     * showing.
     */
    private View popupWindow_view;
    /**
     * Stays null until the status icon is first clicked, then the same window is reused for later
     * openings.
     */
    private PopupWindow popupWindow;
    private ImageView allStatus;
    /**
     * pp_air_transparent lives inside the popup content and dismisses it; bar1 to bar6 are the
     * underline markers for slots 0 to 5, and the switching code keeps exactly one of them
     * visible.
     */
    private View pp_air_transparent,bar1,bar2,bar3,bar4,bar5,bar6;
    /**
     * Tab labels in the page itself for slots 0 to 5; setStatusSel declares locals with the same
     * names that refer to the popup labels instead.
     */
    private TextView tv1,tv2,tv3,tv4,tv5,tv6;
    private String uid,token;
    /**
     * The six fragment fields are each created on first selection and then reused, so switching
     * back to a slot shows the same instance rather than a new one.
     */
    private AirAllFragment all;
    private AirOnlineFragment online;
    private AirOfflineFragment offline;
    private AirAlarmFragment alarm;
    private AirServiceFragment service;
    private AirLowFragment low;
    /**
     * Index 0 to 5 maps to all, online, offline, alarm, service and low. Every switch path leaves
     * exactly one slot true, but until the first switch all six are false, so the popup then shows
     * every label in the unselected color even though the all list is on screen.
     */
    private boolean[] which_part = new boolean[6];
    /*view*/
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    /**
     * initView reads iv_right and the other annotated views, so these fields must already be
     * injected from the layout when it runs.
     */
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.air_frameLayout)
    private FrameLayout fl;
    @ViewInject(R.id.air_search)
    private LinearLayout search;
    @ViewInject(R.id.status_ll)
    private LinearLayout status_ll;
    @ViewInject(R.id.hsv)
    private HorizontalScrollView hsv;

    /**
     * 绑定布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_air_compressor_select;
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The right-hand header icon starts the add-device screen through onClick below.
        iv_right.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        cid = intent.getIntExtra("user_id",-1);
        from_customer = intent.getBooleanExtra("from_customer",false);
        LayoutInflater inflater = LayoutInflater.from(this);
        allStatus = (ImageView) findViewById(R.id.air_header_allstatus);
        // The popup content is inflated here rather than on first click so that initViewListener
        // can attach the dismiss listener to pp_air_transparent before any popup exists.
        popupWindow_view = inflater.inflate(R.layout.pw_device, null);
        pp_air_transparent = popupWindow_view.findViewById(R.id.pp_air_transparent);
        // These lookups go through the activity's own layout, not the popup, so they find the page
        // tabs.
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        bar1 = findViewById(R.id.bar1);
        bar2 = findViewById(R.id.bar2);
        bar3 = findViewById(R.id.bar3);
        bar4 = findViewById(R.id.bar4);
        bar5 = findViewById(R.id.bar5);
        bar6 = findViewById(R.id.bar6);
        // Puts the all list on screen at startup; which_part is left unchanged, so no slot is
        // marked yet.
        setdefalutPage();
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // The title is set here rather than in initView; mContext is also first assigned in this
        // method, and the search listener reads it when clicked.
        tv_title.setText(getResources().getString(R.string.air));
        mContext = this;
    }

    /**
     * 加载监听
     */
    @Override
    protected void initViewListener() {

        // Opens the status popup just below status_ll. On the first click the window is created,
        // and each opening rebinds and recolors the popup labels.
        allStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // Focusable plus outside-touchable with a background drawable lets a touch
                    // outside the content or the back key close the popup.
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.update();
                }
                // On API 24 and newer the popup is placed with showAtLocation at y =
                // status_ll.getBottom(), with no gravity and x = 0. Older versions anchor it with
                // showAsDropDown. The rect filled on the line before is not read afterwards.
                if (Build.VERSION.SDK_INT >= 24) {
                    Rect rect = new Rect();
                    AirCompressorSelectActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    popupWindow.showAtLocation(status_ll, Gravity.NO_GRAVITY, 0, status_ll.getBottom());
                } else {
                    popupWindow.showAsDropDown(status_ll);
                }
                // Called after showing, so the label colors match which_part for this opening; the
                // popup labels get fresh click listeners each time.
                setStatusSel(popupWindow_view, popupWindow);

            }
        });
        pp_air_transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable once the popup has been shown, because this view is part of the
                // popup content, so popupWindow is already non-null here.
                popupWindow.dismiss();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the search screen as a selector (for_sel true, search_type 100) and
                // forwards this screen's customer context. Request code 1 ties the answer to
                // onActivityResult.
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("search_type",100);
                intent.putExtra("for_sel", true);
                intent.putExtra("from_customer",from_customer);
                intent.putExtra("user_id",cid);
                startActivityForResult(intent, 1);
            }
        });
        // The six tab listeners differ only in the slot index, bar and fragment. Each one sets the
        // flags, shows one bar, creates the fragment if needed and replaces the container.
        // Example: tapping tv4 gives which_part {F,F,F,T,F,F}, shows bar4 only and swaps in alarm.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = true;
                which_part[1] = false;
                which_part[2] = false;
                which_part[3] = false;
                which_part[4] = false;
                which_part[5] = false;

                // replace removes whatever fragment currently occupies air_frameLayout, so only
                // one list is attached at a time.
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                bar1.setVisibility(View.VISIBLE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                // Reuses the fragment set up in setdefalutPage, or a previous one, instead of
                // building a new one per tap.
                if (all == null)
                    all = new AirAllFragment();
                t.replace(R.id.air_frameLayout, all);
                t.commit();
            }
        });
        // Slot 1: online list and bar2.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = false;
                which_part[1] = true;
                which_part[2] = false;
                which_part[3] = false;
                which_part[4] = false;
                which_part[5] = false;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.VISIBLE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                if (online == null)
                    online = new AirOnlineFragment();
                t.replace(R.id.air_frameLayout, online);
                t.commit();
            }
        });
        // Slot 2: offline list and bar3.
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = false;
                which_part[1] = false;
                which_part[2] = true;
                which_part[3] = false;
                which_part[4] = false;
                which_part[5] = false;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.VISIBLE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                if (offline == null)
                    offline = new AirOfflineFragment();
                t.replace(R.id.air_frameLayout, offline);
                t.commit();
            }
        });
        // Slot 3: alarm list and bar4.
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = false;
                which_part[1] = false;
                which_part[2] = false;
                which_part[3] = true;
                which_part[4] = false;
                which_part[5] = false;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.VISIBLE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                if (alarm == null)
                    alarm = new AirAlarmFragment();
                t.replace(R.id.air_frameLayout, alarm);
                t.commit();
            }
        });
        // Slot 4: service list and bar5.
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = false;
                which_part[1] = false;
                which_part[2] = false;
                which_part[3] = false;
                which_part[4] = true;
                which_part[5] = false;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.VISIBLE);
                bar6.setVisibility(View.GONE);
                if(service == null)
                    service = new AirServiceFragment();
                t.replace(R.id.air_frameLayout,service);
                t.commit();
            }
        });
        // Slot 5: low list and bar6.
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = false;
                which_part[1] = false;
                which_part[2] = false;
                which_part[3] = false;
                which_part[4] = false;
                which_part[5] = true;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.VISIBLE);
                if(low == null)
                    low = new AirLowFragment();
                t.replace(R.id.air_frameLayout,low);
                t.commit();
            }
        });
        // Back and right icons share the activity's onClick, which dispatches on view id.
        iv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    /**
     * 自定义方法
     */
    private void setdefalutPage(){
        // Always builds a fresh AirAllFragment, replacing any instance already held in all, and
        // commits it.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        all = new AirAllFragment();
        t.replace(R.id.air_frameLayout,all);
        t.commit();
    }

    /**
     * Recolors the six popup labels from which_part and wires each one to the same switch as the
     * matching page tab, plus dismissing the popup. Called on every opening, so each call replaces
     * the listeners set by the previous call.
     */
    private void setStatusSel(View v, PopupWindow popupWindow) {
        // Lookups go through the popup content v, so these locals are the popup labels and not the
        // page tabs held in the fields of the same names.
        TextView tv1 = (TextView) v.findViewById(R.id.pp_air_all);
        TextView tv2 = (TextView) v.findViewById(R.id.pp_air_online);
        TextView tv3 = (TextView) v.findViewById(R.id.pp_air_offline);
        TextView tv4 = (TextView) v.findViewById(R.id.pp_air_warn);
        TextView tv5 = (TextView) v.findViewById(R.id.pp_air_service);
        TextView tv6 = (TextView) v.findViewById(R.id.pp_air_low);
        // The true slot gets login_button_color and the other five get item_left. Example: with
        // which_part[2] true, only the offline label is highlighted.
        if (which_part[0]) {
            tv1.setTextColor(getResources().getColor(R.color.login_button_color));
        }
        else {
            tv1.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[1]) {
            tv2.setTextColor(getResources().getColor(R.color.login_button_color));
        }
        else {
            tv2.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[2]) {
            tv3.setTextColor(getResources().getColor(R.color.login_button_color));
        }
        else {
            tv3.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[3]) {
            tv4.setTextColor(getResources().getColor(R.color.login_button_color));
        }
        else {
            tv4.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[4]) {
            tv5.setTextColor(getResources().getColor(R.color.login_button_color));
        }
        else {
            tv5.setTextColor(getResources().getColor(R.color.item_left));
        }
        if (which_part[5]) {
            tv6.setTextColor(getResources().getColor(R.color.login_button_color));
        }
        else {
            tv6.setTextColor(getResources().getColor(R.color.item_left));
        }

        // Same effect as the matching page tab, except the fragment is committed before the bars
        // change and the popup is closed at the end.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = true;
                which_part[1] = false;
                which_part[2] = false;
                which_part[3] = false;
                which_part[4] = false;
                which_part[5] = false;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                if (all == null)
                    all = new AirAllFragment();
                t.replace(R.id.air_frameLayout, all);
                t.commit();
                bar1.setVisibility(View.VISIBLE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                // Uses the popupWindow argument, which is the same window the click listener
                // created and showed.
                popupWindow.dismiss();
            }
        });
        // Slot 1: online list and bar2, then close the popup.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = false;
                which_part[1] = true;
                which_part[2] = false;
                which_part[3] = false;
                which_part[4] = false;
                which_part[5] = false;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                if (online == null)
                    online = new AirOnlineFragment();
                t.replace(R.id.air_frameLayout, online);
                t.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.VISIBLE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        // Slot 2: offline list and bar3, then close the popup.
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = false;
                which_part[1] = false;
                which_part[2] = true;
                which_part[3] = false;
                which_part[4] = false;
                which_part[5] = false;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                if (offline == null)
                    offline = new AirOfflineFragment();
                t.replace(R.id.air_frameLayout, offline);
                t.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.VISIBLE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        // Slot 3: alarm list and bar4, then close the popup.
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = false;
                which_part[1] = false;
                which_part[2] = false;
                which_part[3] = true;
                which_part[4] = false;
                which_part[5] = false;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                if (alarm == null)
                    alarm = new AirAlarmFragment();
                t.replace(R.id.air_frameLayout, alarm);
                t.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.VISIBLE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        // Slot 4: service list and bar5, then close the popup.
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = false;
                which_part[1] = false;
                which_part[2] = false;
                which_part[3] = false;
                which_part[4] = true;
                which_part[5] = false;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                if (service == null)
                    service = new AirServiceFragment();
                t.replace(R.id.air_frameLayout, service);
                t.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.VISIBLE);
                bar6.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        // Slot 5: low list and bar6, then close the popup.
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which_part[0] = false;
                which_part[1] = false;
                which_part[2] = false;
                which_part[3] = false;
                which_part[4] = false;
                which_part[5] = true;

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                if (low == null)
                    low = new AirLowFragment();
                t.replace(R.id.air_frameLayout, low);
                t.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.VISIBLE);;
                popupWindow.dismiss();
            }
        });
    }

    /**
     * EventBus subscriber for Integer events, delivered only between onStart registration and
     * onStop unregistration. position selects the slot as the tabs do. Example: posting 3 sets
     * which_part {F,F,F,T,F,F}, swaps in alarm and shows bar4.
     */
    public void onEvent(Integer position){
        for(int i=0;i<which_part.length;i++){
            // position is unboxed to compare with i. A value outside 0 to 5 leaves every slot
            // false and matches no case, so the fragment and bars stay as they were.
            if(position == i){
                which_part[i] = true;
            }else{
                which_part[i] = false;
            }
        }
        // The transaction is begun before the switch but only committed inside a matching case.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        switch(position){
            case 0:
                if (all == null)
                    all = new AirAllFragment();
                t.replace(R.id.air_frameLayout, all);
                t.commit();
                bar1.setVisibility(View.VISIBLE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                break;
            case 1:
                if (online == null)
                    online = new AirOnlineFragment();
                t.replace(R.id.air_frameLayout, online);
                t.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.VISIBLE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                break;
            case 2:
                if (offline == null)
                    offline = new AirOfflineFragment();
                t.replace(R.id.air_frameLayout, offline);
                t.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.VISIBLE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                break;
            case 3:
                if (alarm == null)
                    alarm = new AirAlarmFragment();
                t.replace(R.id.air_frameLayout, alarm);
                t.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.VISIBLE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.GONE);
                break;
            case 4:
                if (service == null)
                    service = new AirServiceFragment();
                t.replace(R.id.air_frameLayout, service);
                t.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.VISIBLE);
                bar6.setVisibility(View.GONE);
                break;
            case 5:
                if (low == null)
                    low = new AirLowFragment();
                t.replace(R.id.air_frameLayout, low);
                t.commit();
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.GONE);
                bar3.setVisibility(View.GONE);
                bar4.setVisibility(View.GONE);
                bar5.setVisibility(View.GONE);
                bar6.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so events posted while the activity is
        // stopped are not delivered to onEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Handles the two header icons wired to this activity in initViewListener: back finishes,
        // and the right icon opens the add-device screen without waiting for a result.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                startActivity(new Intent(this, AddAirDeviceActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search started with request code 1 returns a result
        // here, and its device_id and device_name are passed straight back to whoever started this
        // screen. This screen then closes.
        if(resultCode == RESULT_OK){
            // A RESULT_OK with no data returns without setting a result and keeps this screen
            // open.
            if(data == null)return;
            // A missing device_id comes through as -1 and a missing device_name as null; both are
            // forwarded unchanged.
            int device_id = data.getIntExtra("device_id",-1);
            String device_name = data.getStringExtra("device_name");
            Intent i = new Intent();
            i.putExtra("device_id",device_id);
            i.putExtra("device_name",device_name);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters in the stop step matching the onStart registration, so a started instance is
        // registered at most once.
        EventBus.getDefault().unregister(this);
    }

}
