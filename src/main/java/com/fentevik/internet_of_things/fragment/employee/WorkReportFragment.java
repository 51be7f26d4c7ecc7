/*
 * Shows work reports as a paged list under three tabs, filled from the staff/dailyList endpoint,
 * with pull-to-refresh, load-more and a popup filter by one staff member and a start/end time. The
 * selected tab, page number and applied filter live in fields that getData reads when it builds
 * each request, and parseData turns each response into rows, a footer or the empty and offline
 * layouts. connect resets to page 1 and fetches again; tab taps, the retry button and an
 * UPDATE_REPORT_LIST_ACTION broadcast all call it. The popup edits *_temp copies of the filter,
 * which become the live filter only when the confirm button is pressed. A long press on a draft
 * row offers to delete it.
 */
package com.fentevik.internet_of_things.fragment.employee;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.employee.WorkReportDetailActivity;
import com.fentevik.internet_of_things.adapter.WorkReportAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.bean.WorkReportListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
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

public class WorkReportFragment extends Fragment {

    /**
     * Set in onAttach and set back to null in onDetach; parseData checks it for null before it
     * shows a toast.
     */
    private Context context;
    /**
     * Content of the filter popup, inflated once in init. Each PopupWindow that showScreening
     * creates wraps this same view, so its text views keep their values between showings.
     */
    private View screening_report_menu;
    /**
     * The most recent filter popup; it stays null until the filter icon is first tapped.
     */
    private PopupWindow window;

    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.work_report_lv)
    private ListView mListView;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.work_report_screening)
    private ImageView work_report_screening;
    @ViewInject(R.id.work_report_receive)
    private TextView work_report_receive;
    @ViewInject(R.id.work_report_send)
    private TextView work_report_send;
    @ViewInject(R.id.work_report_draft)
    private TextView work_report_draft;

    /**
     * 0---received 1---send 2---draft
     */
    private int from;
    /**
     * One-based page number sent as currentPage. Refresh, connect and filter confirm set it back
     * to 1, and load-more increments it.
     */
    private int currentPage = 1;
    /**
     * Applied time bounds, sent as start_date and end_date only when non-empty. They change only
     * when the filter confirm button copies startTime_temp and endTime_temp into them.
     */
    private String startTime;
    private String endTime;
    /**
     * Applied staff filter; 0 means no staff filter, and then staff_id is left out of the request.
     */
    private int followID;
    private String followerName;

    private TextView start_time;
    /**
     * Pending start time shown in the popup; it is not sent until the filter is confirmed.
     */
    private String startTime_temp;
    private TextView end_time;
    private String endTime_temp;
    private TextView tv_follower;
    private ImageView follower_del;
    /**
     * Pending staff id chosen in the popup, copied into followID on confirm; 0 means none.
     */
    private int followID_temp;
    private String follow_name_temp;

    /**
     * Last id and name returned by the employee picker in onActivityResult.
     */
    private String follower_id;
    private String follower_name;

    private WorkReportAdapter workReportAdapter;

    /**
     * Rows gathered across all loaded pages. The adapter is built over this same list object, and
     * positions in it match list positions.
     */
    private ArrayList<WorkReportListBean.WorkReportData.WorkReportList> mList = new ArrayList<>();
    /**
     * Applied staff selection, replaced by the pending list when the filter is confirmed.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList;

    /**
     * Pending staff selection, passed to EmployeeSelectActivity as the followsBeanList extra.
     */
    private ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList_temp;
    private TimePickerDialog mTimePickerDialog;
    /**
     * Footer that marks the end of the data. Every add is guarded by getFooterViewsCount, so the
     * footer is added at most once.
     */
    private View no_more_data_view;
    /**
     * True after a pull-to-refresh, so parseData replaces the rows instead of appending. Both
     * flags start false, so the first load from connect appends to the list that connect has just
     * cleared.
     */
    private boolean isDown;
    /**
     * True after a load-more, so an empty page beyond page 1 is treated as the end of the data.
     */
    private boolean isUp;
    /**
     * Read from the host activity's intent extra "to_graft"; when it is true the fragment opens on
     * the draft tab.
     */
    private boolean to_graft;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_report, container, false);

        // Fills the @ViewInject fields from the inflated view and binds the @OnClick handler. This
        // must run before init, which reads those fields.
        ViewUtils.inject(this, view);

        init();
        // register broadcast
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionUtils.UPDATE_REPORT_LIST_ACTION);
        // Paired with unregisterReceiver in onDestroy; while it is registered, each update
        // broadcast reloads page 1 of the current tab.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

        connect();
        return view;
    }

    private void init() {
        screening_report_menu = LayoutInflater.from(context).inflate(R.layout.screening_report_menu, null);

        // Chooses the starting tab: draft (from = 2) when the extra is set, otherwise received
        // (from = 0).
        to_graft = getActivity().getIntent().getBooleanExtra("to_graft", false);
        if (to_graft) {
            clearType();
            work_report_draft.setSelected(true);
            from = 2;
        } else {
            clearType();
            work_report_receive.setSelected(true);
            from = 0;
        }

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(getContext()));
        // Together with the next line, lets load-more start by itself at the bottom, even when the
        // rows do not fill the screen.
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        // Pull-to-refresh reloads page 1 and hides the placeholder layouts. The refresh animation
        // is closed 1.3 seconds later on a timer, whether or not the response has arrived by then.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                isUp = false;

                currentPage = 1;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();

                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;
                isUp = true;

                // After page 1 this requests page 2, and so on. The counter is not rolled back if
                // the request fails.
                currentPage++;
                getData();

                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

        no_more_data_view = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_data, null);
    }

    /**
     * When the network is up, resets to page 1 with an empty list, shows the list and fetches.
     * When it is down, no request is made: the list and the empty layout are hidden and the
     * no-network layout is shown.
     */
    private void connect() {
        if (NetWorkUtils.isNetworkAvailable(context)) {

            currentPage = 1;
            mList.clear();
            no_net.setVisibility(View.GONE);
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WorkReportFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WorkReportFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    // 广播接收者
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for one action only, so it reloads only on
            // UPDATE_REPORT_LIST_ACTION.
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_REPORT_LIST_ACTION)) {
                connect();
            }
        }
    };

    /**
     * Builds the query from the current tab and page, adding staff_id, start_date and end_date
     * only when each is set. Results go to parseData, and any error or failure shows the
     * no-network layout.
     */
    private void getData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("from", String.valueOf(from));
        paramMap.put("currentPage", String.valueOf(currentPage));
        if (followID != 0) {
            paramMap.put("staff_id", String.valueOf(followID));
        }
        if (!TextUtils.isEmpty(startTime)) {
            paramMap.put("start_date", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            paramMap.put("end_date", endTime);
        }

        String baseUrl = UrlConfig.BASE_URL + "staff/dailyList?";
        // Captures the tab that made this request. If the user switches tabs while it is in
        // flight, for example from received (0) to sent (1), the late response fails the
        // requestFrom != from check and is dropped, so old rows do not mix into the new tab.
        final int requestFrom = from;
        HttpUtils.requestNormalString(context, baseUrl, paramMap, 0, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String json) {
                if (requestFrom != from) {
                    return;
                }
                parseData(json);
            }

            @Override
            public void error(int errorCode) {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }

            @Override
            public void failure() {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A response with code 0 updates the list, the footer, load-more and the empty layout. Any
     * other code shows the server's msg as a toast.
     */
    private void parseData(String json) {
        CommonRespBean mCommonRespBean = JSON.parseObject(json, CommonRespBean.class);
        if (mCommonRespBean.code == 0) {
            WorkReportListBean workReportListBean = JSON.parseObject(json, WorkReportListBean.class);

            // total is parsed with Integer.valueOf, so it must be a numeric string. For example,
            // "25" enables load-more; "8" disables it and adds the no-more-data footer at once.
            if (Integer.valueOf(workReportListBean.data.total) > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(no_more_data_view);
                }
            }

            // On refresh, old rows are dropped before the new page is appended. The footer is
            // removed only when total is above 10, so that load-more can go on.
            if (isDown) {
                mList.clear();
                if (mListView.getFooterViewsCount() > 0 && Integer.valueOf(workReportListBean.data.total) > 10) {
                    mListView.removeFooterView(no_more_data_view);
                }
            }

            if (workReportListBean.data.list.size() > 0) {
                mList.addAll(workReportListBean.data.list);
                // The adapter is created once over mList, and later pages call update. The tab
                // handlers set workReportAdapter to null, so the first non-empty page of a new tab
                // builds and sets a fresh adapter.
                if (workReportAdapter == null) {
                    workReportAdapter = new WorkReportAdapter(context, mList);
                    mListView.setAdapter(workReportAdapter);
                } else {
                    workReportAdapter.update(mList);
                }

                // Both item listeners are set again on every non-empty page and read mList when
                // they fire, so they always see the current rows.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // When the footer is present it sits at position mList.size(). With 5
                        // rows, a tap at position 5 hits the footer and is ignored.
                        if (position != mList.size()) {
                            Intent intent = new Intent(context, WorkReportDetailActivity.class);
                            intent.putExtra("report_id", mList.get(position).id);
                            context.startActivity(intent);
                        }
                    }
                });

                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Delete is offered only on the draft tab. Returning true consumes the
                        // long press, so no item click follows it.
                        if (position != mList.size()) {
                            if (from == 2) {
                                showDelDialog(position);
                            }
                        }
                        return true;
                    }
                });

                if (mListView.getVisibility() == View.GONE) {
                    mListView.setVisibility(View.VISIBLE);
                }
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
            } else {
                // An empty page during load-more beyond page 1 means the end of the data: the
                // footer is added and load-more is stopped and turned off. An empty first page or
                // refresh shows the no-data layout instead.
                if (isUp && currentPage > 1) {
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(no_more_data_view);
                    }
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    mListView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (context != null) {
                Toast.makeText(context, mCommonRespBean.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The confirm button dismisses the dialog, then deletes the row at this position using its id.
     */
    private void showDelDialog(final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(context.getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delDaily(mList.get(position).id, position);
            }
        });
        ad.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Sends the report id to staff/delDailyDraft. On code 0 it removes the row at the index
     * captured when the long press happened and tells the adapter to redraw. Other codes toast the
     * server msg; the error callback does nothing.
     */
    private void delDaily(String id, final int position) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("id", id);

        String baseUrl = UrlConfig.BASE_URL + "staff/delDailyDraft?";
        HttpUtils.requestNormalString2(context, baseUrl, paramMap, 1, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String json) {
                CommonRespBean mCommonRespBean = JSON.parseObject(json, CommonRespBean.class);
                if (mCommonRespBean.code == 0) {
                    mList.remove(position);
                    workReportAdapter.notifyDataSetChanged();
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, mCommonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {

            }
        });
    }

    @OnClick({R.id.net_try, R.id.work_report_screening, R.id.work_report_receive, R.id.work_report_send, R.id.work_report_draft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.work_report_screening:
                // The filter icon toggles the popup: it dismisses it if it is showing, otherwise
                // it builds and shows a new one.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                } else {
                    showScreening();
                }
                break;
            case R.id.work_report_draft:
                workReportAdapter = null;
                clearType();
                work_report_draft.setSelected(true);
                from = 2;
                connect();
                break;
            case R.id.work_report_send:
                workReportAdapter = null;
                clearType();
                work_report_send.setSelected(true);
                from = 1;
                connect();
                break;
            case R.id.work_report_receive:
                workReportAdapter = null;
                clearType();
                work_report_receive.setSelected(true);
                from = 0;
                connect();
                break;
            case R.id.net_try:
                connect();
                break;
        }
    }

    /**
     * Creates a new full-screen popup around the shared menu view, then calls setScreening.
     * setScreening must run after the window exists, because it attaches the dismiss listener to
     * it.
     */
    private void showScreening() {
        window = new PopupWindow(screening_report_menu,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);//设置宽度为屏幕宽度，高度为屏幕高度
        window.setOutsideTouchable(true);//点外面可退出
        // 显示窗口
        window.showAtLocation(work_report_screening, Gravity.NO_GRAVITY, 0, 0);
        window.update();

        setScreening();
    }

    /**
     * Fills the popup's fields from the applied filter, so the pending copies start equal to it,
     * and wires every control. Each showing replaces the earlier listeners on the shared views.
     */
    private void setScreening() {
        View shadow = screening_report_menu.findViewById(R.id.report_shadow);
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        TextView btn_cancel = screening_report_menu.findViewById(R.id.b_sliding_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        tv_follower = screening_report_menu.findViewById(R.id.b_sliding_follower);
        TextView btn_select_follower = screening_report_menu.findViewById(R.id.b_sliding_sel_follower);
        follower_del = screening_report_menu.findViewById(R.id.b_sliding_customer_del);
        // Copies the applied staff into the pending fields, so the popup shows the current
        // selection with its clear icon.
        if (followID != 0) {
            followID_temp = followID;
            follow_name_temp = followerName;
            tv_follower.setText(follow_name_temp);

            if (mFollowsBeanList_temp != null && mFollowsBeanList != null) {
                mFollowsBeanList_temp = mFollowsBeanList;
            }
            // If the pending list exists but is empty, one entry is rebuilt from the applied id
            // and name, so the picker receives the current selection.
            if (mFollowsBeanList_temp != null && mFollowsBeanList_temp.size() == 0) {
                UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followsBean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                followsBean.id = String.valueOf(followID_temp);
                followsBean.name = follow_name_temp;
                mFollowsBeanList_temp.add(followsBean);
            }

            follower_del.setVisibility(View.VISIBLE);
        } else {
            tv_follower.setText("");
            follower_del.setVisibility(View.GONE);
        }

        btn_select_follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EmployeeSelectActivity.class);
                intent.putExtra("from", 5);
                intent.putExtra("followsBeanList", mFollowsBeanList_temp);
                intent.putExtra("isScreening", true);
                intent.putExtra("location_person", true);
                // Request code 1009; onActivityResult handles the reply by its result code, 2010,
                // and does not look at the request code.
                startActivityForResult(intent, 1009);
            }
        });

        // Clears only the pending staff choice; the applied followID stays as it is until the
        // filter is confirmed.
        follower_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followID_temp = 0;
                follow_name_temp = "";
                tv_follower.setText(follow_name_temp);
                follower_del.setVisibility(View.GONE);
                if (mFollowsBeanList_temp != null && mFollowsBeanList_temp.size() > 0) {
                    mFollowsBeanList_temp.clear();
                }
            }
        });

        RelativeLayout start_time_rl = screening_report_menu.findViewById(R.id.b_sliding_time_rl1);
        start_time = screening_report_menu.findViewById(R.id.b_sliding_start_time);
        // The start field shows the applied start time, or is left blank when none is applied.
        if (!TextUtils.isEmpty(startTime)) {
            startTime_temp = startTime;
            start_time.setText(startTime_temp);
        } else {
            start_time.setText("");
        }
        start_time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick(start_time, 0);
            }
        });

        RelativeLayout end_time_rl = screening_report_menu.findViewById(R.id.b_sliding_time_rl2);
        end_time = screening_report_menu.findViewById(R.id.b_sliding_end_time);
        if (!TextUtils.isEmpty(endTime)) {
            endTime_temp = endTime;
            end_time.setText(endTime_temp);
        } else {
            end_time.setText("");
        }
        end_time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePick(end_time, 1);
            }
        });

        TextView reset_time = screening_report_menu.findViewById(R.id.b_sliding_cancel_time);
        reset_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime_temp = "";
                endTime_temp = "";
                start_time.setText(startTime_temp);
                end_time.setText(endTime_temp);
            }
        });

        TextView sure = screening_report_menu.findViewById(R.id.b_sliding_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of the two times is checked only when both are filled in, by
                // CommonUtils.checkTime. If the check fails, a toast is shown, nothing is applied
                // and the popup stays open.
                if (!TextUtils.isEmpty(start_time.getText().toString().trim()) && !TextUtils.isEmpty(end_time.getText().toString().trim())) {
                    if (!CommonUtils.checkTime(start_time, end_time)) {
                        Toast.makeText(context, R.string.time_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Makes the pending choices the live filter, then reloads from page 1 with an
                // empty list.
                followID = followID_temp;
                followerName = follow_name_temp;
                if (mFollowsBeanList_temp != null) {
                    if (mFollowsBeanList == null) {
                        mFollowsBeanList = new ArrayList<>();
                    }
                    mFollowsBeanList.clear();
                    mFollowsBeanList = mFollowsBeanList_temp;
                }
                startTime = startTime_temp;
                endTime = endTime_temp;
                currentPage = 1;
                if (mList != null) {
                    mList.clear();
                }
                getData();

                // Dismissing here fires the dismiss listener, which clears the pending copies.
                // That is harmless, because their values were already copied into the live fields.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        TextView reset = screening_report_menu.findViewById(R.id.b_sliding_reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreening();
            }
        });

        // Every dismissal, whether by the shadow, the cancel button, an outside touch or confirm,
        // clears the pending choices. Edits that were never confirmed are therefore discarded, and
        // the next showing reloads from the live filter.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetScreening();
            }
        });
    }

    /**
     * Clears the pending staff id, the pending list and both pending times, and blanks their text
     * views. The applied filter is untouched, so pressing reset and then confirm applies an empty
     * filter.
     */
    private void resetScreening() {
        followID_temp = 0;
        tv_follower.setText("");
        follower_del.setVisibility(View.GONE);
        if (mFollowsBeanList_temp != null) {
            mFollowsBeanList_temp.clear();
        }
        startTime_temp = "";
        endTime_temp = "";
        start_time.setText(startTime_temp);
        end_time.setText(endTime_temp);
    }

    /**
     * Opens a date-and-time wheel that starts at the current time and cannot go beyond it. type 0
     * stores the chosen value as the pending start time; any other type stores it as the pending
     * end time. Either way it is formatted by TimeUtils.getStrTimeMinu and shown in tv.
     */
    private void showTimePick(final TextView tv, final int type) {
        long currentTime = System.currentTimeMillis();
        mTimePickerDialog = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                if (type == 0) {
                    startTime_temp = TimeUtils.getStrTimeMinu(millseconds);
                    tv.setText(startTime_temp);
                } else {
                    endTime_temp = TimeUtils.getStrTimeMinu(millseconds);
                    tv.setText(endTime_temp);
                }
            }
        })
                .setCancelStringId(getResources().getString(R.string.cancle))
                .setSureStringId(getResources().getString(R.string.sure))
                .setTitleStringId(getResources().getString(R.string.time))
                .setToolBarTextColor(getResources().getColor(R.color.login_button_color))
                .setCyclic(false)
                .setCurrentMillseconds(currentTime)
                .setMaxMillseconds(currentTime)
                .setThemeColor(getResources().getColor(R.color.bg_color))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.home_status_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.login_button_color))
                .setWheelItemTextSize(12)
                .build();
        mTimePickerDialog.show(getFragmentManager(), "WorkReportFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code, not the request code. Only 2010 with a non-null intent
        // and a non-empty id and name is handled.
        switch (resultCode) {
            case 2010:
                if (data == null) {
                    return;
                }
                follower_id = data.getStringExtra("follower_id");
                follower_name = data.getStringExtra("follower_name");
                if (!TextUtils.isEmpty(follower_id) && !TextUtils.isEmpty(follower_name)) {
                    if (mFollowsBeanList_temp == null) {
                        mFollowsBeanList_temp = new ArrayList<>();
                    }
                    // The pending list is reduced to the single employee just picked.
                    mFollowsBeanList_temp.clear();
                    UserMsgBean.UserMsgDetail.UserMsg.FollowsBean followsBean = new UserMsgBean.UserMsgDetail.UserMsg.FollowsBean();
                    followsBean.id = follower_id;
                    followsBean.name = follower_name;
                    mFollowsBeanList_temp.add(followsBean);

                    // follower_id must be a numeric string here, since Integer.valueOf throws
                    // NumberFormatException otherwise.
                    followID_temp = Integer.valueOf(follower_id);
                    follow_name_temp = follower_name;
                    tv_follower.setText(follow_name_temp);

                    setFollowDelImg();
                }
                break;
        }
    }

    /**
     * Shows the clear icon only while a pending staff id is set, that is, not 0.
     */
    private void setFollowDelImg() {
        if (followID_temp != 0) {
            follower_del.setVisibility(View.VISIBLE);
        } else {
            follower_del.setVisibility(View.GONE);
        }
    }

    /**
     * Deselects all three tab labels, so that a caller can then mark exactly one.
     */
    private void clearType() {
        work_report_receive.setSelected(false);
        work_report_send.setSelected(false);
        work_report_draft.setSelected(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets a new ListView, so the adapter is dropped and parseData builds a fresh
        // one and sets it on the first non-empty page.
        workReportAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
