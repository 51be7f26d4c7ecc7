/*
 * Lets the user pick which staff members receive a manager role, capped at a per-role number, and
 * saves that choice to the server. The intent supplies the already-assigned staff, the role limits
 * and a manage_type that selects the role; getData fetches the staff grouped by department, and
 * parseData flattens those groups into one list and marks the staff already assigned. Taps in the
 * full list and in the search list flip the same staff objects and keep mSelectedIds and
 * mSelectNames in step with them. The confirm button sends the joined ids with the role code and
 * closes the screen once the server accepts them.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.employee.DepartmentActivity;
import com.fentevik.internet_of_things.activity.employee.ModEmployeeActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.PermissionManageBean;
import com.fentevik.internet_of_things.bean.mine.SubManagerRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.FloatingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity handles clicks for the back, tips, add, submit and retry views itself; the clear
 * icon and rows get their own listeners.
 */
public class NewSubManagerSelectActivity extends Activity implements View.OnClickListener {

    private ImageView add;
    /**
     * This list is static, so every instance shares it and it outlives the activity; onCreate and
     * parseData clear it before filling it again. It holds every staff member in department order
     * and is what the main adapter shows.
     */
    private static ArrayList<SubManagerRespBean.DataBean.ListBean.StaffListBean> list = new ArrayList<>();
    private MyAdapter adapter;
    private FloatingItemDecoration floatingItemDecoration;
    private static final String TAG = "SubManagerSelectActivity";
    private ArrayList<SubManagerRespBean.DataBean.ListBean.StaffListBean> search_subManagers;
    private RecyclerView mSearchListView;
    private RecyclerView mListView;
    private EditText search_et;
    private LinearLayout search_ll;
    private ImageView iv_clear;
    /**
     * Maps the position in list where each department starts to that department's name;
     * FloatingItemDecoration receives it to draw the group headers.
     */
    private Map<Integer, String> keys = new HashMap<>();
    /**
     * Uses the same start positions as keys, each with an empty string, and is handed to the
     * decoration through setAdmin.
     */
    private Map<Integer, String> admins = new HashMap<>();
    /**
     * Holds the staff of each department, keyed by the department's index in the server response
     * (0, 1, 2, ...); parseData fills it and later uses it to drop selected ids that no longer
     * exist.
     */
    private Map<Integer, List<SubManagerRespBean.DataBean.ListBean.StaffListBean>> datas = new HashMap<>();
    private ImageView back;//返回
    private String tips;//店长身份提示
    private ImageView subManager_tips;//店长身份提示按钮
    private TextView employee_title;
    /**
     * Holds the display names of the selected staff, in the order they were picked. Its size is
     * what the row click checks against supportNums, and it is joined into the "selected" label.
     */
    private static List<String> mSelectNames;
    private TextView tv_select;
    /**
     * Holds the ids of the selected staff. It is seeded from the intent and then grows and shrinks
     * with each tap; on submit it is joined into the staff_ids value.
     */
    private ArrayList<String> mSelectedIds = new ArrayList<>();

    private ArrayList<PermissionManageBean.DataBean.ListBean.StaffListBean> selected_list;
    private ArrayList<PermissionManageBean.DataBean.ConfBean> role_list;
    private RelativeLayout list_nodata_rl;
    private ImageView iv_no_data;
    private TextView tv_no_data, tv_add, tv_submit;

