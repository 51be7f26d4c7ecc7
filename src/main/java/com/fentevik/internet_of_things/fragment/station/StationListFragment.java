/*
 * Shows the server's station list one page at a time, with pull-to-refresh, load-more, tap to open
 * a station's details and long-press to delete one. onCreateView injects the views, sets up the
 * refresh layout in setData, registers a receiver for the station-list update broadcast and calls
 * connectNet, which checks connectivity and then calls getData. getData requests the current page
 * and hands the reply to parseData, which fills mList, drives the adapter and switches between the
 * loading, no-network and no-data panels. The isDown and isUp flags, set by the refresh and
 * load-more listeners, tell parseData whether to replace the list or append to it. The getData
 * success callback and both delEnergy callbacks return early once the context field has been
 * cleared on detach.
 */
package com.fentevik.internet_of_things.fragment.station;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.station.AddStationActivity;
import com.fentevik.internet_of_things.activity.station.StationDetailActivity;
import com.fentevik.internet_of_things.adapter.station.StationListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.station.StationListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//电站列表界面
public class StationListFragment extends Fragment{
    /**
     * Host activity, set in onAttach and cleared in onDetach; the network callbacks use null here
     * to mean the fragment is gone.
     */
    private Context context;
    /**
     * The annotated view fields are filled by ViewUtils.inject in onCreateView, so they are null
     * until that call.
     */
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.action_bar)
    private CustomActionBar actionBar;
    @ViewInject(R.id.energy_lv)
    private ListView listView;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.actionbar_back)
    private ImageView actionbar_back;
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add_device;
    /**
     * Page number sent to the server, starting at 1; refresh and connectNet reset it and load-more
     * increments it.
     */
    private int currentPage;
    private StationListAdapter stationListAdapter;
    /**
     * Rows shown by the adapter; the adapter is built over this same list, and positions in it
     * match list positions because no header views are added.
     */
    private ArrayList<StationListBean.StationData.StationList> mList = new ArrayList<>();
    /**
     * Last parsed page; delEnergy decrements its count to keep the title in step after a delete.
     */
    private StationListBean stationListBean;
    /**
     * "No more data" footer, inflated once in setData and reused; every add is guarded by a footer
     * count of zero, so it is attached at most once.
     */
    private View no_more_data_view;
    /**
     * isDown is true after a pull-to-refresh and isUp after a load-more; parseData reads them to
     * choose between replacing and appending.
     */
    private boolean isDown;
    private boolean isUp;
    /**
     * Taken from the host intent (-1 when absent) and passed on to the detail screen.
     */
    private int switch_position;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_list, container, false);
        ViewUtils.inject(this,view);
        CustomGifView loading_gif = (CustomGifView)loading.findViewById(R.id.home_loading_gif);
        loading_gif.setMovieResource(R.drawable.loading_gif);
        actionBar.initialize(getActivity());
        add_device.setVisibility(View.VISIBLE);
        actionbar_back.setVisibility(View.VISIBLE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionUtils.UPDATE_STATIONLIST_ACTION);
        // Registered on the host activity and unregistered in onDestroy, so broadcasts also arrive
        // while the view is being rebuilt.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        switch_position = getActivity().getIntent().getIntExtra("switch_position",-1);
        setData();
        connectNet();
        return view;
    }

    /**
     * Configures the refresh header, footer and listeners; must run after injection because it
     * uses mRefreshLayout and listView.
     */
    private void setData() {
        currentPage = 1;
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        mRefreshLayout.setEnableAutoLoadmore(true);
        // Load-more can fire even when a short list doesn't fill the screen.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;
                // Hides the empty and offline panels so the refreshed list can show through.
                if (no_data.getVisibility() == View.VISIBLE){
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE){
                    no_net.setVisibility(View.GONE);
                }
                currentPage = 1;
                getData();
                // Ends the refresh animation after a fixed 1300 ms, whether or not the response
                // has arrived.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                },1300);

            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;
                // Moves to the next page; getData reads this value when it builds its parameters.
                currentPage += 1;
                getData();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                },1300);

            }
        });

        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data,null);
    }

    /**
     * Always starts again from page 1 with an empty list; when offline it only shows the
     * no-network panel and makes no request.
     */
    private void connectNet(){
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)){
            mList.clear();
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            getData();
        }else {
            loading.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData(){
        Map<String,String> params = new HashMap<>();
        // The page number goes as a string, e.g. page 3 becomes "3".
        params.put("currentPage",String.valueOf(currentPage));
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "station/list?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int responseCode, String content) {
                // The fragment has been detached, so its views and resources must not be touched.
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE){
                    no_net.setVisibility(View.GONE);
                }
                parseData(content);
            }

            @Override
            public void error(HttpException exception) {
                // Any failed page request, including a load-more, hides the whole list and shows
                // the no-network panel.
                loading.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String json){
        // The reply is parsed first into the common wrapper to read its code, and into the full
        // list bean only when the code is 0.
        CommonRespBean respBean = JSON.parseObject(json,CommonRespBean.class);
        if (respBean.code == 0){
            stationListBean = JSON.parseObject(json,StationListBean.class);
            // Title shows the total, e.g. a count of 25 gives the station title followed by
            // "(25)".
            actionBar.updateActionBarTitle(getResources().getString(R.string.station_title)
                    + "(" + stationListBean.data.count + ")");
            // For example, a count of 25 leaves load-more on, while a count of 7 turns it off and
            // attaches the footer at once.
            if (stationListBean.data.count > 10){
                mRefreshLayout.setEnableLoadmore(true);
            }else {
                mRefreshLayout.setEnableLoadmore(false);
                if (listView.getFooterViewsCount() == 0){
                    listView.addFooterView(no_more_data_view);
                }
            }
            // A refresh replaces the rows instead of appending the first page again.
            if (isDown){
                mList.clear();
                // The footer is dropped only when more pages exist; with a count of 10 or fewer
                // the footer just added stays.
                if (listView.getFooterViewsCount() > 0 && stationListBean.data.count > 10){
                    listView.removeFooterView(no_more_data_view);
                }
            }
            if (stationListBean.data.list.size() > 0){
                if (no_data.getVisibility() == View.VISIBLE){
                    no_data.setVisibility(View.GONE);
                }
                if (listView.getVisibility() == View.GONE){
                    listView.setVisibility(View.VISIBLE);
                }
                mList.addAll(stationListBean.data.list);
                // The adapter is built once per view and reset in onDestroyView, so a rebuilt view
                // gets a fresh adapter on its new ListView.
                if (stationListAdapter == null){
                    stationListAdapter = new StationListAdapter(context,mList);
                    listView.setAdapter(stationListAdapter);
                }else {
                    stationListAdapter.update(mList);
                }
                // Listeners are set again on every non-empty page; each new one replaces the last
                // and behaves the same.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // When the footer is attached it sits at position mList.size(), so taps on
                        // it are ignored.
                        if (position != mList.size()){
                            Intent intent = new Intent(context,StationDetailActivity.class);
                            // The station id is a string converted to Integer here, so a
                            // non-numeric id throws NumberFormatException.
                            intent.putExtra("flow_detai_id",Integer.valueOf(mList.get(position).id));
                            intent.putExtra("station_name",mList.get(position).p_name);
                            intent.putExtra("from",3);
                            intent.putExtra("is_detect",1);
                            // Passed on from the host intent, false when absent.
                            intent.putExtra("for_report",getActivity().getIntent().getBooleanExtra("for_report",false));
                            intent.putExtra("switch_position",switch_position);
                            context.startActivity(intent);
                        }
                    }
                });
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Defaults to 1 when unset, so only a stored 0 blocks deleting.
                        int is_experience_user = (Integer)SharedPreferencesUtils.getParam(getContext(),"is_experience_user",1);
                        if (is_experience_user == 0){
                            Toast.makeText(getContext(),R.string.experience_tips,Toast.LENGTH_SHORT).show();
                            return true;
                        }else {
                            if (position != mList.size()){
                                showDelDialog(position);
                            }
                            return true;
                        }
                    }
                });
            }else {
                // An empty page after a load-more ends paging, e.g. page 3 coming back empty adds
                // the footer and turns load-more off; currentPage stays 3 until the next refresh
                // resets it.
                if (isUp && currentPage > 1){
                    if (listView.getFooterViewsCount() == 0){
                        listView.addFooterView(no_more_data_view);
                    }
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                }else {
                    // An empty first page, or an empty refresh, shows the no-data panel instead of
                    // the list.
                    listView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if(respBean.code == 10){
            listView.setVisibility(View.GONE);
            no_net.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        } else if (respBean.code == 404){
            Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
            // Clears the saved "mobile" value, opens the login screen and then closes the host
            // activity.
            SharedPreferencesUtils.saveParam(context,"mobile","");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null){
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, respBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * i is the list position captured at long-press time, and the confirm button uses the station
     * at that position.
     */
    private void showDelDialog(final int i){
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delEnergy(mList.get(i).id,i);
            }
        });
        ad.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            };
        });
    }

    /**
     * Deletes the station with the given id on the server, then removes row i locally instead of
     * reloading the list.
     */
    private void delEnergy(String id,final int i) {
        Map<String,String> params = new HashMap<>();
        params.put("id",id);
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "station/delete?", params, 1, new HttpCallBackListener2() {
            @Override
            public void success(int responseCode, String content) {
                if (context == null) {
                    return;
                }
                CommonRespBean respBean = JSON.parseObject(content,CommonRespBean.class);
                if (respBean.code == 0){
                    // Removes by the index captured when the dialog opened, so the list must not
                    // have changed in between.
                    mList.remove(i);
                    // Keeps the title total in step, e.g. 25 becomes 24.
                    stationListBean.data.count -=1;
                    actionBar.updateActionBarTitle(getResources().getString(R.string.station_title)
                            + "(" + stationListBean.data.count + ")");
                    // Deleting the last row shows the no-data panel instead of updating an empty
                    // adapter.
                    if (mList.size() != 0){
                        stationListAdapter.update(mList);
                    }else {
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(context,R.string.delete_success,Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,respBean.msg,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void error(HttpException exception) {
                if (context == null) {
                    return;
                }
                // Exception code 0 shows the no-network panel; any other code only shows a toast.
                if (exception.getExceptionCode() == 0){
                    listView.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(context,R.string.net_wrong,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils binds these four view ids to this handler.
     */
    @OnClick({R.id.actionbar_add_device1,R.id.actionbar_back, R.id.energy_list_search,R.id.net_try})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.actionbar_add_device1:
                // Same check as the long press: a stored 0 blocks adding a station.
                int is_experience_user = (Integer)SharedPreferencesUtils.getParam(getContext(),"is_experience_user",1);
                if (is_experience_user == 0){
                    Toast.makeText(getContext(),R.string.experience_tips,Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(context,AddStationActivity.class));
                }
                break;
            case R.id.actionbar_back:
                getActivity().finish();
                break;
            case R.id.energy_list_search:
                Intent intent = new Intent(context, SearchActivity.class);
                // The search screen receives search type 113.
                intent.putExtra("search_type", 113);
                startActivity(intent);
                break;
            // The retry button in the no-network panel starts again from page 1.
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    /**
     * Reloads from page 1 when a station is added or edited elsewhere and the update action is
     * broadcast.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_STATIONLIST_ACTION)){
                //添加或修改电站信息后，更新电站信息
                connectNet();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forces parseData to create a new adapter for the next view, since the old one is bound
        // to the destroyed ListView.
        stationListAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible period is recorded as a page view.
        MobclickAgent.onPageStart("StationListFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StationListFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // context is dropped on detach. Responses that arrive after this point check it and
        // return.
        context = null;
    }
}
