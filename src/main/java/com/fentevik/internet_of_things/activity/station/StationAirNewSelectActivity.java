/*
 * Shows a paged server list of devices for one customer and lets the user tick devices on or off,
 * then hands the ticked list back to the screen that opened it. onCreate reads the intent extras
 * and sets up pull-to-refresh through setData, and every onResume reloads page 1 through
 * connectNet and getData. parseData merges each page into mList and marks the rows whose ids
 * appear in the caller's selectList. Taps, search results and the confirm button all read and
 * change that same selectList. The isDown and isUp flags tell parseData whether a response came
 * from a refresh or from a load-more.
 */
package com.fentevik.internet_of_things.activity.station;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.adapter.station.AirNewSelectAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.device.dewpoint.activity.AddDewPointActivity;
import com.fentevik.internet_of_things.function.device.drymeter.activity.AddDryerMeterActivity;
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

import java.util.ArrayList;
import java.util.HashMap;

public class StationAirNewSelectActivity extends Activity {

    /**
     * Rows from every page loaded so far. connectNet and pull-down refresh clear it. The adapter
     * is built on this same list, and each update passes it in again.
     */
    private ArrayList<AirListBean.AirList.AirListDetail> mList = new ArrayList<>();

    private AirNewSelectAdapter adapter;

    /**
     * One-based page number sent as "currentPage". connectNet and refresh reset it to 1, and each
     * load-more raises it by one.
     */
    private int currentPage;

    /**
     * Records which gesture started the last fetch. Both start false, so the first load neither
     * clears nor counts as a load-more. connectNet does not reset them; instead it clears mList
     * itself.
     */
    private boolean isDown, isUp;

    /**
     * Read from the "cid" extra, default 0. It is sent with every list request and passed to
     * search as "user_id".
     */
    private int cid;
    /**
     * Read from the "device_type" extra, default 0. A value of 0 leaves it out of the request. The
     * values 6 and 7 choose the title, the add screen, the search type and the result key.
     */
    private int device_type;

    /**
     * The caller's list, from the "select_list" extra. It is changed in place by taps and search
     * results and returned on confirm. Entries are matched to rows by id.
     */
    private ArrayList<AirListBean.AirList.AirListDetail> selectList;

    /**
     * Last page response, kept so the nested callbacks in parseData can reach its fields.
     */
    private AirListBean bean;

    @ViewInject(R.id.action_bar)
    private CustomActionBar actionBar;

    @ViewInject(R.id.list_view)
    private ListView listView;

    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;

