/*
 * Shows employees grouped by department in a RecyclerView, lets the user pick one or several of
 * them, and then either posts the choice to the server or hands it back to the calling screen. The
 * Intent extras read in getData set the operation code `active` and the source `from`. Together
 * these choose the titles, single or multi selection, which earlier picks start checked, and what
 * the submit button does. The list request fills the static `list` and the `keys`/`admins` header
 * maps, and parseData builds the adapter and a FloatingItemDecoration from them. Selection lives
 * both in each StaffListBean's isSelect flag, which the rows draw, and in selectLists, which the
 * summary text and submit read, so every path updates both, including picks returned by
 * SearchActivity under request 100.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.employee.DepartmentActivity;
import com.fentevik.internet_of_things.activity.employee.ModEmployeeActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean.EmployeeList.EmployeeData.StaffListBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.bean.ActiveRespBean;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderDetailBean.DataBean.BaseInfoBean.Companion;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.FloatingItemDecoration;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择员工
 */
public class EmployeeSelectActivity extends Activity implements OnClickListener {
    /**
     * Header buttons; both get this activity as click listener in init, and onClick tells them
     * apart by view id.
     */
    private ImageView back, add;
    private RecyclerView mListView;
    private MyAdapter adapter;
    /**
     * Keyed by the index in `list` of each department's first employee, not by department number.
     * This lets the decoration draw a department header above exactly that row.
     */
    private Map<Integer, String> keys = new HashMap<Integer, String>();// 存放分组的部门名称
    /**
     * Uses the same keys as `keys`. The value is string_admin followed by the manager's name, or
     * an empty string when the group has none, so every header position has an entry in both maps.
     */
    private Map<Integer, String> admins = new HashMap<Integer, String>();// 存放分组的负责人
    /**
     * Keyed by department index 0..n-1 in server order. It is an intermediate copy used while
     * flattening groups into `list`, which is what the rows actually show.
     */
    private Map<Integer, List<StaffListBean>> datas = new HashMap<Integer, List<StaffListBean>>();// 存放分组数据
    /**
     * Static, so it is shared by every instance of this screen and survives finish(). It is
     * cleared before each load. The adapter always reads this field, not its own datas.
     */
    private static ArrayList<StaffListBean> list = new ArrayList<StaffListBean>();// 存放所有联系人
    /**
     * Page title; getData overwrites it according to `active` and `from`.
     */
    private TextView employee_title;
    /**
     * Optional filter sent with the employee list request; omitted when empty.
     */
    private String department_id;
    /**
     * Order the selection is applied to; sent by submitOrderToReview and submitCompanionsForOrder.
     */
    private String order_id;
    private String uid;
    private String token;
    private RelativeLayout list_nodata_rl;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private TextView tv_add;

    /**
     * resetLayoutState has no branch for 3, so a server error code leaves the list and empty views
     * as they were. The retry button in onClick acts only in state 2.
     */
    private int state;// 0-有数据，1-无数据，2-无网络,3-其他错误
    /**
     * Operation code from the Intent. The values handled are 2, 5, 6, 10, 20 and 30. Each has its
     * own labels in getData, its own selection rule in the item callback and onActivityResult, and
     * its own submit action in onClick; any other value gets none of these.
     */
    private int active;// 操作类型
    /**
     * Filled only for active 2, from a list tap or a search result. Submit for active 2 refuses
     * with a toast while it is empty.
     */
    private String audit_staff_id;//审核
    /**
     * Single chosen id for active 5, 10 and 30, and for screening with from 5. Submit for 5
     * requires it, and 10, 30 and screening return it to the caller.
     */
    private String builder_staff_id;//派工
    /**
     * When non-zero, submitReport sends it as the "id" parameter.
     */
    private int graft_id;
    /**
     * Static and public, so all instances share it. getData reassigns it on every load from the
     * Intent, defaulting to 0. The adapter's click switch reads it to decide how a tap changes
     * isSelect.
     */
    public static int from = 1;// 来源
    /**
     * tv_select shows the running summary of picks; tv_submit triggers the action chosen by
     * `active` and `from`.
     */
    private TextView tv_select, tv_submit;// 已选择审核人
    LinearLayout ll_search;
    LinearLayout bottom_ll;

    /**
     * Previously chosen staff passed in by the caller. With from 4, parseData checks every list
     * row whose id matches one of these.
     */
    private ArrayList<Companion> companions;
    /**
     * Comma-terminated id list such as "7,9," rebuilt by resetSelectText. submitCompanionsForOrder
     * strips the final comma before sending.
     */
    private String companions_id = "";

    /**
     * Previously chosen people passed in by the caller. parseData pre-checks them when from is 5
     * or active is 10, 20 or 30.
     */
    private List<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> mFollowsBeanList;
    /**
     * Staff picked so far, in pick order. The summary text, submitReport, the companions ids and
     * the from-5 result are all built from it.
     */
    private ArrayList<StaffListBean> selectLists = new ArrayList<>();
    /**
     * Maximum number of follow-up picks when from is 5 without screening; defaults to 3 when the
     * extra is missing.
     */
    private int mFollowsLimit;

    //条件筛选
    private boolean isScreening;//是否条件筛选

    /**
     * Only changes the labels chosen in getData when from is 5.
     */
    private boolean location_person;//true定位责任人

    /**
     * Joined ids without a trailing comma, rebuilt by resetSelectTextForScreening and
     * resetFollowsUpSelectText.
     */
    private String followsBeanIds = "";
    /**
     * Display name or comma-joined names of the current pick. Returned as worker_name, admin_name
     * or follower_name by the submit paths.
     */
    private String select_name = "";

    // 列表项点击回调
    public interface OnRecyclerViewItemClickListener {
        /**
         * The adapter updates data.isSelect before calling this, so the flag already holds the
         * state after the tap.
         */
        void onItemClick(View view, StaffListBean data);
    }