    /**
     * Used values are 0 (list shown), 1 (empty result), 2 (network problem with a retry button)
     * and 3 (server returned an error code). resetLayoutState and the retry click both read it.
     */
    private int state;//0表示正常
    /**
     * 1 means the sub-manager role, 2 means the sales role, and any other value, including the -1
     * default, means the service role.
     */
    private int manage_type;
    private int limit_number;
    /**
     * The most staff that can be selected at once. It starts at 3 and is replaced in init by the
     * limit from the intent's role list when a matching entry exists.
     */
    private int supportNums = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submanager_select);
        //将Activity添加到队列中
        MyApplication3.getInstance().addActivity(this);
        init();
        // The static list and the maps may still hold rows from an earlier instance, so they are
        // emptied before loading. With no connection the fetch is skipped and the retry layout for
        // state 2 is shown.
        if (NetWorkUtils.isNetworkAvailable(NewSubManagerSelectActivity.this)) {
            list.clear();
            keys.clear();
            datas.clear();
            admins.clear();
            getData();
        } else {
            Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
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
     * Reads the intent extras, binds the views and listeners, works out the selection limit, and
     * wires up live search. It must run before getData, because parseData relies on mSelectedIds
     * and mSelectNames that are prepared here.
     */
    private void init() {

        //接收上一界面传过来的数据
        selected_list = (ArrayList<PermissionManageBean.DataBean.ListBean.StaffListBean>) getIntent().getSerializableExtra("sub_manage");
        // Each entry pairs a role code with its limit. A null or empty list leaves supportNums at
        // 3.
        role_list = (ArrayList<PermissionManageBean.DataBean.ConfBean>) getIntent().getSerializableExtra("limit");
        //判断当前是服务 销售 还是 店长
        manage_type = getIntent().getIntExtra("manage_type", -1);
        dealSelectedData();
        search_ll = (LinearLayout) findViewById(R.id.employee_search);
        search_et = (EditText) findViewById(R.id.et_content);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        mListView = (RecyclerView) findViewById(R.id.employee_lv);
        mSearchListView = (RecyclerView) findViewById(R.id.search_recyclerView);
        back = (ImageView) findViewById(R.id.employee_back);
        add = (ImageView) findViewById(R.id.employee_add);
        subManager_tips = (ImageView) findViewById(R.id.employee_tips);
        employee_title = (TextView) findViewById(R.id.employee_title);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        list_nodata_rl = (RelativeLayout) findViewById(R.id.list_nodata_rl);
        iv_no_data = (ImageView) findViewById(R.id.air_nodata_iv);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_add = (TextView) findViewById(R.id.tv_add);

        search_ll.setOnClickListener(this);
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        subManager_tips.setOnClickListener(this);

        tv_submit.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_submit.setText(getResources().getString(R.string.confirm));

        // Picks the title and the role code to look for: manage_type 1 looks for role 1, 2 looks
        // for role 3, and anything else looks for role 4. The loops do not stop at the first hit,
        // so if two entries share a role, the later one's limit wins. For example, with
        // manage_type 2 and entries {role 1, limit 5} and {role 3, limit 2}, supportNums becomes
        // 2.
        if (manage_type == 1) {
            employee_title.setText(getResources().getString(R.string.choose_sub_manager));
            if (role_list != null && role_list.size() > 0) {
                for (int i = 0; i < role_list.size(); i++) {
                    if (role_list.get(i).role == 1) {
                        supportNums = role_list.get(i).limit;
                    }
                }
            }
        } else if (manage_type == 2) {
            employee_title.setText(getResources().getString(R.string.choose_sale_manager));
            if (role_list != null && role_list.size() > 0) {
                for (int i = 0; i < role_list.size(); i++) {
                    if (role_list.get(i).role == 3) {
                        supportNums = role_list.get(i).limit;
                    }
                }
            }
        } else {
            employee_title.setText(getResources().getString(R.string.choose_service_manager));
            if (role_list != null && role_list.size() > 0) {
                for (int i = 0; i < role_list.size(); i++) {
                    if (role_list.get(i).role == 4) {
                        supportNums = role_list.get(i).limit;
                    }
                }
            }
        }
        // A new list is assigned here because the field is static. Without it, the shared list
        // would be null the first time and could carry another instance's names afterward.
        mSelectNames = new ArrayList<>();

        // Emptying the text fires onTextChanged with length 0, which brings the main list back;
        // resetSearchLayoutState(3) then hides any "no match" panel left by the search.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_et.setText("");
                iv_clear.setVisibility(View.GONE);
                resetSearchLayoutState(3);
            }
        });

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search runs on every change to the text, with no submit step. An empty box
                // hides the search list and refreshes the main adapter, so ticks made in search
                // results appear in the full list.
                if (s.length() == 0) {
                    if (iv_clear.isShown()) {
                        iv_clear.setVisibility(View.INVISIBLE);
                    }
                    //list数据还原
                    mSearchListView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    //list更新
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (!iv_clear.isShown()) {
                        iv_clear.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(NewSubManagerSelectActivity.this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        //先隐藏键盘
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                                hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                        //再搜索
                        getEmployeeData(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Copies the ids of the staff who already hold the role into mSelectedIds. A null or empty
     * extra leaves the selection empty.
     */
    private void dealSelectedData() {
        if (selected_list != null && selected_list.size() > 0) {
            for (int i = 0; i < selected_list.size(); i++) {
                mSelectedIds.add(selected_list.get(i).id);
            }
        }
    }

    /**
     * Posts from=3 to the employee list endpoint with request type 1. Success goes to parseData;
     * an error shows the empty layout, and a failure shows the retry layout.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("from", "3");
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), TAG + " submanager list:", UrlConfig.BASE_URL + UrlConfig.EMPLOYEE_LIST, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int type, String response) {
                parseData(response);
            }

            @Override
            public void error(int type) {
                // A server-side error shows the no-data panel, which has no retry button.
                state = 1;
                resetLayoutState();
            }

            @Override
            public void failure() {
                // A connection failure shows the network panel with its retry button. Clicking
                // that button calls getData again, because state is 2.
                state = 2;
                resetLayoutState();
            }
        });
    }

    //解析数据
    private void parseData(String response) {
        // Everything is rebuilt from the response, so a reload (for example, after adding an
        // employee) starts with no stale rows, headers or names.
        mSelectNames.clear();
        list.clear();
        keys.clear();
        datas.clear();
        admins.clear();
        CommonRespBean result = JSON.parseObject(response, CommonRespBean.class);
        // The envelope is parsed once for code and msg, then parsed a second time into the typed
        // response only when code is 0.
        if (result.code == 0) {
            SubManagerRespBean res = JSON.parseObject(response, SubManagerRespBean.class);
            // A missing data object or an empty department list counts as "no data" (state 1). No
            // adapter is attached in that case.
            if (res == null || res.data == null || res.data.list == null || res.data.list.size() == 0) {
                state = 1;
                resetLayoutState();
            } else {

                tips = res.data.tips;
                List<SubManagerRespBean.DataBean.ListBean> lists = new ArrayList<>();
                lists.addAll(res.data.list);
                // Copies each department's staff into datas under the department's index. A
                // department whose staffList is null would fail on size() here.
                for (int i = 0; i < lists.size(); i++) {
                    List<SubManagerRespBean.DataBean.ListBean.StaffListBean> staffLists = new ArrayList<>();
                    for (int j = 0; j < lists.get(i).staffList.size(); j++) {
                        staffLists.add(lists.get(i).staffList.get(j));
                    }
                    datas.put(i, staffLists);
                }

                // Flattens the departments and records where each one starts. For example,
                // department A with 2 staff and department B with 3 staff give keys {0: A, 2: B},
                // because list.size() is 0 before A and 2 before B, and list ends with 5 rows.
                for (int i = 0; i < datas.size(); i++) {
                    keys.put(list.size(), lists.get(i).departmentName);
                    admins.put(list.size(), "");
                    for (int j = 0; j < datas.get(i).size(); j++) {
                        //找到选中的数据
                        if (mSelectedIds != null) {
                            // When a row's id is already in mSelectedIds, the row is marked
                            // selected and its name is added once. The break stops at the first
                            // matching id, so duplicate ids in the selection cannot add the name
                            // twice.
                            for (int k = 0; k < mSelectedIds.size(); k++) {
                                if (mSelectedIds.get(k).equals(datas.get(i).get(j).id)) {
                                    datas.get(i).get(j).isSelect = true;
                                    mSelectNames.add(datas.get(i).get(j).name);
                                    break;
                                }
                            }
                        }
                        list.add(datas.get(i).get(j));
                    }

                }

                // Departments with no staff can still leave list empty, so state is chosen from
                // the flattened size rather than from the department count.
                if (list == null || list.size() == 0) {
                    state = 1;
                    resetLayoutState();
                } else {
                    state = 0;
                    resetLayoutState();
                }

                // On a reload the old decoration is removed before a new one is added; otherwise
                // both would draw headers over the same rows.
                if (adapter != null) {
                    mListView.removeItemDecoration(floatingItemDecoration);
                }

                adapter = new MyAdapter(list, NewSubManagerSelectActivity.this);
                floatingItemDecoration = new FloatingItemDecoration(NewSubManagerSelectActivity.this, Color.GRAY, 0.5f, 0.5f);
                floatingItemDecoration.setKeys(keys);
                floatingItemDecoration.setAdmin(admins);
                // The header height is 40dp converted to pixels for this screen's density; at a
                // density of 2.0 that is 80px.
                floatingItemDecoration.setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.getResources().getDisplayMetrics()));
                mListView.addItemDecoration(floatingItemDecoration);
                LinearLayoutManager layoutManager = new LinearLayoutManager(NewSubManagerSelectActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mListView.setLayoutManager(layoutManager);
                mListView.setHasFixedSize(true);
                mListView.setAdapter(adapter);
                // The adapter has already flipped data.isSelect before this runs, so true means
                // the row was just picked and false means it was just cleared. The label is
                // rebuilt from mSelectNames each time.
                adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, SubManagerRespBean.DataBean.ListBean.StaffListBean data) {
                        // The names are joined with a trailing comma, which substring then drops.
                        // For example, ["Li", "Wang"] gives "Li,Wang," and then "Li,Wang", shown
                        // after the "selected" prefix.
                        if (data.isSelect) {
                            mSelectNames.add(data.name);
                            mSelectedIds.add(data.id);

                            String selectName = "";
                            for (int i = 0; i < mSelectNames.size(); i++) {
                                selectName = selectName + mSelectNames.get(i) + ",";
                            }
                            if (!TextUtils.isEmpty(selectName)) {
                                tv_select.setText(getResources().getString(R.string.selected) +
                                        selectName.substring(0, selectName.length() - 1));
                            } else {
                                tv_select.setText(getResources().getString(R.string.empty));
                            }
                            tv_select.setVisibility(View.VISIBLE);
                        } else {
                            // List.remove(Object) drops the first equal entry, so when two staff
                            // share a name, removing one takes out whichever of them appears first
                            // in mSelectNames.
                            mSelectNames.remove(data.name);
                            mSelectedIds.remove(data.id);
                            String selectName = "";
                            for (int i = 0; i < mSelectNames.size(); i++) {
                                selectName = selectName + mSelectNames.get(i) + ",";
                            }
                            if (!TextUtils.isEmpty(selectName)) {
                                tv_select.setText(getResources().getString(R.string.selected) +
                                        selectName.substring(0, selectName.length() - 1));
                            } else {
                                tv_select.setText(getResources().getString(R.string.empty));
                            }
                        }
                    }
                });

                // Drops any id passed in through the intent that no longer matches a fetched staff
                // member. That keeps the submitted staff_ids limited to staff who exist. The
                // Iterator is needed so that removing entries during the loop is allowed.
                Iterator<String> it = mSelectedIds.iterator();
                while (it.hasNext()) {
                    String squareId = it.next();
                    boolean contain = false;
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).size(); j++) {
                            if (squareId.equals(datas.get(i).get(j).id)) {
                                contain = true;
                                break;
                            }
                        }
                        if (contain) {
                            break;
                        }
                    }
                    if (!contain) {
                        it.remove();
                    }
                }
                // Shows the names of the pre-selected staff found in this response, or the empty
                // text if there are none.
                String selectName = "";
                for (int i = 0; i < mSelectNames.size(); i++) {
                    selectName = selectName + mSelectNames.get(i) + ",";
                }
                if (!TextUtils.isEmpty(selectName)) {
                    tv_select.setText(getResources().getString(R.string.selected) +
                            selectName.substring(0, selectName.length() - 1));
                } else {
                    tv_select.setText(getResources().getString(R.string.empty));
                }

            }

        } else {
            // Only this case shows the server's msg. State 3 is not one of the cases
            // resetLayoutState handles, so the current layout stays as it is.
            state = 3;
            resetLayoutState();
            Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds both selection lists from the isSelect flags in list, in list order, and then
     * refreshes the label. onActivityResult uses it after list has been replaced.
     */
    private void setSelectDatas() {
        mSelectedIds.clear();
        mSelectNames.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect) {
                mSelectedIds.add(list.get(i).id);
                mSelectNames.add(list.get(i).name);
            }
        }
        String selectName = "";
        for (int i = 0; i < mSelectNames.size(); i++) {
            selectName = selectName + mSelectNames.get(i) + ",";
        }
        if (!TextUtils.isEmpty(selectName)) {
            tv_select.setText(getResources().getString(R.string.selected) +
                    selectName.substring(0, selectName.length() - 1));
        } else {
            tv_select.setText(getResources().getString(R.string.empty));
        }
    }

    //根据输入的信息自动搜索员工
    private void getEmployeeData(String str) {
        // Search results reuse the same staff objects as list, not copies. A tick made in the
        // search view therefore sets isSelect on the row the main list will show.
        search_subManagers = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            // The match is a case-sensitive substring test on the name. For example, "an" matches
            // "Wang" but not "AN".
            if (list.get(j).name.contains(str)) {
                search_subManagers.add(list.get(j));
            }
        }
        // At least one match shows the search list and hides the empty panel, and a new adapter is
        // attached for every keystroke.
        if (search_subManagers.size() > 0) {
            mListView.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
            resetSearchLayoutState(0);
            LinearLayoutManager layoutManager = new LinearLayoutManager(NewSubManagerSelectActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mSearchListView.setLayoutManager(layoutManager);
            // This local adapter hides the field of the same name, so the main list's adapter and
            // decoration stay untouched. Its click listener keeps mSelectNames and mSelectedIds in
            // step, just as the main list's listener does.
            MyAdapter adapter = new MyAdapter(search_subManagers, NewSubManagerSelectActivity.this);
            mSearchListView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, SubManagerRespBean.DataBean.ListBean.StaffListBean data) {
                    if (data.isSelect) {
                        mSelectNames.add(data.name);
                        mSelectedIds.add(data.id);
                        String selectName = "";
                        for (int i = 0; i < mSelectNames.size(); i++) {
                            selectName = selectName + mSelectNames.get(i) + ",";
                        }
                        if (!TextUtils.isEmpty(selectName)) {
                            tv_select.setText(getResources().getString(R.string.selected) +
                                    selectName.substring(0, selectName.length() - 1));
                        } else {
                            tv_select.setText(getResources().getString(R.string.empty));
                        }
                        tv_select.setVisibility(View.VISIBLE);
                    } else {
                        mSelectNames.remove(data.name);
                        mSelectedIds.remove(data.id);
                        String selectName = "";
                        for (int i = 0; i < mSelectNames.size(); i++) {
                            selectName = selectName + mSelectNames.get(i) + ",";
                        }
                        if (!TextUtils.isEmpty(selectName)) {
                            tv_select.setText(getResources().getString(R.string.selected) +
                                    selectName.substring(0, selectName.length() - 1));
                        } else {
                            tv_select.setText(getResources().getString(R.string.empty));
                        }
                    }
                }
            });
        } else {
            // With no matches, an empty adapter is still attached so that earlier results vanish,
            // and panel case 1 shows the "no match" text.
            mListView.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
            resetSearchLayoutState(1);
            LinearLayoutManager layoutManager = new LinearLayoutManager(NewSubManagerSelectActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mSearchListView.setLayoutManager(layoutManager);
            MyAdapter adapter = new MyAdapter(search_subManagers, NewSubManagerSelectActivity.this);
            mSearchListView.setAdapter(adapter);
        }

    }

    @Override
    public void onClick(View v) {
        // The employee_rl case opens the department screen; employee_rl is not among the views
        // that init gives this listener.
        switch (v.getId()) {
            case R.id.employee_back:
                finish();
                break;
            case R.id.employee_tips:
                if (!TextUtils.isEmpty(tips)) {
                    showSubManagerTipsDialog(tips);
                }
                break;
            case R.id.employee_rl:
                startActivity(new Intent(NewSubManagerSelectActivity.this, DepartmentActivity.class));
                break;
            case R.id.employee_add:
                // Request code 105 leads to the reload in onActivityResult once the add-employee
                // screen returns.
                startActivityForResult(new Intent(NewSubManagerSelectActivity.this, ModEmployeeActivity.class), 105);
                break;
            case R.id.tv_submit:
                // Joins the ids with commas and no trailing comma. For example, ["12", "30"] gives
                // "12,30", and an empty selection gives "", which is still sent.
                String selectIds = "";
                for (int i = 0; i < mSelectedIds.size(); i++) {
                    if (i != mSelectedIds.size() - 1) {
                        selectIds = selectIds + mSelectedIds.get(i) + ",";
                    } else {
                        selectIds = selectIds + mSelectedIds.get(i);
                    }
                }
                confirmSelectSubManagers(selectIds);
                break;
            case R.id.tv_add:
                // Only the network-error state (2) reacts to the retry text; in every other state
                // the click does nothing.
                switch (state) {
                    case 2:
                        getData();
                        break;

                }
                break;
        }
    }

    //子管理员身份提示
    private void showSubManagerTipsDialog(String message) {
        // Builds a one-button dialog that shows the role explanation from the last response.
        // onClick calls it only when that text is non-empty.
        final AlertDialogCustom ad = new AlertDialogCustom(NewSubManagerSelectActivity.this);
        ad.setTitle(getString(R.string.string_submanager));
        ad.setTitleVisible(View.VISIBLE);
        ad.setNegativeButtonVisible(View.GONE);
        ad.setLineCenterVisible(View.GONE);
        ad.setMessage(message);
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    //提交选择店员数据时，提示
    private void showSubmitConfirmDialog() {
        // Joins the selected ids with a trailing comma and cuts off the last character before
        // saving.
        final AlertDialogCustom ad = new AlertDialogCustom(NewSubManagerSelectActivity.this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getString(R.string.commit_tips));
        ad.setPositiveButton(getResources().getString(R.string.sure), new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        String selectIds = "";
                        for (int i = 0; i < mSelectedIds.size(); i++) {
                            selectIds = selectIds + mSelectedIds.get(i) + ",";
                        }
                        confirmSelectSubManagers(selectIds.substring(0, selectIds.length() - 1));
                    }
                }
        );
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    //提交选中的管理员数据
    private void confirmSelectSubManagers(String selectIds) {
        // Sends the comma-joined ids as staff_ids together with the role code the server expects.
        Map<String, String> map = new HashMap<>();
        map.put("staff_ids", selectIds);
        // This uses the same mapping as init: manage_type 1 sends role 1, 2 sends role 3, and any
        // other value sends role 4.
        if (manage_type == 1) {
            map.put("role", String.valueOf(1));
        } else if (manage_type == 2) {
            map.put("role", String.valueOf(3));
        } else {
            map.put("role", String.valueOf(4));
        }
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), TAG + " save submanagers:", UrlConfig.BASE_URL + UrlConfig.ACL_SAVE, map, 100, new HttpCallBackListener() {
            @Override
            public void success(int type, String response) {
                CommonRespBean result = JSON.parseObject(response, CommonRespBean.class);
                // On code 0, RESULT_OK tells the calling screen the assignment was saved, and this
                // screen closes. Any other code shows msg when there is one and leaves the screen
                // open.
                if (result.code == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else if (!TextUtils.isEmpty(result.msg)) {
                    Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_SHORT).show();
                }
            }

            // The error and failure callbacks are left empty, so when either runs after a save the
            // screen stays open and shows no message.
            @Override
            public void error(int type) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Renders the staff rows with a selection circle and a sub-manager tag. Row taps enforce the
     * selection limit and then report through OnRecyclerViewItemClickListener.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements View.OnClickListener {
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private List<SubManagerRespBean.DataBean.ListBean.StaffListBean> mDatas;

        private Context mContext;

        /**
         * Reads the staff bean from the view's tag; onBindViewHolder sets no tag and attaches its
         * own row listener instead.
         */
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (SubManagerRespBean.DataBean.ListBean.StaffListBean) v.getTag());
            }
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * Keeps the given list itself, so later changes to it show up after notifyDataSetChanged.
         */
        public MyAdapter(List<SubManagerRespBean.DataBean.ListBean.StaffListBean> lists, Context context) {
            this.mDatas = lists;
            this.mContext = context;
        }

        /**
         * Swaps in a new list and redraws every row.
         */
        public void setLists(List<SubManagerRespBean.DataBean.ListBean.StaffListBean> list) {
            this.mDatas = list;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.listview_select_item, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The texts use the holder's adapter position, while the selection state and the click
            // handler use the position passed at bind time.
            holder.name.setText(mDatas.get(holder.getAdapterPosition()).name);
            holder.job.setText(mDatas.get(holder.getAdapterPosition()).job);
            holder.status.setText(mDatas.get(holder.getAdapterPosition()).statusTip);
            holder.status.setVisibility(View.GONE);
            holder.iv_select.setVisibility(View.VISIBLE);
            // Any non-empty tag shows the same fixed sub-manager label, not the tag's own text.
            if (!TextUtils.isEmpty(mDatas.get(holder.getAdapterPosition()).tag)) {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(getResources().getString(R.string.string_submanager));
            } else {
                holder.tag.setVisibility(View.GONE);
            }

            //加载选择的员工
            if (mDatas.get(position).isSelect) {
                // The circle icon follows isSelect, so rows flipped from the search view or by
                // onActivityResult show correctly after a refresh.
                holder.iv_select.setImageResource(R.mipmap.icon_select_select);
            } else {
                holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
            }

            // A listener is only attached after setOnItemClickListener, and the two search
            // adapters with no matches never get one, so taps do nothing there.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        //由操作的不同而改变状态
                        if (!mDatas.get(position).isSelect) {
                            //可选店员人数已满
                            if (mSelectNames.size() == supportNums) {
                                // Selecting stops when mSelectNames already holds supportNums
                                // names; clearing a row is always allowed. For example, with
                                // supportNums 3 and three names picked, a fourth tap shows the
                                // role's limit message with the number 3 and changes nothing.
                                if (manage_type == 1) {
                                    Toast.makeText(mContext, getResources().getString(R.string.sub_select_tv2)
                                            + supportNums, Toast.LENGTH_SHORT).show();
                                } else if (manage_type == 2) {
                                    Toast.makeText(mContext, getResources().getString(R.string.sub_select_tv3)
                                            + supportNums, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, getResources().getString(R.string.sub_select_tv4)
                                            + supportNums, Toast.LENGTH_SHORT).show();
                                }
                                return;
                            } else {
                                holder.iv_select.setImageResource(R.mipmap.icon_select_select);
                            }
                        } else {
                            holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
                        }
                        // isSelect is flipped before the callback runs, because the callback reads
                        // the new value to decide whether to add or remove the name and id.
                        mDatas.get(position).isSelect = !mDatas.get(position).isSelect;
                        mOnItemClickListener.onItemClick(v, mDatas.get(position));
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // mDatas is never null here, because both callers pass a list that was just built.
            return mDatas.size();
        }

        /**
         * Caches the row's views; icon is found but never set.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView name; //名字
            TextView tag; //标签
            TextView job; //职位
            TextView status; //状态
            ImageView icon;
            ImageView iv_select;

            public MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.content);
                tag = (TextView) itemView.findViewById(R.id.employee_tag);
                job = (TextView) itemView.findViewById(R.id.contacts_job);
                status = (TextView) itemView.findViewById(R.id.status);
                icon = (ImageView) itemView.findViewById(R.id.content_icon);
                iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            }
        }

    }

    /**
     * Receives the tapped staff bean after its isSelect has been flipped.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, SubManagerRespBean.DataBean.ListBean.StaffListBean data);
    }

    /**
     * Switches between the list and the placeholder panel according to state. Only state 2 shows
     * tv_add, worded as a retry.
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
                tv_no_data.setText(getResources().getString(R.string.no_data));
                tv_add.setVisibility(View.GONE);
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getResources().getString(R.string.net_wrong));
                tv_add.setText(getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The parameter hides the state field, so search results never change the load state used by
     * the retry button. Cases 0 and 3 only hide the panel, and case 1 shows the "no match" text.
     */
    private void resetSearchLayoutState(int state) {
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                break;
            case 1:
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.drawable.no_customer);
                tv_no_data.setText(getResources().getString(R.string.sub_select_tv));
                tv_add.setVisibility(View.GONE);
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getResources().getString(R.string.net_wrong));
                tv_add.setText(getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                break;
            case 3:
                list_nodata_rl.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the shared list with the serialized list from the result, then rebuilds the
        // selection from its flags.
        if (requestCode == 100 && data != null) {
            list = (ArrayList<SubManagerRespBean.DataBean.ListBean.StaffListBean>)
                    data.getSerializableExtra("submanager_list");
            setSelectDatas();
            adapter.notifyDataSetChanged();
        } else if (requestCode == 105) {
            // A return from the add-employee screen fetches the whole staff list again, with or
            // without a result.
            getData();
        }
    }

}
