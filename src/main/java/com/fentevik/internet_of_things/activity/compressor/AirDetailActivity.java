/*
 * Shows the detail screen for one air compressor, picked by the "air_id" extra, as a set of tabbed
 * fragments swapped into a single frame. Tabs can be chosen three ways: the header bar
 * (DeviceHeadBar2, paged by viewPager_head), the tv1–tv8 labels, and a full-screen popup list. All
 * three routes end in selectPage, which commits a fragment and sets the action-bar edit/add
 * buttons and the forAlarm/forShare flags that the edit and add taps in onClick read later. The
 * action-bar title comes from the "air_name" extra; when that is empty, it is fetched from the
 * server.
 */
package com.fentevik.internet_of_things.activity.compressor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.flowmeter.AddShareActivity;
import com.fentevik.internet_of_things.activity.flowmeter.AlarmSettingActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirDetialBean;
import com.fentevik.internet_of_things.bean.airdevice.RemotePermissionBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.fragment.air.detail.AirDetailAlarmFragment;
import com.fentevik.internet_of_things.fragment.air.detail.AirDetailControlFragment;
import com.fentevik.internet_of_things.fragment.air.detail.AirDetailCustomFragment;
import com.fentevik.internet_of_things.fragment.air.detail.AirDetailHistoryFragment;
import com.fentevik.internet_of_things.fragment.air.detail.AirDetailLastFragment;
import com.fentevik.internet_of_things.fragment.air.detail.AirDetailMsgFragment;
import com.fentevik.internet_of_things.fragment.air.detail.AirDetailServiceFragment;
import com.fentevik.internet_of_things.fragment.air.detail.AirReportStatisticsFragment;
import com.fentevik.internet_of_things.fragment.flow.DeviceShareFragment;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.DeviceHeadBar2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirDetailActivity extends AppCompatActivity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    @ViewInject(R.id.air_detail_header_ll)
    private LinearLayout head_ll;
    @ViewInject(R.id.horizontal_scroll)
    private HorizontalScrollView scrollView;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;
    @ViewInject(R.id.air_rl1)
    private RelativeLayout air_rl1;
    private DeviceHeadBar2 headBar;
    //头部view
    @ViewInject(R.id.indicator1)
    private View indicator1;
    @ViewInject(R.id.indicator2)
    private View indicator2;
    @ViewInject(R.id.indicator3)
    private View indicator3;


    @ViewInject(R.id.air_detail_head_vp)
    private ViewPager viewPager_head;
    /**
     * Holds bar1..bar8 in that order, so hiddenBar can address them by tab index 0..7.
     */
    private List<View> viewList;

    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;
    private View bar1, bar2, bar3, bar4, bar5, bar6, bar7, bar8;

    //全部状态
    private PopupWindow popupWindow;
    private View status_view;

    /**
     * Tracks which of the eight popup entries shows as selected; selectStatus keeps at most one
     * entry true, and setStatusSel reads it each time the popup opens.
     */
    private boolean[] which_part = new boolean[8];

    private AirDetailMsgFragment airDetailMsgFragment;
    private AirDetailLastFragment airDetailLastFragment;
    private AirDetailHistoryFragment airDetailHistoryFragment;
    private AirDetailAlarmFragment airDetailAlarmFragment;
    private AirDetailServiceFragment airDetailServiceFragment;
    private AirDetailCustomFragment airDetailCustomFragment;
    private DeviceShareFragment shareFragment;
    private AirReportStatisticsFragment reportStatisticsFragment;
    private AirDetailControlFragment airDetailControlFragment;

    /**
     * Compressor id from the launching intent; it defaults to 0 when the extra is missing and is
     * sent as-is in every request and child intent.
     */
    private int air_id;

    /**
     * Set by selectPage for the current tab: forAlarm makes the edit button open alarm settings
     * instead of the device editor, and forShare makes the add button open the share screen.
     */
    private boolean forAlarm = false;
    private boolean forShare = false;

    private int from_message;

    /**
     * Read from the intent inside initView; when true, the screen opens on the statistics report
     * tab (7) instead of real-time data (1).
     */
    private boolean for_report;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_air_detail_backup );
        ViewUtils.inject( this );
        MyApplication3.getInstance().addActivity( this );
        action_bar.initialize( this );
        // initView must run before the for_report check below, because that is where the flag and
        // air_id are read from the intent.
        initView();
        back.setVisibility( View.VISIBLE );
        edit.setVisibility( View.GONE );
        // Tab 1 is the second title of tabArr01, so the header pager stays on page 0. Tab 7 is the
        // last title of tabArr02, the second group given to headBar, so the pager is moved to page
        // 1 to match.
        if( !for_report ){
            selectPage( 1 );
            headBar.setSelectTab( 1 );
            viewPager_head.setCurrentItem( 0 );
        } else {
            selectPage( 7 );
            headBar.setSelectTab( 7 );
            viewPager_head.setCurrentItem( 1 );
        }
    }

    private void initView() {
        //获取id
        air_id = getIntent().getIntExtra( "air_id", 0 );
        from_message = getIntent().getIntExtra( "from_message", 0 );
        for_report = getIntent().getBooleanExtra( "for_report", false );
        //设置title
        String air_name = getIntent().getStringExtra( "air_name" );
        // An empty or absent name triggers an asynchronous lookup; until it answers, the title
        // stays as action_bar.initialize left it.
        if( TextUtils.isEmpty( air_name ) ){
            //没传name，网络访问接口获取
            getName();
        } else {
            action_bar.updateActionBarTitle( air_name );
        }
        tv1 = ( TextView ) findViewById( R.id.tv1 );
        tv2 = ( TextView ) findViewById( R.id.tv2 );
        tv3 = ( TextView ) findViewById( R.id.tv3 );
        tv4 = ( TextView ) findViewById( R.id.tv4 );
        tv5 = ( TextView ) findViewById( R.id.tv5 );
        tv6 = ( TextView ) findViewById( R.id.tv6 );
        tv7 = ( TextView ) findViewById( R.id.tv7 );
        tv8 = ( TextView ) findViewById( R.id.tv8 );
        bar1 = findViewById( R.id.bar1 );
        bar2 = findViewById( R.id.bar2 );
        bar3 = findViewById( R.id.bar3 );
        bar4 = findViewById( R.id.bar4 );
        bar5 = findViewById( R.id.bar5 );
        bar6 = findViewById( R.id.bar6 );
        bar7 = findViewById( R.id.bar7 );
        bar8 = findViewById( R.id.bar8 );
        getLayoutInflater();
        // Inflated once and reused by every PopupWindow that showPopupWindow creates, so its child
        // views and click listeners live across openings.
        status_view = LayoutInflater.from( this ).inflate( R.layout.pw_air_device_detail, null );

        viewList = new ArrayList<>();
        viewList.add( bar1 );
        viewList.add( bar2 );
        viewList.add( bar3 );
        viewList.add( bar4 );
        viewList.add( bar5 );
        viewList.add( bar6 );
        viewList.add( bar7 );
        viewList.add( bar8 );

        String tv01 = getString( R.string.device_msg );
        String tv02 = getString( R.string.real_time_monitoring );
        String tv03 = getString( R.string.history_data );
        String tv04 = getString( R.string.alarm_record );
        String tv05 = getString( R.string.service_record );
        String tv06 = getString( R.string.custom_warning );
        String tv07 = getString( R.string.device_share );
        String tv08 = getString( R.string.statistics_report );
        String tv09 = getString( R.string.range_control );
        // Titles are grouped four, four and one, in the same order as the selectPage indexes: 0–3
        // in the first group, 4–7 in the second, and 8 (remote control) alone in the third.
        String[] tabArr01 = new String[]{tv01, tv02, tv03, tv04};
        String[] tabArr02 = new String[]{tv05, tv06, tv07, tv08};
        String[] tabArr03 = new String[]{tv09};
        // Icons follow the same order as the nine titles, so icon i belongs to tab index i.
        Integer[] imgArr = {R.drawable.device_head_device_msg_sel,
                R.drawable.device_head_real_sel,
                R.drawable.device_head_history_sel,
                R.drawable.device_head_alarm_sel,
                R.drawable.device_head_service_sel,
                R.drawable.device_head_diy_alarm_sel,
                R.drawable.device_head_share_sel,
                R.drawable.device_head_statics_report_sel,
                R.drawable.device_head_control_sel};
        // The first indicator starts highlighted, matching header page 0; onPageSelected keeps the
        // three indicators in step afterwards.
        indicator1.setBackgroundColor( getResources().getColor( R.color.login_button_color ) );
        indicator2.setBackgroundColor( getResources().getColor( R.color.device_indicator ) );
        indicator3.setBackgroundColor( getResources().getColor( R.color.device_indicator ) );
        // The header bar gets the pager so it can spread the three title groups across its pages.
        headBar = new DeviceHeadBar2( this, null, viewPager_head, tabArr01, tabArr02, tabArr03, imgArr );
        headBar.setOnImageViewClickListener( new DeviceHeadBar2.onImageViewClickListener() {
            @Override
            public void onImageViewClick( int index ) {
                // Header taps go straight to selectPage and leave which_part alone, so the popup
                // keeps showing the last entry chosen from the popup or the tv labels.
                selectPage( index );
            }
        } );

        viewPager_head.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                // Exactly one indicator is highlighted: position 0 lights indicator1, position 1
                // lights indicator2, and any other position lights indicator3.
                if( position == 0 ){
                    indicator1.setBackgroundColor( getResources().getColor( R.color.login_button_color ) );
                    indicator2.setBackgroundColor( getResources().getColor( R.color.device_indicator ) );
                    indicator3.setBackgroundColor( getResources().getColor( R.color.device_indicator ) );
                } else if( position == 1 ){
                    indicator1.setBackgroundColor( getResources().getColor( R.color.device_indicator ) );
                    indicator3.setBackgroundColor( getResources().getColor( R.color.device_indicator ) );
                    indicator2.setBackgroundColor( getResources().getColor( R.color.login_button_color ) );
                } else {
                    indicator1.setBackgroundColor( getResources().getColor( R.color.device_indicator ) );
                    indicator2.setBackgroundColor( getResources().getColor( R.color.device_indicator ) );
                    indicator3.setBackgroundColor( getResources().getColor( R.color.login_button_color ) );
                }
            }

            @Override
            public void onPageScrollStateChanged( int state ) {

            }
        } );
    }

    /**
     * Requests the compressor detail with request code 0 and uses it only to set the action-bar
     * title; any failure falls back to the generic air_detail string.
     */
    private void getName() {
        Map< String, String > params = new HashMap<>();
        params.put( "id", String.valueOf( air_id ) );
        HttpUtils.requestNormalString2( this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DETAIL, params, 0,
                new HttpCallBackListener2() {
                    @Override
                    public void success( int requestCode, String response ) {
                        CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
                        // When the body can't be parsed, the callback returns early and leaves the
                        // title unchanged, with no fallback text.
                        if (bean == null)
                            return;
                        if (bean.code == 0) {
                            // The response is parsed a second time into the full detail type only
                            // after code 0 confirms success, and the device name is read from
                            // data.pName.
                            AirDetialBean bean2 = JSON.parseObject(response, AirDetialBean.class);
                            action_bar.updateActionBarTitle(bean2.data.pName);
                        } else {
                            action_bar.updateActionBarTitle(getResources().getString(R.string.air_detail));
                        }
                    }

                    @Override
                    public void error( HttpException error ) {
                        action_bar.updateActionBarTitle( getResources().getString( R.string.air_detail ) );
                    }
                } );
    }

    private void selectStatus( int index ) {
        // Makes index the only true entry. An index outside 0..7 clears all eight entries, so no
        // popup row shows as selected.
        for( int i = 0; i < which_part.length; i++ ){
            if( i == index ){
                which_part[i] = true;
            } else {
                which_part[i] = false;
            }
        }
    }

    //设置全部状态选中
    private void setStatusSel( View v, final PopupWindow pw ) {
        TextView tv1 = ( TextView ) v.findViewById( R.id.pp_air_tv1 );
        TextView tv2 = ( TextView ) v.findViewById( R.id.pp_air_tv2 );
        TextView tv3 = ( TextView ) v.findViewById( R.id.pp_air_tv3 );
        TextView tv4 = ( TextView ) v.findViewById( R.id.pp_air_tv4 );
        TextView tv5 = ( TextView ) v.findViewById( R.id.pp_air_tv5 );
        TextView tv6 = ( TextView ) v.findViewById( R.id.pp_air_tv6 );
        TextView tv7 = ( TextView ) v.findViewById( R.id.pp_air_tv7 );
        TextView tv8 = ( TextView ) v.findViewById( R.id.pp_air_tv8 );
        View transparent = v.findViewById( R.id.pp_air_transparent );
        //状态
        if( which_part[0] ){
            tv1.setSelected( true );
        } else {
            tv1.setSelected( false );
        }
        if( which_part[1] ){
            tv2.setSelected( true );
        } else {
            tv2.setSelected( false );
        }
        if( which_part[2] ){
            tv3.setSelected( true );
        } else {
            tv3.setSelected( false );
        }
        if( which_part[3] ){
            tv4.setSelected( true );
        } else {
            tv4.setSelected( false );
        }
        if( which_part[4] ){
            tv5.setSelected( true );
        } else {
            tv5.setSelected( false );
        }
        if( which_part[5] ){
            tv6.setSelected( true );
        } else {
            tv6.setSelected( false );
        }
        if( which_part[6] ){
            tv7.setSelected( true );
        } else {
            tv7.setSelected( false );
        }
        if( which_part[7] ){
            tv8.setSelected( true );
        } else {
            tv8.setSelected( false );
        }
        // Each row first switches the page, then records the choice in which_part, closes the
        // popup, and scrolls the label strip so the chosen label comes into view.
        tv1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                edit.setText( getString( R.string.edit ) );
                edit.setVisibility( View.VISIBLE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectPage( 0 );
                selectStatus( 0 );
                pw.dismiss();
                // Scroll offset is air_rl1's width times the tab index; for example, with a width
                // of 180 px, row tv4 (index 3) scrolls to x = 540.
                scrollView.scrollTo( 0, 0 );
            }
        } );
        tv2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The button and flag lines in these handlers are followed by selectPage, which
                // sets edit, add, forAlarm and forShare again for its own page, so selectPage's
                // values are the ones that remain.
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectPage( 1 );
                selectStatus( 1 );
                pw.dismiss();
                scrollView.scrollTo( air_rl1.getWidth() * 1, 0 );
            }
        } );
        tv3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectPage( 2 );
                selectStatus( 2 );
                pw.dismiss();
                scrollView.scrollTo( air_rl1.getWidth() * 2, 0 );
            }
        } );
        tv4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectPage( 3 );
                selectStatus( 3 );
                pw.dismiss();
                scrollView.scrollTo( air_rl1.getWidth() * 3, 0 );
            }
        } );
        tv5.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectPage( 4 );
                selectStatus( 4 );
                pw.dismiss();
                scrollView.scrollTo( air_rl1.getWidth() * 4, 0 );
            }
        } );
        tv6.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                edit.setVisibility( View.GONE );
                add.setVisibility( View.VISIBLE );
                forAlarm = false;
                forShare = true;
                // selectPage(5) leaves the edit button visible with the alarm-setting label and
                // forAlarm true. It also hides add and clears forShare, which overrides the two
                // lines above.
                selectPage( 5 );
                selectStatus( 5 );
                pw.dismiss();
                scrollView.scrollTo( air_rl1.getWidth() * 5, 0 );
            }
        } );
        tv7.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                edit.setVisibility( View.VISIBLE );
                add.setVisibility( View.GONE );
                edit.setText( getString( R.string.alarm_setting ) );
                forAlarm = true;
                forShare = false;
                // selectPage(6) ends with add visible, edit hidden and forShare true, which
                // replaces the edit and alarm settings made just above.
                selectPage( 6 );
                selectStatus( 6 );
                pw.dismiss();
                scrollView.scrollTo( air_rl1.getWidth() * 6, 0 );
            }
        } );
        tv8.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectPage( 7 );
                selectStatus( 7 );
                pw.dismiss();
                scrollView.scrollTo( air_rl1.getWidth() * 7, 0 );
            }
        } );
        // The transparent area around the list only closes the popup and leaves the current tab as
        // it is.
        transparent.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                pw.dismiss();
            }
        } );
    }




    //刷新界面
    public void selectPage( int item ) {
        // Replaces the content of air_detail_frameLayout with the fragment for tab item (0–8),
        // creating each fragment once and reusing that instance on later visits. Every case also
        // sets the edit and add buttons and the two flags that onClick checks.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An item outside 0..8 matches no case. The transaction is never committed, and the page,
        // buttons and flags stay as they were.
        switch( item ) {
            case 0:
                edit.setText( getString( R.string.edit ) );
                edit.setVisibility( View.VISIBLE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                // Only the first visit creates the fragment; later replace calls put the same
                // instance back, so any state it keeps in its own fields survives tab switches.
                if( airDetailMsgFragment == null ){
                    airDetailMsgFragment = new AirDetailMsgFragment();
                }
                transaction.replace( R.id.air_detail_frameLayout, airDetailMsgFragment );
                transaction.commit();
                break;
            case 1:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                if( airDetailLastFragment == null ){
                    airDetailLastFragment = new AirDetailLastFragment();
                }
                transaction.replace( R.id.air_detail_frameLayout, airDetailLastFragment );
                transaction.commit();
                break;
            case 2:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                if( airDetailHistoryFragment == null ){
                    airDetailHistoryFragment = new AirDetailHistoryFragment();
                }
                transaction.replace( R.id.air_detail_frameLayout, airDetailHistoryFragment );
                transaction.commit();
                break;
            case 3:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                if( airDetailAlarmFragment == null ){
                    airDetailAlarmFragment = new AirDetailAlarmFragment();
                }
                transaction.replace( R.id.air_detail_frameLayout, airDetailAlarmFragment );
                transaction.commit();
                break;
            case 4:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                if( airDetailServiceFragment == null ){
                    airDetailServiceFragment = new AirDetailServiceFragment();
                }
                transaction.replace( R.id.air_detail_frameLayout, airDetailServiceFragment );
                transaction.commit();
                break;
            // The custom-warning tab is the only page where edit opens alarm settings: forAlarm is
            // true and the button is relabelled.
            case 5:
                edit.setVisibility( View.VISIBLE );
                add.setVisibility( View.GONE );
                edit.setText( getString( R.string.alarm_setting ) );
                forAlarm = true;
                forShare = false;
                if( airDetailCustomFragment == null ){
                    airDetailCustomFragment = new AirDetailCustomFragment();
                }
                transaction.replace( R.id.air_detail_frameLayout, airDetailCustomFragment );
                transaction.commit();
                break;
            // The share tab is the only page that shows the add button and sets forShare, so
            // onClick opens the add-share screen.
            case 6:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.VISIBLE );
                forAlarm = false;
                forShare = true;
                if( shareFragment == null ){
                    shareFragment = new DeviceShareFragment();
                }
                transaction.replace( R.id.air_detail_frameLayout, shareFragment );
                transaction.commit();
                break;
            case 7://统计报表
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                if( reportStatisticsFragment == null ){
                    reportStatisticsFragment = new AirReportStatisticsFragment();
                }
                transaction.replace( R.id.air_detail_frameLayout, reportStatisticsFragment );
                transaction.commit();
                break;
            case 8://远程控制
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                if( airDetailControlFragment == null ){
                    airDetailControlFragment = new AirDetailControlFragment();
                }
                transaction.replace( R.id.air_detail_frameLayout, airDetailControlFragment );
                transaction.commit();
                break;
        }
    }

    /**
     * Asks the server whether remote control is open for this compressor (device_type "1", request
     * code 2). The caller's transaction is committed only inside the success callback, once
     * permission is confirmed.
     */
    private void getUserPermission( final FragmentTransaction transaction ) {
        Map< String, String > params = new HashMap<>();
        params.put( "device_type", "1" );
        params.put( "device_id", String.valueOf( air_id ) );
        HttpUtils.requestNormalString2( this, UrlConfig.BASE_URL + "compressorcmd/openRemoteControl?", params, 2, new HttpCallBackListener2() {
            @Override
            public void success( int requestCode, String response ) {
                CommonRespBean bean = JSON.parseObject( response, CommonRespBean.class );
                // A non-zero code shows the server's message. Network errors show a generic toast,
                // and in both cases the transaction is left uncommitted.
                if( bean.code == 0 ){
                    RemotePermissionBean bean2 = JSON.parseObject( response, RemotePermissionBean.class );
                    // is_open == 1 shows the control fragment. Any other value opens a tips screen
                    // with tips_type 1, and the fragment frame stays unchanged.
                    if( bean2.data.is_open == 1 ){//开启
                        edit.setVisibility( View.GONE );
                        forAlarm = false;
                        if( airDetailControlFragment == null ){
                            airDetailControlFragment = new AirDetailControlFragment();
                        }
                        transaction.replace( R.id.air_detail_frameLayout, airDetailControlFragment );
                        transaction.commit();
                    } else {
                        Intent intent = new Intent( AirDetailActivity.this, NoPermissionTipsActivity.class);
                        intent.putExtra( "tips_type", 1 );
                        startActivity( intent );
                    }
                } else {
                    Toast.makeText( AirDetailActivity.this, bean.msg, Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void error( HttpException error ) {
                Toast.makeText( AirDetailActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT ).show();
            }
        } );
    }

    /**
     * Deselects the eight activity label views; it does not touch the popup rows or which_part.
     */
    private void clearSelection() {
        tv1.setSelected( false );
        tv2.setSelected( false );
        tv3.setSelected( false );
        tv4.setSelected( false );
        tv5.setSelected( false );
        tv6.setSelected( false );
        tv7.setSelected( false );
        tv8.setSelected( false );
    }

    //只显示指定位置的bar
    private void hiddenBar( int index ) {
        // Shows only the bar at index and hides the others; an index outside 0..7 hides all eight.
        for( int i = 0; i < viewList.size(); i++ ){
            if( index == i ){
                viewList.get( i ).setVisibility( View.VISIBLE );
            } else {
                viewList.get( i ).setVisibility( View.GONE );
            }
        }
    }

    /**
     * The xUtils annotation binds these view ids to this method during ViewUtils.inject in
     * onCreate; tv1–tv8 here are the labels in the activity layout, not the popup rows.
     */
    @OnClick( {R.id.air_detail_allstatus, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.actionbar_edit, R.id.actionbar_add_device1, R.id.actionbar_back} )
    public void onClick( View view ) {
        switch( view.getId() ) {
            // Each label tvN records index N-1 in which_part and then opens page N-1, so tv6 leads
            // to the custom-warning page (5) and tv7 leads to the share page (6).
            case R.id.tv1:
                edit.setText(getString(R.string.edit));
                edit.setVisibility( View.VISIBLE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectStatus(0);
                selectPage( 0 );
                break;
            case R.id.tv2:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectStatus(1);
                selectPage( 1 );
                break;
            case R.id.tv3:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectStatus(2);
                selectPage( 2 );
                break;
            case R.id.tv4:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectStatus(3);
                selectPage( 3 );
                break;
            case R.id.tv5:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectStatus(4);
                selectPage( 4 );
                break;
            case R.id.tv6:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.VISIBLE );
                forAlarm = false;
                forShare = true;
                selectStatus(5);
                selectPage( 5 );
                break;
            case R.id.tv7:

                edit.setVisibility( View.VISIBLE );
                add.setVisibility( View.GONE );
                edit.setText( getString( R.string.alarm_setting ) );
                forAlarm = true;
                forShare = false;
                selectStatus(6);
                selectPage( 6 );
                break;
            case R.id.tv8:
                edit.setVisibility( View.GONE );
                add.setVisibility( View.GONE );
                forAlarm = false;
                forShare = false;
                selectStatus(7);
                selectPage( 7 );
                break;
            // Acts as a toggle: a popup that is showing is closed, and otherwise a new one is
            // built and shown.
            case R.id.air_detail_allstatus:
                if( popupWindow != null && popupWindow.isShowing() ) {
                    popupWindow.dismiss();
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_edit:
                // The stored "is_experience_user" value defaults to 1 when absent. A stored 0
                // shows the experience tip, and the edit action does not run.
                if (( int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1) == 0 ) {
                    Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                // forAlarm is true only after page 5 was selected. In that case edit opens alarm
                // settings with the id as a string and from = 2; on every other page it opens the
                // device editor in edit mode with the int id.
                if( forAlarm ){
                    Intent intent = new Intent( this, AlarmSettingActivity.class);
                    intent.putExtra( "device_id", String.valueOf( air_id ) );
                    intent.putExtra( "from", 2 );
                    startActivity( intent );
                } else {
                    Intent intent = new Intent( this, AddAirDeviceActivity.class );
                    intent.putExtra( "is_edit", 1 );
                    intent.putExtra( "air_edit_id", air_id );
                    startActivity( intent );
                }
                break;
            case R.id.actionbar_add_device1:
                if (( int) SharedPreferencesUtils.getParam(getApplicationContext(), "is_experience_user", 1) == 0 ) {
                    Toast.makeText(getApplicationContext(), R.string.experience_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The add button acts only while forShare is set, that is, on page 6; otherwise
                // the tap does nothing.
                if( forShare ){//设备分享
                    Intent intent = new Intent( this, AddShareActivity.class );
                    intent.putExtra( "p_id", air_id );
                    intent.putExtra( "p_type", 2 );
                    startActivity( intent );
                }
                break;
        }
    }

    private void showPopupWindow() {
        // A new PopupWindow wrapping the shared status_view is built on every opening, and the
        // popupWindow field always points to the latest one, which the toggle in onClick then
        // checks.
        popupWindow = new PopupWindow( status_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT );
        popupWindow.setFocusable( true );
        popupWindow.setOutsideTouchable( true );
        // 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        // On API 24 and up, the popup is placed at a fixed offset (x 0, y 315) in head_ll's window
        // instead of anchored as a drop-down below head_ll, as it is on older versions.
        if( Build.VERSION.SDK_INT >= 24 ){
            //获取屏幕 弹窗除外的区域高度
            Rect visibleFrame = new Rect();
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame( visibleFrame );
            popupWindow.showAtLocation( head_ll, Gravity.NO_GRAVITY, 0, 315 );
        } else {
            popupWindow.showAsDropDown( head_ll );
        }
        popupWindow.update();
        // Runs after the popup is shown, so the selection marks and the dismiss listeners match
        // this new PopupWindow instance.
        setStatusSel( status_view, popupWindow );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call below so the analytics agent records the time this screen is
        // in the foreground.
        MobclickAgent.onResume( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause( this );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Forwards every activity result to the share SDK so it can finish share or login flows
        // started from fragments on this screen.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data );
    }
}