    /**
     * Resource text placed before each department manager's name in `admins`.
     */
    private String string_admin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_select);
        // Registers the screen with the application object before any views are used.
        MyApplication3.getInstance().addActivity(this);
        init();
        // The shared collections are cleared and reloaded only when a network is available.
        // Offline goes straight to state 2, which shows the retry button.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // `list` is static and can still hold rows from an earlier opening. Without this clear
            // the new rows would be appended after them, and header positions in `keys` would
            // point at the wrong rows.
            list.clear();
            keys.clear();
            datas.clear();
            admins.clear();
            getData();
        } else {
            Toast.makeText(EmployeeSelectActivity.this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
            state = 2;
            resetLayoutState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Binds views and registers this activity as click handler for back, add, submit, retry and
     * search. It must run before getData, which writes labels into these views.
     */
    private void init() {
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        mListView = (RecyclerView) findViewById(R.id.employee_lv);
        back = (ImageView) findViewById(R.id.employee_back);
        add = (ImageView) findViewById(R.id.employee_add);
        employee_title = (TextView) findViewById(R.id.employee_title);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);

        list_nodata_rl = (RelativeLayout) findViewById(R.id.list_nodata_rl);
        iv_no_data = (ImageView) findViewById(R.id.air_nodata_iv);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_add = (TextView) findViewById(R.id.tv_add);
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        // Read once here so parseData can prefix manager names without a resource lookup per
        // group.
        string_admin = getResources().getString(R.string.warden_xml);

    }

    /**
     * Reads every Intent extra, sets the labels, and requests the employee list. Success goes to
     * parseData, a server error to state 1 (empty), and a transport failure to state 2 (no
     * network, with retry).
     */
    private void getData() {
        order_id = getIntent().getStringExtra("order_id");
        department_id = getIntent().getStringExtra("department_id");
        active = getIntent().getIntExtra("active", 0);
        // For active 30 the search entry is hidden, so picks can only come from tapping rows.
        if (active == 30) {
            ll_search.setVisibility(View.GONE);
        }
        // A missing extra becomes 0, which the adapter treats as single selection through
        // setSelectStatus.
        from = getIntent().getIntExtra("from", 0);
        graft_id = getIntent().getIntExtra("graft_id", 0);
        isScreening = getIntent().getBooleanExtra("isScreening", false);
        location_person = getIntent().getBooleanExtra("location_person", false);
        // Both casts rely on the caller having put ArrayLists; either may be null when the extra
        // is absent, and parseData checks for that.
        companions = (ArrayList<Companion>) getIntent().getSerializableExtra("companions");
        mFollowsBeanList = (ArrayList<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean>) getIntent().getSerializableExtra("followsBeanList");
        mFollowsLimit = getIntent().getIntExtra("followsLimit", 3);//默认可选择3个
        // Only sets texts; an active value outside these cases keeps whatever the layout defines.
        switch (active) {
            case 2:
                employee_title.setText(R.string.select_auditor);
                tv_select.setText(R.string.no_select_auditor);
                tv_submit.setText(R.string.submit_auditor);
                break;
            case 5:
                employee_title.setText(R.string.select_labour);
                tv_select.setText(R.string.no_select_labout);
                tv_submit.setText(R.string.submit);
                break;
            case 6:
                employee_title.setText(R.string.select_workwith);
                tv_select.setText(R.string.no_select_workwith);
                tv_submit.setText(R.string.submit);
                break;
            case 10:
                employee_title.setText(R.string.select_builder);
                tv_select.setText(R.string.no_select_builder);
                tv_submit.setText(R.string.submit);
                break;
            case 20:
                employee_title.setText(R.string.select_report_submit);
                tv_select.setText(R.string.no_select_report_submit);
                tv_submit.setText(R.string.submit);
                break;
            case 30:
                employee_title.setText(R.string.employee);
                tv_select.setText(R.string.no_select_admin);
                tv_submit.setText(R.string.submit);
                break;
        }

        // Runs after the active switch, so for from 5 these labels replace the ones set above.
        if (from == 5) {
            if (location_person) {
                employee_title.setText(R.string.employee);
                tv_select.setText(R.string.no_selection);
                tv_submit.setText(R.string.submit);
            } else {
                employee_title.setText(R.string.followup_people);
                tv_select.setText(R.string.no_followup_people);
                tv_submit.setText(R.string.submit);
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        // from 0 is left out of the request, and so is an empty department_id.
        if (from != 0) {
            params.put("from", String.valueOf(from));
        }
        if (!TextUtils.isEmpty(department_id)) {
            params.put("department_id", department_id);
        }

        // Request code 1 is passed through to the callbacks, which ignore it.
        HttpUtils.requestNormalString(getApplicationContext(), UrlConfig.BASE_URL
                        + UrlConfig.EMPLOYEE_LIST,
                params, 1, new HttpCallBackListener() {
                    @Override
                    public void success(int what, String response) {
                        parseData(response);
                    }

                    @Override
                    public void error(int what) {
                        state = 1;
                        resetLayoutState();
                    }

                    @Override
                    public void failure() {
                        state = 2;
                        resetLayoutState();
                    }
                });
    }

    /**
     * Turns the response into the flat `list`, header maps, pre-selection, adapter and decoration.
     * A non-zero code shows the server message and sets state 3. An empty department list sets
     * state 1 and returns before any adapter is created.
     */
    private void parseData(String response) {
        // Parsed first as the common envelope only to read code and msg; the full payload is
        // parsed again as EmployeeListBean.
        CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            EmployeeListBean employeeListBean = JSON.parseObject(response, EmployeeListBean.class);
            // Null data, a null list or zero departments all count as empty.
            if (employeeListBean == null || employeeListBean.data == null
                    || employeeListBean.data.list == null || employeeListBean.data.list.size() == 0) {
                state = 1;
                resetLayoutState();
                return;
            }
            List<EmployeeListBean.EmployeeList.EmployeeData> employeeDatas = new ArrayList<EmployeeListBean.EmployeeList.EmployeeData>();
            employeeDatas.addAll(employeeListBean.data.list);
            for (int i = 0; i < employeeDatas.size(); i++) {
                List<StaffListBean> values = new ArrayList<StaffListBean>();
                // Copies each department's staffList into its own list so later changes to datas
                // do not touch the parsed bean.
                for (int j = 0; j < employeeDatas.get(i).staffList.size(); j++) {
                    values.add(employeeDatas.get(i).staffList.get(j));
                }
                datas.put(i, values);
            }
            // 以每个分组首项在 list 中的位置缓存部门名称和负责人
            for (int i = 0; i < datas.size(); i++) {
                // list.size() is read before this group's rows are appended, so it is the index of
                // the group's first row. With departments A of 3 staff and B of 2, A gets key 0
                // and then rows 0-2, B gets key 3 and then rows 3-4, and `list` ends with 5 rows.
                keys.put(list.size(), employeeDatas.get(i).departmentName);
                // An empty string rather than a missing key keeps `admins` in step with `keys`.
                if (TextUtils.isEmpty(employeeDatas.get(i).departmentManager)) {
                    admins.put(list.size(), "");
                } else {
                    admins.put(list.size(), string_admin + employeeDatas.get(i).departmentManager);
                }
                // 将所有的员工以从上到下的顺序存放在集合 list 中
                for (int j = 0; j < datas.get(i).size(); j++) {
                    list.add(datas.get(i).get(j));
                }
            }

            // Only the first matching branch runs: from 4 uses companions, from 5 and active 10,
            // 20 and 30 use mFollowsBeanList. Each id match sets the row's flag and appends it, so
            // an id repeated in the incoming list is appended to selectLists twice.
            if (from == 4 && companions != null && companions.size() != 0 && list != null && list.size() != 0) {
                for (int i = 0; i < companions.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (companions.get(i).id.equals(list.get(j).id)) {
                            list.get(j).isSelect = true;
                            selectLists.add(list.get(j));
                        }
                    }
                }
                // Also fills companions_id, so submitting for active 6 without further taps still
                // sends the pre-checked ids.
                resetSelectText();
            } else if (from == 5 && mFollowsBeanList != null && mFollowsBeanList.size() != 0 && list != null && list.size() != 0) {
                for (int i = 0; i < mFollowsBeanList.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (mFollowsBeanList.get(i).id.equals(list.get(j).id)) {
                            list.get(j).isSelect = true;
                            selectLists.add(list.get(j));
                        }
                    }
                }
                // Sets followsBeanIds and the follow-up summary from the pre-checked people.
                resetFollowsUpSelectText();
            } else if (active == 10 && mFollowsBeanList != null && mFollowsBeanList.size() != 0 && list != null && list.size() != 0) {//通过筛选进入
                for (int i = 0; i < mFollowsBeanList.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (mFollowsBeanList.get(i).id.equals(list.get(j).id)) {
                            list.get(j).isSelect = true;
                            selectLists.add(list.get(j));
                        }
                    }
                }
                // For active 10 more than one person can start checked here, although a later tap
                // or search pick replaces them with one.
                resetSelectTextForScreening();
            } else if (active == 20 && mFollowsBeanList != null && mFollowsBeanList.size() != 0 && list != null && list.size() != 0) {//通过筛选进入
                for (int i = 0; i < mFollowsBeanList.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (mFollowsBeanList.get(i).id.equals(list.get(j).id)) {
                            list.get(j).isSelect = true;
                            selectLists.add(list.get(j));
                        }
                    }
                }
                resetSelectTextForScreening();
            } else if (active == 30 && mFollowsBeanList != null && mFollowsBeanList.size() != 0 && list != null && list.size() != 0) {
                for (int i = 0; i < mFollowsBeanList.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (mFollowsBeanList.get(i).id.equals(list.get(j).id)) {
                            list.get(j).isSelect = true;
                            selectLists.add(list.get(j));
                        }
                    }
                }
                resetSelectTextForScreening();
            }
            // `list` was filled above; a department list whose staff lists are all empty still
            // ends here in state 1.
            if (list == null || list.size() == 0) {
                state = 1;
                resetLayoutState();
            } else {
                state = 0;
                resetLayoutState();
            }
            // The adapter is handed `list`, and its binding reads the same static field.
            adapter = new MyAdapter(list, this);
            // 添加分割线
            FloatingItemDecoration itemDecoration = new FloatingItemDecoration(
                    this, Color.GRAY, 0.5f, 0.5f);
            // The decoration uses these position-keyed maps to draw a department name, and the
            // manager text when non-empty, above each group's first row.
            itemDecoration.setKeys(keys);
            itemDecoration.setAdmin(admins);
            // 40 dp converted to pixels for this screen; on a display with density 2.0 the header
            // is 80 px high.
            itemDecoration.setmTitleHeight((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                            .getDisplayMetrics()));
            mListView.addItemDecoration(itemDecoration);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mListView.setLayoutManager(layoutManager);

            // Row changes do not resize the RecyclerView itself, so layout can skip measuring it
            // again.
            mListView.setHasFixedSize(true);
            mListView.setAdapter(adapter);
            // Called after the adapter has updated isSelect. It keeps selectLists, the stored ids
            // and the summary text in step with the tapped row.
            adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

                @Override
                public void onItemClick(View view, StaffListBean data) {
                    // A tap that just checked the row.
                    if (data.isSelect) { // 点击后为选中状态
                        // Active 2, 5, 10 and 30 keep a single pick by clearing selectLists first;
                        // 6 and 20 append to allow several.
                        switch (active) {
                            case 2:
                                selectLists.clear();
                                // The audit id is what submit for active 2 checks and what
                                // submitOrderToReview sends.
                                audit_staff_id = data.id;
                                select_name = data.name;
                                selectLists.add(data);
                                tv_select.setText(getString(R.string.selected) + select_name);
                                break;
                            case 5:
                                selectLists.clear();
                                builder_staff_id = data.id;
                                select_name = data.name;
                                selectLists.add(data);
                                tv_select.setText(getString(R.string.selected) + select_name);
                                break;
                            case 6:
                                // Multi select: resetSelectText rebuilds companions_id and the
                                // joined names from the whole list.
                                selectLists.add(data);
                                resetSelectText();
                                break;
                            case 10:
                                selectLists.clear();
                                selectLists.add(data);
                                builder_staff_id = data.id;
                                select_name = data.name;
                                tv_select.setText(getString(R.string.selected) + select_name);
                                break;
                            case 20:
                                selectLists.add(data);
                                resetSelectText();
                                break;
                            case 30:
                                selectLists.clear();
                                selectLists.add(data);
                                builder_staff_id = data.id;
                                select_name = data.name;
                                tv_select.setText(getString(R.string.selected) + select_name);
                                // Re-derives every row's flag from the tapped id so only one row
                                // stays checked under active 30, then redraws all rows.
                                for (int i = 0; i < list.size(); i++) {
                                    if (data.id.equals(list.get(i).id)) {
                                        list.get(i).isSelect = true;
                                    } else {
                                        list.get(i).isSelect = false;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                        // Runs in addition to the active switch. Screening keeps just the id and
                        // name; otherwise the person is appended and the follow-up summary is
                        // rebuilt.
                        if (from == 5) {
                            if (isScreening) {
                                builder_staff_id = data.id;
                                select_name = data.name;
                                tv_select.setText(getString(R.string.selected) + select_name);
                            } else {
                                selectLists.add(data);
                                resetFollowsUpSelectText();
                            }
                        }

                        // The summary may start hidden, and any successful tap makes it visible.
                        tv_select.setVisibility(View.VISIBLE);

                    } else {
                        switch (active) {
                            // For active 2, 5 and 10 unchecking changes nothing here, so
                            // selectLists and the stored id keep the previous pick.
                            case 2:
                                break;
                            case 5:
                                break;
                            case 6:
                                // Finds the last entry with this id and removes that one only, so
                                // a duplicated id leaves one copy behind.
                                int removeIndex = -1;
                                for (int i = 0; i < selectLists.size(); i++) {
                                    if (data.id.equals(selectLists.get(i).id)) {
                                        removeIndex = i;
                                    }
                                }
                                if (removeIndex != -1) {
                                    selectLists.remove(removeIndex);
                                }
                                resetSelectText();
                                break;
                            case 10:
                                break;
                            case 20:
                                int removeIndex1 = -1;
                                for (int i = 0; i < selectLists.size(); i++) {
                                    if (data.id.equals(selectLists.get(i).id)) {
                                        removeIndex1 = i;
                                    }
                                }
                                if (removeIndex1 != -1) {
                                    selectLists.remove(removeIndex1);
                                }
                                resetSelectText();
                                break;
                            case 30:
                                // Clears the single pick completely. Submit for 30 then returns an
                                // empty admin id and name.
                                selectLists.clear();
                                builder_staff_id = "";
                                select_name = "";
                                tv_select.setText(getString(R.string.selected) + select_name);
                                data.isSelect = false;
                                adapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }

                        // Removes the person from the follow-up list and refreshes its summary,
                        // whatever `active` is.
                        if (from == 5) {
                            int removeIndex = -1;
                            for (int i = 0; i < selectLists.size(); i++) {
                                if (data.id.equals(selectLists.get(i).id)) {
                                    removeIndex = i;
                                }
                            }
                            if (removeIndex != -1) {
                                selectLists.remove(removeIndex);
                            }
                            resetFollowsUpSelectText();
                        }
                    }
                }
            });
        } else {
            // Server reported a non-zero code; the toast shows its message.
            state = 3;
            resetLayoutState();
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds companions_id and select_name from selectLists. With staff 7 "A" and 9 "B",
     * companions_id becomes "7,9," and the text shows the selected prefix plus "A,B". An empty
     * selection shows the no_select_workwith text whatever `active` is.
     */
    private void resetSelectText() {
        companions_id = "";
        select_name = "";
        if (selectLists == null || selectLists.size() == 0) {
            tv_select.setText(getResources().getString(R.string.no_select_workwith));
        } else {
            for (StaffListBean companion : selectLists) {
                companions_id += companion.id + ",";
                select_name += companion.name + ",";
            }
            // A non-empty list means select_name ends with a comma, and only that last character
            // is cut.
            tv_select.setText(getString(R.string.selected) + select_name.substring(0, select_name.length() - 1));
        }
    }

    /**
     * Like resetSelectText, but it fills followsBeanIds with the final comma already removed and
     * leaves companions_id alone. An empty selection shows the no_select_builder text.
     */
    private void resetSelectTextForScreening() {
        followsBeanIds = "";
        select_name = "";
        if (selectLists == null || selectLists.size() == 0) {
            tv_select.setText(getResources().getString(R.string.no_select_builder));
        } else {
            for (StaffListBean companion : selectLists) {
                followsBeanIds += companion.id + ",";
                select_name += companion.name + ",";
            }
            // With ids 4 and 8 the loop yields "4,8," and this leaves "4,8".
            followsBeanIds = followsBeanIds.substring(0, followsBeanIds.length() - 1);
            tv_select.setText(getString(R.string.selected) + select_name.substring(0, select_name.length() - 1));
        }
    }

    /**
     * Follow-up version of the same rebuild. It uses no_followup_people when nothing is chosen and
     * trims the trailing comma from both ids and names.
     */
    private void resetFollowsUpSelectText() {
        followsBeanIds = "";
        select_name = "";
        if (selectLists == null || selectLists.size() == 0) {
            tv_select.setText(getResources().getString(R.string.no_followup_people));

        } else {
            for (StaffListBean companion : selectLists) {
                followsBeanIds += companion.id + ",";
                select_name += companion.name + ",";
            }
            followsBeanIds = followsBeanIds.substring(0, followsBeanIds.length() - 1);

            tv_select.setText(getString(R.string.selected) + select_name.substring(0, select_name.length() - 1));
        }

    }

    /**
     * 员工列表适配器
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder>
            implements OnClickListener {
        private List<StaffListBean> datas;
        private Context mContext;
        /**
         * Set by parseData. Row clicks are ignored until it is present.
         */
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        /**
         * The context is used to inflate rows.
         */
        public MyAdapter(List<StaffListBean> datas, Context context) {
            this.datas = datas;
            mContext = context;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v,
                        (StaffListBean) v.getTag());
            }
        }

        /**
         * The activity passes its selection handler here once, right after creating the adapter.
         */
        public void setOnItemClickListener(
                OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        /**
         * Inflates against the parent without attaching it, so the row's layout parameters come
         * from the RecyclerView.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.listview_select_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.name.setText(list.get(holder.getAdapterPosition()).name);//姓名
            holder.job.setText(list.get(holder.getAdapterPosition()).job);//职位

            holder.status.setText(list.get(holder.getAdapterPosition()).statusTip);//禁用状态
            // The status text is set but the view is hidden on every bind.
            holder.status.setVisibility(View.GONE);

            holder.iv_select.setVisibility(View.VISIBLE);
            // The icon is redrawn on each bind, so changing a flag and calling
            // notifyDataSetChanged is enough to update rows.
            if (list.get(position).isSelect) {
                holder.iv_select.setImageResource(R.mipmap.icon_select_select);
            } else {
                holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
            }

            // The tap first updates isSelect according to `from`, then reports the same bean to
            // the activity, which reads the new flag.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mOnItemClickListener) {
                        // from 0, 1 and 2 are single choice. 4 flips only this row. 5 is single
                        // choice when screening and a capped flip otherwise. Any other value
                        // leaves the flag unchanged but still calls back.
                        switch (from) {
                            case 0:
                                setSelectStatus(position);
                                break;
                            case 1:
                                setSelectStatus(position);
                                break;
                            case 2:
                                setSelectStatus(position);
                                break;
                            case 4:
                                // Only this row's icon is redrawn, with no full refresh, since no
                                // other row changes.
                                list.get(position).isSelect = !list.get(position).isSelect;
                                if (list.get(position).isSelect) {
                                    holder.iv_select.setImageResource(R.mipmap.icon_select_select);
                                } else {
                                    holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
                                }
                                break;
                            case 5:
                                if (isScreening) {//条件筛选
                                    setSelectStatus(position);
                                } else {
                                    // Warns when the limit is reached and the tapped row is not
                                    // yet checked.
                                    if (selectLists.size() == mFollowsLimit && !list.get(position).isSelect) {
                                        Toast.makeText(getApplication(), getResources().getString(R.string.employee_sel_tv1) + mFollowsLimit + getResources().getString(R.string.employee_sel_tv2), Toast.LENGTH_SHORT).show();
                                    }
                                    // At the limit any tap unchecks the row. With limit 3 and
                                    // three picks, tapping a checked row clears it and the
                                    // callback removes it, leaving 2; tapping an unchecked row
                                    // keeps it unchecked and the callback finds nothing to remove.
                                    if (selectLists.size() == mFollowsLimit) {
                                        list.get(position).isSelect = false;
                                    } else {
                                        list.get(position).isSelect = !list.get(position).isSelect;
                                    }
                                    if (list.get(position).isSelect) {
                                        holder.iv_select.setImageResource(R.mipmap.icon_select_select);
                                    } else {
                                        holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
                                    }
                                }
                                break;

                        }
                        // 回调点击的员工
                        mOnItemClickListener.onItemClick(view, list.get(position));
                    }
                }
            });
        }

        /**
         * Clears every flag, then flips the tapped row. Because it was just cleared, the flip
         * always checks it, so tapping the checked row keeps it checked. All rows are then
         * redrawn.
         */
        private void setSelectStatus(int position) {
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isSelect = false;
                }
                list.get(position).isSelect = !list.get(position).isSelect;
                notifyDataSetChanged();
            }
        }

        /**
         * The row count comes from the static `list`, matching what onBindViewHolder reads.
         */
        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the row views, looked up once per inflated row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView job;
            TextView status;

            ImageView icon;
            ImageView iv_select;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.content);
                job = (TextView) view.findViewById(R.id.contacts_job);
                status = (TextView) view.findViewById(R.id.status);
                icon = (ImageView) view.findViewById(R.id.content_icon);
                iv_select = (ImageView) view.findViewById(R.id.iv_select);
            }
        }
    }


    /**
     * Handles the header buttons, retry, search and submit by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.employee_rl:
                intent = new Intent(this, DepartmentActivity.class);
                startActivity(intent);
                break;
            case R.id.employee_add:
                intent = new Intent(this, ModEmployeeActivity.class);
                startActivity(intent);
                break;
            case R.id.employee_back:
                finish();
                break;
            // Retry acts only in state 2. It clears the shared collections first so the reload
            // does not append to old rows.
            case R.id.tv_add:
                switch (state) {
                    case 2:
                        list.clear();
                        keys.clear();
                        datas.clear();
                        admins.clear();
                        getData();
                        break;

                    default:
                        break;
                }
                break;
            // Passes the full employee list to the search screen in selection mode. The picked
            // person comes back in onActivityResult under request 100.
            case R.id.ll_search:
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra("search_type", 104);
                intent.putExtra("for_sel", true);
                intent.putParcelableArrayListExtra("employee_list", list);
                startActivityForResult(intent, 100);
                break;
            // Dispatches on `active`; the from-5 block after the switch can also return a result.
            case R.id.tv_submit:
                switch (active) {
                    // Active 2 and 5 need their id before asking for confirmation.
                    case 2:
                        if (TextUtils.isEmpty(audit_staff_id)) {
                            Toast.makeText(getApplicationContext(), R.string.pls_choose_shenhe, Toast.LENGTH_LONG).show();
                        } else {
                            showSubmitConfirmDialog();
                        }
                        break;
                    case 5:
                        if (TextUtils.isEmpty(builder_staff_id)) {
                            Toast.makeText(getApplicationContext(), R.string.pls_choose_paigong, Toast.LENGTH_LONG).show();
                            break;
                        }
                        showSubmitConfirmDialog();
                        break;
                    // Companions are sent straight away, with no confirmation dialog.
                    case 6:
                        submitCompanionsForOrder();
                        break;
                    // Returns the single pick with result code 20 * 100 + 10, which is 2010.
                    case 10:// 已选择施工员
                        Intent intentA = new Intent();
                        intentA.putExtra("worker_id", builder_staff_id);
                        intentA.putExtra("worker_name", select_name);
                        setResult(20 * 100 + 10, intentA);
                        finish();
                        break;
                    // Saves the report with all picked staff.
                    case 20:
                        submitReport();
                        break;
                    // Returns the chosen admin with the same result code 2010.
                    case 30:
                        Intent intentC = new Intent();
                        intentC.putExtra("admin_id", builder_staff_id);
                        intentC.putExtra("admin_name", select_name);
                        setResult(20 * 100 + 10, intentC);
                        finish();
                        break;
                }

                // For from 5, screening returns one follower's id and name, and otherwise the
                // whole selectLists as an extra. Both use code 2010 and close the screen.
                if (from == 5) {
                    Intent followsIntent = new Intent();
                    if (isScreening) {//筛选时
                        followsIntent.putExtra("follower_id", builder_staff_id);
                        followsIntent.putExtra("follower_name", select_name);

                    } else {
                        followsIntent.putExtra("followsBeanList", selectLists);
                    }

                    setResult(20 * 100 + 10, followsIntent);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Joins the picked ids with commas and posts them to staff/saveDaily, adding "id" when
     * graft_id is non-zero. With ids 4, 8 and 15 the loop puts a comma before every id after the
     * first and yields "4,8,15".
     */
    private void submitReport() {
        Map<String, String> params = new HashMap<>();
        if (graft_id != 0) {
            params.put("id", String.valueOf(graft_id));
        }
        String ids = "";
        for (int i = 0; i < selectLists.size(); i++) {
            if (i > 0 && i < selectLists.size()) {
                ids += ",";
            }
            ids += selectLists.get(i).id;
        }
        // An empty selection sends no staff_ids at all.
        if (!TextUtils.isEmpty(ids)) {
            params.put("staff_ids", ids);
        }

        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL
                        + "staff/saveDaily?",
                params, 20,
                new HttpCallBackListener2() {

                    public void success(int what, String response) {
                        CommonRespBean orderRespBean = JSON.parseObject(response, CommonRespBean.class);
                        // On success it broadcasts the report update action, returns result code
                        // 20 and closes; otherwise it shows the server message and stays open.
                        if (orderRespBean.code == 0) {
                            Toast.makeText(getApplicationContext(), R.string.submit_success, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ReceiverActionUtils.UPDATE_REPORT_LIST_ACTION);
                            sendBroadcast(intent);// 通知修改
                            setResult(20);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), orderRespBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Transport errors show the generic network message.
                    public void error(HttpException e) {
                        Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The positive button dismisses and calls submitOrderToReview; the negative one only
     * dismisses.
     */
    private void showSubmitConfirmDialog() {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getString(R.string.commit_tips));
        ad.setPositiveButton(getString(R.string.sure), new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
                submitOrderToReview();
            }
        });
        ad.setNegativeButton(getString(R.string.cancle), new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Posts order_id and active, plus whichever of audit_staff_id and builder_staff_id is
     * non-empty. A success code sets RESULT_OK and finishes; a non-zero code shows the server
     * message if there is one.
     */
    private void submitOrderToReview() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);
        params.put("active", String.valueOf(active));
        if (!TextUtils.isEmpty(audit_staff_id)) {
            params.put("audit_staff_id", audit_staff_id);
        }
        if (!TextUtils.isEmpty(builder_staff_id)) {
            params.put("builder_staff_id", builder_staff_id);
        }

        HttpUtils.requestNormalString(getApplicationContext(),
                UrlConfig.BASE_URL + UrlConfig.ORDER_ACTIVE, params, 1, new HttpCallBackListener() {

                    @Override
                    public void success(int what, String response) {
                        LogUtils.i("order active response:" + response);
                        CommonRespBean commonRespBean = JSON.parseObject(
                                response, CommonRespBean.class);
                        // The common envelope gates the rest; a null parse or a non-zero code
                        // stops here.
                        if (commonRespBean == null || commonRespBean.code != 0) {
                            if (commonRespBean != null && !TextUtils.isEmpty(commonRespBean.msg)) {
                                Toast.makeText(getApplicationContext(),
                                        commonRespBean.msg, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        // The same body is parsed again as ActiveRespBean, and its code decides
                        // whether to finish.
                        ActiveRespBean activeRespBean = JSON.parseObject(
                                response, ActiveRespBean.class);
                        if (activeRespBean == null) {
                            return;
                        }

                        if (activeRespBean.code == 0) { // 提交成功
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(activeRespBean.msg)) {
                                Toast.makeText(getApplicationContext(),
                                        activeRespBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void error(int what) {

                    }

                    @Override
                    public void failure() {

                    }
                });
    }

    /**
     * The message warns when no companions were chosen and otherwise asks for confirmation.
     * Confirming calls submitCompanionsForOrder.
     */
    private void showSubmitCompanionsConfirmDialog() {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        String message = TextUtils.isEmpty(companions_id) ? getString(R.string.select_no_companions) : getString(R.string.commit_tips);
        ad.setMessage(message);
        ad.setPositiveButton(getString(R.string.sure), new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
                submitCompanionsForOrder();
            }
        });
        ad.setNegativeButton(getString(R.string.cancle), new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }


    /**
     * Sends order_id and, when any were picked, the companion ids without the trailing comma. With
     * companions_id "7,9," the parameter is "7,9".
     */
    private void submitCompanionsForOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);
        if (!TextUtils.isEmpty(companions_id)) {
            params.put("companions", companions_id.substring(0, companions_id.length() - 1));
        }

        HttpUtils.requestNormalString(getApplicationContext(),
                UrlConfig.BASE_URL + UrlConfig.ORDER_MODCOMPANIONS, params, 1, new HttpCallBackListener() {

                    @Override
                    public void success(int what, String response) {
                        LogUtils.i("order active response:" + response);
                        CommonRespBean commonRespBean = JSON.parseObject(
                                response, CommonRespBean.class);
                        if (commonRespBean == null || commonRespBean.code != 0) {
                            if (commonRespBean != null && !TextUtils.isEmpty(commonRespBean.msg)) {
                                Toast.makeText(getApplicationContext(),
                                        commonRespBean.msg, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        ActiveRespBean activeRespBean = JSON.parseObject(
                                response, ActiveRespBean.class);
                        if (activeRespBean == null) {
                            return;
                        }

                        // A success code and a non-zero code both set RESULT_OK and close the
                        // screen; only the non-zero path shows the message first.
                        if (activeRespBean.code == 0) { // 提交成功
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(activeRespBean.msg)) {
                                Toast.makeText(getApplicationContext(),
                                        activeRespBean.msg, Toast.LENGTH_SHORT).show();
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void error(int what) {

                    }

                    @Override
                    public void failure() {

                    }
                });
    }

    /**
     * Maps `state` to views. 0 shows the list. 1 shows the empty picture and text with retry
     * hidden. 2 shows the no-network picture and turns tv_add into the reload button.
     */
    private void resetLayoutState() {
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.drawable.no_customer);
                // The empty text is set here only for active 2 and 5 or from 5; other cases keep
                // the layout's text.
                switch (active) {
                    case 2://审核
                        tv_no_data.setText(getResources().getString(R.string.no_data));

                        break;
                    case 5:
                        tv_no_data.setText(getResources().getString(R.string.no_data));
                        break;
                }
                if (from == 5) {
                    tv_no_data.setText(getResources().getString(R.string.no_data));
                }
                tv_add.setVisibility(View.GONE);
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getResources().getString(R.string.net_wrong));
                // tv_add becomes the retry button that onClick handles while state is 2.
                tv_add.setText(getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Merges a person picked in SearchActivity into selectLists and the row flags, following the
     * same rule as a tap for each `active`, then runs the from-5 follow-up merge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // A cancelled search or a missing Intent changes nothing.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        // The search screen returns the person as a Parcelable under "staff".
                        StaffListBean staff = bundle.getParcelable("staff");
                        switch (active) {
                            case 2:
                                // Single-choice cases 2, 5, 10 and 30 behave alike. An empty
                                // selection gets the person added, a different person is replaced
                                // and only the new row checked, and picking the same person again
                                // changes nothing.
                                if (selectLists != null && selectLists.size() != 0) {
                                    boolean exist_id = false;
                                    for (int i = 0; i < selectLists.size(); i++) {
                                        if (staff.id.equals(selectLists.get(i).id)) {
                                            exist_id = true;
                                            break;
                                        }

                                    }
                                    if (!exist_id) {
                                        if (selectLists != null && selectLists.size() != 0) {
                                            selectLists.clear();
                                            selectLists.add(staff);
                                            audit_staff_id = staff.id;
                                            select_name = staff.name;
                                            tv_select.setText(getString(R.string.selected) + select_name);
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).id.equals(staff.id)) {
                                                    list.get(i).isSelect = true;
                                                } else {
                                                    list.get(i).isSelect = false;
                                                }
                                            }
                                            adapter.notifyDataSetChanged();

                                        }
                                    }

                                } else {
                                    selectLists.add(staff);
                                    audit_staff_id = staff.id;
                                    select_name = staff.name;
                                    tv_select.setText(getString(R.string.selected) + select_name);
                                    // With nothing picked before, only the matching row is set
                                    // true and no other flags are cleared.
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).id.equals(staff.id)) {
                                            list.get(i).isSelect = true;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 5:
                                if (selectLists != null && selectLists.size() != 0) {
                                    boolean exist_id = false;
                                    for (int i = 0; i < selectLists.size(); i++) {
                                        if (staff.id.equals(selectLists.get(i).id)) {
                                            exist_id = true;
                                            break;
                                        }

                                    }
                                    if (!exist_id) {
                                        if (selectLists != null && selectLists.size() != 0) {
                                            selectLists.clear();
                                            selectLists.add(staff);
                                            builder_staff_id = staff.id;
                                            select_name = staff.name;
                                            tv_select.setText(getString(R.string.selected) + select_name);
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).id.equals(staff.id)) {
                                                    list.get(i).isSelect = true;
                                                } else {
                                                    list.get(i).isSelect = false;
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                } else {
                                    selectLists.add(staff);
                                    builder_staff_id = staff.id;
                                    select_name = staff.name;
                                    tv_select.setText(getString(R.string.selected) + select_name);
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).id.equals(staff.id)) {
                                            list.get(i).isSelect = true;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 6:
                                if (selectLists != null && selectLists.size() != 0) {
                                    boolean exist_id = false;
                                    for (int i = 0; i < selectLists.size(); i++) {
                                        if (staff.id.equals(selectLists.get(i).id)) {
                                            exist_id = true;
                                            break;
                                        }

                                    }
                                    // Active 6 adds the person if not already present and ignores
                                    // a repeat pick.
                                    if (!exist_id) {
                                        selectLists.add(staff);
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).id.equals(staff.id)) {
                                                list.get(i).isSelect = true;
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    selectLists.add(staff);
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).id.equals(staff.id)) {
                                            list.get(i).isSelect = true;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                                resetSelectText();
                                break;
                            case 10:
                                if (selectLists != null && selectLists.size() != 0) {
                                    boolean exist_id = false;
                                    for (int i = 0; i < selectLists.size(); i++) {
                                        if (staff.id.equals(selectLists.get(i).id)) {
                                            exist_id = true;
                                            break;
                                        }

                                    }
                                    if (!exist_id) {
                                        if (selectLists != null && selectLists.size() != 0) {
                                            selectLists.clear();
                                            selectLists.add(staff);
                                            builder_staff_id = staff.id;
                                            select_name = staff.name;
                                            tv_select.setText(getString(R.string.selected) + select_name);
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).id.equals(staff.id)) {
                                                    list.get(i).isSelect = true;
                                                } else {
                                                    list.get(i).isSelect = false;
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                } else {
                                    selectLists.add(staff);
                                    builder_staff_id = staff.id;
                                    select_name = staff.name;
                                    tv_select.setText(getString(R.string.selected) + select_name);
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).id.equals(staff.id)) {
                                            list.get(i).isSelect = true;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 20:
                                if (selectLists != null && selectLists.size() != 0) {
                                    boolean exist_id = false;
                                    for (int i = 0; i < selectLists.size(); i++) {
                                        if (staff.id.equals(selectLists.get(i).id)) {
                                            exist_id = true;
                                            break;
                                        }

                                    }
                                    // Active 20 toggles: a new person is added and checked, and a
                                    // person already picked is unchecked and every entry with that
                                    // id is removed.
                                    if (!exist_id) {
                                        selectLists.add(staff);
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).id.equals(staff.id)) {
                                                list.get(i).isSelect = true;
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).id.equals(staff.id)) {
                                                list.get(i).isSelect = false;
                                            }
                                        }
                                        // The iterator's remove is used so entries can be dropped
                                        // while walking the list.
                                        for (Iterator<StaffListBean> it = selectLists.iterator(); it.hasNext(); ) {
                                            if (it.next().id.equals(staff.id)) {
                                                it.remove();
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    selectLists.add(staff);
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).id.equals(staff.id)) {
                                            list.get(i).isSelect = true;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                                // The summary is rebuilt from whatever selectLists now holds.
                                resetSelectText();
                                break;
                            case 30:
                                if (selectLists != null && selectLists.size() != 0) {
                                    boolean exist_id = false;
                                    for (int i = 0; i < selectLists.size(); i++) {
                                        if (staff.id.equals(selectLists.get(i).id)) {
                                            exist_id = true;
                                            break;
                                        }

                                    }
                                    if (!exist_id) {
                                        if (selectLists != null && selectLists.size() != 0) {
                                            selectLists.clear();
                                            selectLists.add(staff);
                                            builder_staff_id = staff.id;
                                            select_name = staff.name;
                                            tv_select.setText(getString(R.string.selected) + select_name);
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).id.equals(staff.id)) {
                                                    list.get(i).isSelect = true;
                                                } else {
                                                    list.get(i).isSelect = false;
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                } else {
                                    selectLists.add(staff);
                                    builder_staff_id = staff.id;
                                    select_name = staff.name;
                                    tv_select.setText(getString(R.string.selected) + select_name);
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).id.equals(staff.id)) {
                                            list.get(i).isSelect = true;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                        }


                        // Runs after the active switch with the same staff object.
                        if (from == 5) {
                            if (selectLists != null && selectLists.size() != 0) {
                                // With limit 3 and three picks the warning is shown and the method
                                // returns before anything is added or tv_select is made visible.
                                if (selectLists.size() == mFollowsLimit) {
                                    Toast.makeText(getApplication(), getResources().getString(R.string.employee_sel_tv1) + mFollowsLimit + getResources().getString(R.string.employee_sel_tv2), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                boolean exist_id = false;
                                for (int i = 0; i < selectLists.size(); i++) {
                                    if (staff.id.equals(selectLists.get(i).id)) {
                                        exist_id = true;
                                        break;
                                    }
                                }
                                if (!exist_id) {
                                    // Screening keeps one person. A new bean carrying only id and
                                    // name replaces the selection, and only the matching row stays
                                    // checked.
                                    if (isScreening) {
                                        builder_staff_id = staff.id;
                                        select_name = staff.name;
                                        tv_select.setText(getString(R.string.selected) + select_name);
                                        StaffListBean staffListBean = new StaffListBean();
                                        staffListBean.id = staff.id;
                                        staffListBean.name = staff.name;
                                        selectLists.clear();
                                        selectLists.add(staffListBean);
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).id.equals(staff.id)) {
                                                list.get(i).isSelect = true;
                                            } else {
                                                list.get(i).isSelect = false;
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        // Returning here skips resetFollowsUpSelectText and the
                                        // visibility call; the summary text was already set above.
                                        return;
                                    } else {
                                        // Otherwise the returned object itself is appended and its
                                        // row checked, as long as the id was not already chosen.
                                        selectLists.add(staff);
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).id.equals(staff.id)) {
                                                list.get(i).isSelect = true;
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                if (isScreening) {
                                    builder_staff_id = staff.id;
                                    select_name = staff.name;
                                    tv_select.setText(getString(R.string.selected) + select_name);
                                    StaffListBean staffListBean = new StaffListBean();
                                    staffListBean.id = staff.id;
                                    staffListBean.name = staff.name;
                                    selectLists.clear();
                                    selectLists.add(staffListBean);
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).id.equals(staff.id)) {
                                            list.get(i).isSelect = true;
                                        } else {
                                            list.get(i).isSelect = false;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    return;
                                } else {
                                    selectLists.add(staff);
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).id.equals(staff.id)) {
                                            list.get(i).isSelect = true;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                            }

                            // Rebuilds followsBeanIds and the follow-up summary after a
                            // non-screening addition.
                            resetFollowsUpSelectText();
                        }
                        // Shown after any merge that did not return early.
                        tv_select.setVisibility(View.VISIBLE);
                    }
                }
                break;

        }
    }

}
