/*
 * Lists devices page by page from the flow-list endpoint for one cid and lets the user toggle
 * which of them are selected, then hands the selection back to the caller. onCreate reads intent
 * extras and wires pull-to-refresh, and onResume calls connectNet, which resets to page 1 and
 * calls getData; getData's success callback passes the JSON to parseData. mList collects every
 * loaded row, and selectList holds the caller's preselected items. parseData, item clicks and
 * search results keep the isSelected flags in mList and the contents of selectList in step, and
 * the confirm button returns selectList. isDown and isUp record whether the last request was a
 * refresh or a load-more, so parseData knows whether to replace or append.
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
import com.fentevik.internet_of_things.activity.flowmeter.AddFlowMeterActivity;
import com.fentevik.internet_of_things.adapter.station.FlowSelectAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.AddPressureTransmittersActivity;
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

public class StationFlowSelectActivity extends Activity {

    /**
     * The views below are filled by ViewUtils.inject in onCreate and stay null until that call.
     */
    @ViewInject(R.id.action_bar)
    private CustomActionBar actionBar;

    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
	@ViewInject(R.id.actionbar_back)
	private ImageView back;
	@ViewInject(R.id.list_view)
	private ListView listView;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
	@ViewInject(R.id.no_net_rl)
	private RelativeLayout no_net;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	@ViewInject(R.id.refreshLayout)
	private RefreshLayout mRefreshLayout;
	
	/**
	 * Holds the most recent parsed page response and is overwritten by each parseData call.
	 */
	private FlowListBean bean;
    /**
     * Holds every row loaded so far across pages; the adapter and the item click handler both
     * index into it by list position.
     */
    private ArrayList<FlowListBean.FlowList.FlowListDetail> mList = new ArrayList<>();
    /**
     * Comes from the "select_list" extra and is null when the caller passes none; items are added
     * and removed in place and the same list is returned on confirm.
     */
    private ArrayList<FlowListBean.FlowList.FlowListDetail> selectList;
	
	private FlowSelectAdapter adapter;
	/**
	 * The page number is sent as "currentPage" and starts at 1; refresh and connectNet reset it,
	 * and load-more increments it.
	 */
	private int currentPage;
	
	/**
	 * Both flags start false, so the first load from connectNet does not clear mList in parseData
	 * and relies on connectNet clearing it instead.
	 */
	private boolean isDown;
	private boolean isUp;
    /**
     * Defaults to 0 when the extra is missing; it is sent with every list request and passed to
     * search as "user_id".
     */
    private int cid;
    /**
     * When this is 0, device_type is left out of the request; when it is 31, the title, the add
     * screen, the result key and code, and the search type all switch.
     */
    private int device_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_device_select);
		// Injection must run before the lines below, which read loading, actionBar, add and back.
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
		CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
		gifView.setMovieResource(R.drawable.loading_gif);
        actionBar.initialize(this);
        add.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        // setData only reads extras and attaches listeners; the first request is made in onResume.
        setData();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from an add screen reloads page 1 and rebuilds
        // mList.
        connectNet();
    }

    private void setData() {
        cid = getIntent().getIntExtra("cid", 0);
        device_type = getIntent().getIntExtra("device_type",0);
        if (device_type == 31) {
            actionBar.updateActionBarTitle(getResources().getString(R.string.pressure_transmitters));
        } else {
            actionBar.updateActionBarTitle(getResources().getString(R.string.flow_meter));
        }
        // The cast is unchecked, and the result is null when the extra is absent.
        selectList = (ArrayList<FlowListBean.FlowList.FlowListDetail>) getIntent().getSerializableExtra("select_list");
        currentPage = 1;
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(this));
        mRefreshLayout.setEnableAutoLoadmore(true);
        // Load-more can trigger even when a short first page does not fill the screen.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                // A refresh restarts at page 1, and isDown makes parseData clear mList before
                // adding the new rows.
                currentPage = 1;
                getData();
                // The spinner is closed after a fixed 1300 ms whether or not the response has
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
                // Load-more requests the next page; because isDown is false, parseData appends the
                // rows instead of replacing them.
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

    private void connectNet(){
        currentPage=1;
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // mList is cleared here because parseData only clears it when isDown is set.
            mList.clear();
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            getData();
        } else {
            // With no network, no request is made and only the no-network panel stays visible.
            loading.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * This builds the query map. For example, cid 7, device_type 31 and page 2 give currentPage
	 * "2", status "2", cid "7" and device_type "31".
	 */
	private void getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("currentPage", String.valueOf(currentPage));
        map.put("status", String.valueOf(2));
        map.put("cid", String.valueOf(cid));
        if(device_type != 0) {
            map.put("device_type", String.valueOf(device_type));
        }
		// Request type 0. On success the loading panel is hidden and the body goes to parseData;
		// on error the list is hidden and the no-network panel is shown.
		HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.FLOW_LIST, map, 0,new HttpCallBackListener2() {

            @Override
            public void success(int requestType, String responseInfo) {
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                parseData(responseInfo);
            }

            @Override
            public void error(HttpException arg0) {
                loading.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
	}
	/**
	 * The body is parsed first as CommonRespBean only to read the code. Code 0 is then parsed
	 * again as FlowListBean, 404 sends the user to login, and any other code shows the server msg.
	 */
	private void parseData(String result) {
        CommonRespBean bean1 = JSON.parseObject(result,CommonRespBean.class);
        if(bean1.code == 0) {
            bean= JSON.parseObject(result,FlowListBean.class);
            if (bean.code == 0) {
                // Load-more stays on only when the total count exceeds 10: a count of 10 disables
                // it and 11 enables it.
                if (bean.data.count > 10) {
                    mRefreshLayout.setEnableLoadmore(true);
                } else {
                    mRefreshLayout.setEnableLoadmore(false);
                }
                // On refresh the old rows are dropped, so page 1 replaces the list instead of
                // duplicating it.
                if(isDown) {
                    mList.clear();
                }
                if (bean.data.list.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    mList.addAll(bean.data.list);
                    // The adapter is created on the first non-empty page and updated after that.
                    if (adapter == null) {
                        adapter = new FlowSelectAdapter(this, mList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.update(mList);
                    }
                    // Every loaded row, across all pages, whose id matches any preselected id gets
                    // isSelected set, so rows from newly appended pages also show their
                    // preselection.
                    if(selectList != null) {
                        if(selectList.size() >0) {
                            for(int i=0;i<selectList.size();i++) {
                                for(int j=0;j<mList.size();j++) {
                                    if(selectList.get(i).id == mList.get(j).id) {
                                        mList.get(j).isSelected = true;
                                    }
                                }
                            }
                            adapter.update(mList);
                        }
                    }
                    // The listener is set again after each non-empty page. A selected row is
                    // unflagged and removed from selectList by id match; an unselected row is
                    // flagged and added.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (mList.get(i).isSelected) {
                                if (selectList != null) {
                                    for (int j = 0; j < selectList.size(); j++) {
                                        if (selectList.get(j).id == mList.get(i).id) {
                                            mList.get(i).isSelected = false;
                                            selectList.remove(j);
                                        }
                                    }
                                }
                            } else {
                                mList.get(i).isSelected = true;
                                selectList.add(mList.get(i));
                            }
                            adapter.update(mList);
                        }
                    });
                } else {
                    // An empty page during load-more past page 1 means the end of the data: a
                    // toast is shown and load-more is turned off. In every other case an empty
                    // page shows the no-data panel.
                    if (isUp) {
                        if (currentPage > 1) {
                            Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            listView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if(bean1.code == 404){
            // Code 404 clears the saved "mobile" value, opens login and closes this screen.
            SharedPreferencesUtils.saveParam(this,"mobile","");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this,bean1.msg,Toast.LENGTH_SHORT).show();
        }
	}
	
	@OnClick({R.id.actionbar_back,R.id.device_select_confirm,R.id.actionbar_add_device1,R.id.search_ll})
	public void onClick(View view) {
		 switch (view.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
            case R.id.actionbar_add_device1:
                if(device_type == 31) {
                    startActivity(new Intent(this,AddPressureTransmittersActivity.class));
                } else {
                    startActivity(new Intent(this,AddFlowMeterActivity.class));
                }
                break;
		// Confirm returns selectList under "pre_select_list" with result 500 when device_type is
		// 31, and otherwise under "flow_select_list" with result 100.
		case R.id.device_select_confirm:
		    Intent intent = new Intent();
		    if(device_type == 31) {
                intent.putExtra("pre_select_list",selectList);
                setResult(500,intent);
            } else {
                intent.putExtra("flow_select_list",selectList);
                setResult(100,intent);
            }
			finish();
			break;
            // Search opens for selection ("for_sel") with request code 1, and its answer is
            // handled in onActivityResult.
            case R.id.search_ll:
                Intent intent1 = new Intent(this,SearchActivity.class);
                if(device_type == 31) {
                    intent1.putExtra("search_type", 116);
                } else {
                    intent1.putExtra("search_type", 101);
                }
                intent1.putExtra("user_id",cid);
                intent1.putExtra("for_sel",true);
                startActivityForResult(intent1,1);
                break;
		 }		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 200 is handled, and requestCode is not checked. flow_id works as a
        // toggle: if it is already in selectList it is removed and unflagged; otherwise a matching
        // loaded row is flagged and added. An id that is not in mList changes nothing.
        if(resultCode == 200) {
            if(data == null) {
                return;
            }
            boolean isRem = false;
            int f_id = data.getIntExtra("flow_id",0);
            if(selectList.size() > 0) {
                for(int i =0;i<selectList.size();i++) {
                    if(selectList.get(i).id == f_id) {
                        selectList.remove(i);
                        for(int j =0;j<mList.size();j++) {
                            if(mList.get(j).id == f_id) {
                                mList.get(j).isSelected = false;
                            }
                        }
                        isRem = true;
                    }
                }
            }
            if(!isRem) {
                for(int i =0;i<mList.size();i++) {
                    if(mList.get(i).id == f_id) {
                        mList.get(i).isSelected = true;
                        selectList.add(mList.get(i));
                    }
                }
            }
            // The adapter is still null if no non-empty page has loaded yet.
            if (adapter != null) {
                adapter.update(mList);
            }
        }
    }

    /**
     * 消息提示
     */
    private void showDeleteDialog(final int position) {
        // The dialog confirms a delete: the positive button dismisses it and deletes the row at
        // position by its id, and the negative button only dismisses it.
        final AlertDialogCustom ad;
        ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                delDevice(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });

    }

    /**
     * Sends the id to the delete endpoint with request type 1. On code 0 it removes the row at
     * position from mList, so position must still refer to the same row when the response arrives.
     */
    private void delDevice(int id, final int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.FLOW_DELETE, map, 1,new HttpCallBackListener2() {
            @Override
            public void success(int requestType, String responseInfo) {
                CommonRespBean bean = JSON.parseObject(responseInfo,CommonRespBean.class);
                if (bean.code == 0) {
                    mList.remove(position);
                    adapter.update(mList);
                    Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException arg0) {
                Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