    @ViewInject(R.id.actionbar_back)
    private ImageView back;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;

    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_device_select);
        // Binds the @ViewInject fields and the @OnClick handler against the layout just set, so it
        // must come after setContentView and before any field below is used.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        actionBar.initialize(this);
        add.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        // Only prepares state and listeners here; the first request is sent from onResume.
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, including back from search or an add screen, so
        // the list is always rebuilt from page 1.
        connectNet();
    }

    private void setData(){
        cid = getIntent().getIntExtra("cid",0);
        device_type = getIntent().getIntExtra("device_type",0);
        // Same branching as the add and search buttons: 6 and 7 get their own titles, and any
        // other type uses the air title.
        if(device_type == 6){
            actionBar.updateActionBarTitle(getResources().getString(R.string.dryer));
        }else if(device_type == 7){
            actionBar.updateActionBarTitle(getResources().getString(R.string.dew_point_meter));
        }else{
            actionBar.updateActionBarTitle(getResources().getString(R.string.air));
        }
        // May be null when the caller passes no list; parseData checks for null before using it.
        selectList = (ArrayList<AirListBean.AirList.AirListDetail>) getIntent().getSerializableExtra("select_list");
        currentPage = 1;
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        // These two settings let load-more fire by itself at the bottom of the list, even when a
        // short list does not fill the screen.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh asks for page 1 and sets isDown, so parseData replaces the rows
                // instead of appending to them.
                isDown = true;
                isUp = false;
                currentPage = 1;
                getData();
                // The spinner is closed after a fixed 1300 ms, whether or not the response has
                // arrived.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                // Moves to the next page before fetching. For example, after page 1 is shown, a
                // load-more asks for page 2, and parseData appends it because isDown is false.
                currentPage++;
                getData();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    private void connectNet() {
        // Always starts over from page 1. Clearing mList here means the reload replaces the old
        // rows even when isUp is still set from an earlier load-more.
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mList.clear();
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData(){
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("currentPage", String.valueOf(currentPage));
        requestMap.put("cid",String.valueOf(cid));
        // A type of 0 sends no device_type parameter at all.
        if(device_type != 0){
            requestMap.put("device_type",String.valueOf(device_type));
        }
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_LIST, requestMap, 0, new HttpCallBackListener2() {
            @Override
            public void success(int code, String result) {
                // On success the loader is hidden and any no-network panel is removed before
                // parsing.
                loading.setVisibility(View.GONE);
                if(no_net.getVisibility() == View.VISIBLE){
                    no_net.setVisibility(View.GONE);
                }
                parseData(result);
            }

            @Override
            public void error(HttpException error) {
                // Any request failure hides the list and shows the no-network panel, even when
                // earlier pages were already shown.
                loading.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String result){
        // The response is parsed twice. The first pass reads only the shared code and msg fields
        // to route login-expired and error cases. The second pass reads the full page.
        final CommonRespBean bean = JSON.parseObject(result,CommonRespBean.class);
        if(bean.code == 0){
            this.bean = JSON.parseObject(result,AirListBean.class);
            if(this.bean.code == 0){
                // The switch is the server's total count, not the size of this page. A total of 8
                // turns load-more off, and a total of 25 turns it on.
                if(this.bean.data.total > 10){
                    mRefreshLayout.setEnableLoadmore(true);
                }else{
                    mRefreshLayout.setEnableLoadmore(false);
                }
                // Only a refresh clears the old rows. Initial loads and load-mores append.
                if(isDown){
                    mList.clear();
                }
                if(this.bean.data.list.size() > 0){
                    listView.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    mList.addAll(this.bean.data.list);
                    // The adapter is created with the first non-empty page and only updated after
                    // that.
                    if(adapter == null){
                        adapter = new AirNewSelectAdapter(this,mList);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.update(mList);
                    }
                    // Each page rescans all of mList against selectList by id, so rows from newly
                    // loaded pages pick up selections the caller passed in.
                    if(selectList != null && selectList.size() > 0){
                        for (int i = 0;i<selectList.size();i++){
                            for(int j = 0;j<mList.size();j++){
                                if(selectList.get(i).id == mList.get(j).id){
                                    mList.get(j).isSelected = true;
                                }
                            }
                        }
                        adapter.update(mList);
                    }
                    // A new listener is set after each page load and replaces the previous one.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap toggles the row. A selected row is cleared and its id removed
                            // from selectList. An unselected row is flagged and added.
                            if(mList.get(position).isSelected){
                                if(selectList != null){
                                    for (int i = 0;i<selectList.size();i++){
                                        if(selectList.get(i).id == mList.get(position).id){
                                            mList.get(position).isSelected = false;
                                            selectList.remove(i);
                                        }
                                    }
                                }
                            }else{
                                mList.get(position).isSelected = true;
                                selectList.add(mList.get(position));
                            }
                            adapter.update(mList);
                        }
                    });
                }else{
                    // An empty page reached by load-more beyond page 1 means the end of the data:
                    // it shows a toast and turns load-more off. An empty first page or refresh
                    // shows the no-data panel instead.
                    if(isUp && currentPage > 1){
                        Toast.makeText(this, R.string.no_more_data,Toast.LENGTH_SHORT).show();
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.setEnableLoadmore(false);
                    }else{
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else if(bean.code == 404){
            SharedPreferencesUtils.saveParam(this,"mobile","");
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else{
            Toast.makeText(this, bean.msg,Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_add_device1,R.id.device_select_confirm,R.id.search_ll})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.actionbar_back:
                finish();
                break;
            // The add button does something only for types 6 and 7.
            case R.id.actionbar_add_device1:
                if(device_type == 6){
                    startActivity(new Intent(this, AddDryerMeterActivity.class));
                }else if(device_type == 7){
                    startActivity(new Intent(this, AddDewPointActivity.class));
                }
                break;
            case R.id.search_ll:
                // Search opens with request code 1 and for_sel set. search_type is 114 or 115 for
                // types 6 or 7, and is not set otherwise.
                Intent mIntent = new Intent(this, SearchActivity.class);
                if(device_type == 6){
                    mIntent.putExtra("search_type",114);
                }else if(device_type == 7){
                    mIntent.putExtra("search_type",115);
                }
                mIntent.putExtra("user_id",cid);
                mIntent.putExtra("for_sel",true);
                startActivityForResult(mIntent, 1);
                break;
            case R.id.device_select_confirm:
                // Confirm returns selectList under a type-specific key with result code 300 or
                // 400. Other types close without setting a result.
                Intent intent = new Intent();
                if(device_type == 6){
                    intent.putExtra("dryer_select_list",selectList);
                    setResult(300,intent);
                }else if(device_type == 7){
                    intent.putExtra("dew_select_list",selectList);
                    setResult(400,intent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled. requestCode is not checked, so any child screen
        // that returns "device_id" counts as a toggle.
        if (resultCode == RESULT_OK) {
            if(data == null){
                return;
            }
            int id = data.getIntExtra("device_id",0);
            boolean isExist = false;
            // Toggles the returned id. If the id is already selected, it is removed and its row is
            // unticked. Otherwise the matching loaded row is ticked and added. For example, id 42
            // on a loaded page gets added, but an id that is not in mList changes nothing.
            for(int i = 0;i<selectList.size();i++){
                if(selectList.get(i).id == id){
                    selectList.remove(i);
                    for(int j = 0;j<mList.size();j++){
                        if(mList.get(j).id == id){
                            mList.get(j).isSelected = false;
                        }
                    }
                    isExist = true;
                }
            }
            if(!isExist){
                for(int j = 0;j<mList.size();j++){
                    if(mList.get(j).id == id){
                        mList.get(j).isSelected = true;
                        selectList.add(mList.get(j));
                    }
                }
            }
            // The adapter is still null if no non-empty page has loaded yet.
            if(adapter != null){
                adapter.update(mList);
            }
        }
    }

    /**
     * Builds a confirm dialog for one row. The positive button dismisses it and deletes the row
     * using its id and its position at the time of the tap.
     */
    private void showDeleteDialog(final int position){
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delDevice(mList.get(position).id,position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Posts the device id to the delete URL. On code 0 it removes the row at the given position
     * from mList and refreshes the adapter. Other codes show the server message, and request
     * failures show a network error toast.
     */
    private void delDevice(int id,final int position){
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("id",String.valueOf(id));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.AIR_COMPRESSOR_DEL, requestMap, 1, new HttpCallBackListener2() {
            @Override
            public void success(int code, String result) {
                CommonRespBean bean = JSON.parseObject(result,CommonRespBean.class);
                if(bean.code == 0){
                    mList.remove(position);
                    adapter.update(mList);
                    Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(), bean.msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
