/*
 * Shows the company's staff grouped by department and lets the user pick up to a server-set number
 * of them as sub-managers, then saves the picked ids to the server. getData fetches the list and
 * parseData flattens it into one static list, records where each department starts for the
 * floating headers, marks staff the server reports as already selected, and builds the adapter.
 * The selection is kept in two parallel lists, mSelectedIds and mSelectNames, which the adapters'
 * click listeners update and the tv_select label reflects. Typing in the search box filters that
 * same list into a second RecyclerView over the same staff objects, so a toggle there also shows
 * in the grouped list. The `state` field drives resetLayoutState, and the submit button joins the
 * ids and posts them.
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
import com.fentevik.internet_of_things.bean.mine.SubManagerRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.FloatingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Doubles as the click handler for the header buttons, the submit button and the retry text,
 * dispatched by view id in onClick.
 */
public class SubManagerSelectActivity extends Activity implements View.OnClickListener{

    private LinearLayout search_ll;
    private RecyclerView mListView;
    private RecyclerView mSearchListView;
    private MyAdapter adapter;
    private ImageView back;
    private ImageView add;
    private EditText search_et;
    private ImageView iv_clear;
    private ImageView subManager_tips;
    private TextView employee_title;
    private TextView tv_select;
    private TextView tv_submit;
    private String token;
    private String uid;
    private static final String TAG = "SubManagerSelectActivity";
    private String tips;
    private RelativeLayout list_nodata_rl;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private TextView tv_add;
    /**
     * Page state read by resetLayoutState: 0 list shown, 1 empty list or request error, 2 no
     * network or failed request with a retry option, 3 non-zero server code, for which
     * resetLayoutState has no branch and leaves the views as they are.
     */
    private int state;
    /**
     * Maps the flat index of each department's first staff member to the department name, used by
     * FloatingItemDecoration as group headers; for department A with 2 staff followed by B with 3,
     * it holds {0: A, 2: B}.
     */
    private Map<Integer, String> keys = new HashMap<>();
    /**
     * Department index, in server order, to that department's staff; parseData fills it before
     * flattening into list.
     */
    private Map<Integer, List<SubManagerRespBean.DataBean.ListBean.StaffListBean>> datas = new HashMap<>();
    /**
     * Rebuilt on each search; holds the same objects as list, so flipping isSelect on a search row
     * changes the grouped row too.
     */
    private ArrayList<SubManagerRespBean.DataBean.ListBean.StaffListBean> search_subManagers;
    /**
     * Flattened staff in department order, backing the main adapter; it is static, so onCreate and
     * parseData clear it before refilling.
     */
    private static ArrayList<SubManagerRespBean.DataBean.ListBean.StaffListBean> list = new ArrayList<>();
    private FloatingItemDecoration floatingItemDecoration;
    /**
     * Ids of the currently selected staff; replaced by the server's selectedIDs when the response
     * has them, then kept in step with mSelectNames by the click listeners.
     */
    private ArrayList<String> mSelectedIds = new ArrayList<>();
    /**
     * Names of the selected staff, shown joined in tv_select; its size is what the adapter
     * compares with supportNums to cap new selections.
     */
    private static List<String> mSelectNames;
    /**
     * Maximum number of staff that can be selected; 3 until parseData reads supportNum from the
     * server.
     */
    private int supportNums = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submanager_select);
        MyApplication3.getInstance().addActivity(this);
        init();

        // The shared static list and the maps are emptied before the fetch; with no network the
        // page goes straight to state 2, whose retry text calls getData.
        if (NetWorkUtils.isNetworkAvailable(SubManagerSelectActivity.this)) {
            list.clear();
            keys.clear();
            datas.clear();
            getData();
        } else {
            Toast.makeText(SubManagerSelectActivity.this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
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

    private void init() {
        // Credentials are read from shared preferences under the keys "uid" and "token".
        uid = (String) SharedPreferencesUtils.getParam(SubManagerSelectActivity.this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(SubManagerSelectActivity.this, "token", "");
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
        employee_title.setText(getResources().getString(R.string.choose_sub_manager));
        mSelectNames = new ArrayList<>();

        // Clearing the text fires the watcher's empty branch, which brings the grouped list back;
        // search state 3 then hides the no-data panel a failed search may have shown.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_et.setText("");
                iv_clear.setVisibility(View.GONE);
                resetSearchLayoutState(3);
            }
        });

        // Filters on every text change rather than on a submit key, so each keystroke rebuilds the
        // search list.
        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear button, hides the keyboard and runs a name search
                // over the loaded list.
                if (s.length() != 0) {
                    if (!iv_clear.isShown()) {
                        iv_clear.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(SubManagerSelectActivity.this, R.string.search_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0); //强制隐藏键盘
                        getEmployeeData(s.toString());
                    }
                } else {
                    // Empty text returns to the grouped list; notifyDataSetChanged redraws rows
                    // whose isSelect was flipped while the search list was showing.
                    if (iv_clear.isShown()) {
                        iv_clear.setVisibility(View.INVISIBLE);
                    }
                    mSearchListView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Fetches the staff list with request code 1 and no parameters; success hands the body to
        // parseData, error shows the empty state (1) and failure the no-network state with retry
        // (2).
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), TAG+" submanager list:", UrlConfig.BASE_URL+ UrlConfig.ACL_SETTING, null, 1, new HttpCallBackListener() {

            @Override
            public void success(int requestCode, String response) {
                parseData(response);
            }

            @Override
            public void error(int requestCode) {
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
     * Clears every derived collection first, so a reload or retry does not append to entries from
     * an earlier response.
     */
    private void parseData(String response) {
        mSelectNames.clear();
        list.clear();
        keys.clear();
        datas.clear();

        // The body is parsed twice: first as the common envelope to read code, then, only when
        // code is 0, as the full staff response.
        CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
        int code = commonRespBean.code;
        if (code == 0) {
            SubManagerRespBean bean = JSON.parseObject(response, SubManagerRespBean.class);
            // A missing or empty department list ends in the empty state and returns before any
            // adapter is built.
            if (null == bean || null == bean.data || null == bean.data.list || bean.data.list.size() == 0) {
                state = 1;
                resetLayoutState();
                return;
            } else {
                supportNums = bean.data.supportNum;
                tips = bean.data.tips;
                if (bean.data.selectedIDs != null) {
                    mSelectedIds = bean.data.selectedIDs;
                }
            }

            // Copies each department's staff into datas under the department's position in the
            // response.
            List<SubManagerRespBean.DataBean.ListBean> listBeans = new ArrayList<>();
            listBeans.addAll(bean.data.list);

            for (int i = 0; i < listBeans.size(); i++) {
                List<SubManagerRespBean.DataBean.ListBean.StaffListBean> staffBeans = new ArrayList<>();

                for (int j = 0; j < listBeans.get(i).staffList.size(); j++) {
                    staffBeans.add(listBeans.get(i).staffList.get(j));
                }

                datas.put(i, staffBeans);
            }

            // Flattens datas into list; list.size() before a department's staff are added is that
            // department's start index, which becomes its header key.
            for (int i = 0; i < datas.size(); i++) {
                //部门名
                keys.put(list.size(), listBeans.get(i).departmentName);
                for (int j = 0; j < datas.get(i).size(); j++) {
                    // Staff whose id appears in the server's selected ids are marked selected and
                    // their names collected, so the rows and the label start with the saved
                    // selection.
                    if (mSelectedIds != null) {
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

            // A response with departments but no staff at all still ends in the empty state (1).
            if (null != list && list.size() != 0) {
                state = 0;
                resetLayoutState();
            } else {
                state = 1;
                resetLayoutState();
            }

            // On a reload the old header decoration is removed first; otherwise both decorations
            // would draw headers over the list.
            if (adapter != null) {
                mListView.removeItemDecoration(floatingItemDecoration);
            }

            adapter = new MyAdapter(list, SubManagerSelectActivity.this);
            floatingItemDecoration = new FloatingItemDecoration(this, Color.GRAY, 0.5f, 0.5f);
            floatingItemDecoration.setKeys(keys);
            // Header height is 40dp converted to pixels; on a screen with density 2.0 that is 80
            // px.
            floatingItemDecoration.setmTitleHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.getResources().getDisplayMetrics())));
            mListView.addItemDecoration(floatingItemDecoration);
            LinearLayoutManager llm = new LinearLayoutManager(SubManagerSelectActivity.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mListView.setLayoutManager(llm);
            mListView.setHasFixedSize(true);
            mListView.setAdapter(adapter);

            // The adapter has already flipped data.isSelect before calling this, so true means
            // just selected and false just cleared; the label joins names with commas and cuts the
            // last one, turning A and B into "A,B".
            adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, SubManagerRespBean.DataBean.ListBean.StaffListBean data) {
                    if (data.isSelect) {
                        mSelectNames.add(data.name);
                        mSelectedIds.add(data.id);
                        String names = "";
                        for (int i = 0; i < mSelectNames.size(); i++) {
                            names += (mSelectNames.get(i) + ",");
                        }
                        if (!TextUtils.isEmpty(names)) {
                            tv_select.setText(getResources().getString(R.string.selected) + names.substring(0, names.length() - 1));
                        } else {
                            tv_select.setText(getResources().getString(R.string.companyinfo_no_select));
                        }
                        tv_select.setVisibility(View.VISIBLE);
                    } else {
                        // remove(Object) drops the first equal entry from each list.
                        mSelectNames.remove(data.name);
                        mSelectedIds.remove(data.id);
                        String names = "";
                        for (int i = 0; i < mSelectNames.size(); i++) {
                            names += (mSelectNames.get(i) + ",");
                        }
                        if (!TextUtils.isEmpty(names)) {
                            tv_select.setText(getResources().getString(R.string.selected) + names.substring(0, names.length() - 1));
                        } else {
                            tv_select.setText(getResources().getString(R.string.companyinfo_no_select));
                        }
                    }
                }
            });

            // Drops any server-selected id that matches no loaded staff member, so only ids
            // present in the list are kept; mSelectNames only ever took names of matched staff and
            // needs no pruning.
            Iterator it = mSelectedIds.iterator();
            while (it.hasNext()) {
                String id = (String) it.next();//取出元素
                int flg = -1;
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).size(); j++) {
                        if (id.equals(datas.get(i).get(j).id)) {
                            flg = 1;
                            break;
                        }
                    }
                }
                if (flg == -1) {
                    it.remove();//删除元素
                }
            }

            // Sets the label for the initial selection, or the "none selected" text when no names
            // were matched.
            String names = "";
            for (int i = 0; i < mSelectNames.size(); i++) {
                names += (mSelectNames.get(i) + ",");
            }
            if (!TextUtils.isEmpty(names)) {
                tv_select.setText(getResources().getString(R.string.selected) + names.substring(0, names.length() - 1));
            } else {
                tv_select.setText(getResources().getString(R.string.companyinfo_no_select));
            }
        } else {
            // A non-zero code shows the server's message and sets state 3.
            state = 3;
            resetLayoutState();
            Toast.makeText(SubManagerSelectActivity.this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds both selection lists from the isSelect flags in list, in list order, then refreshes
     * the label; onActivityResult uses it after list has been replaced.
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
        String names = "";
        for (int i = 0; i < mSelectNames.size(); i++) {
            names += (mSelectNames.get(i) + ",");
        }
        if (!TextUtils.isEmpty(names)) {
            tv_select.setText(getResources().getString(R.string.selected) + names.substring(0, names.length() - 1));
        } else {
            tv_select.setText(getResources().getString(R.string.companyinfo_no_select));
        }
    }

    /**
     * 根据关键字搜索员工信息
     */
    private void getEmployeeData(String keyword) {
        // Case-sensitive substring match on the name; the results are the same objects held in
        // list.
        search_subManagers = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.contains(keyword)) {
                search_subManagers.add(list.get(i));
            }
        }

        // With matches, the grouped list is hidden and a new adapter over the results is shown;
        // its listener updates the selection exactly as the main adapter's does.
        if (search_subManagers.size() > 0) {
            mListView.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
            resetSearchLayoutState(0);
            LinearLayoutManager llm = new LinearLayoutManager(SubManagerSelectActivity.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mSearchListView.setLayoutManager(llm);
            MyAdapter adapter = new MyAdapter(search_subManagers, SubManagerSelectActivity.this);
            mSearchListView.setAdapter(adapter);

            adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, SubManagerRespBean.DataBean.ListBean.StaffListBean data) {
                    if (data.isSelect) {
                        mSelectNames.add(data.name);
                        mSelectedIds.add(data.id);
                        String names = "";
                        for (int i = 0; i < mSelectNames.size(); i++) {
                            names += (mSelectNames.get(i) + ",");
                        }
                        if (!TextUtils.isEmpty(names)) {
                            tv_select.setText(getResources().getString(R.string.selected) + names.substring(0, names.length() - 1));
                        } else {
                            tv_select.setText(getResources().getString(R.string.companyinfo_no_select));
                        }
                        tv_select.setVisibility(View.VISIBLE);
                    } else {
                        mSelectNames.remove(data.name);
                        mSelectedIds.remove(data.id);
                        String names = "";
                        for (int i = 0; i < mSelectNames.size(); i++) {
                            names += (mSelectNames.get(i) + ",");
                        }
                        if (!TextUtils.isEmpty(names)) {
                            tv_select.setText(getResources().getString(R.string.selected) + names.substring(0, names.length() - 1));
                        } else {
                            tv_select.setText(getResources().getString(R.string.companyinfo_no_select));
                        }
                    }
                }
            });


        } else {
            // With no matches the search list gets an empty adapter, and search state 1 shows the
            // no-result image and text with the retry text hidden.
            mListView.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
            resetSearchLayoutState(1);
            LinearLayoutManager llm = new LinearLayoutManager(SubManagerSelectActivity.this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mSearchListView.setLayoutManager(llm);
            MyAdapter adapter = new MyAdapter(search_subManagers, SubManagerSelectActivity.this);
            mSearchListView.setAdapter(adapter);
        }
    }

    /**
     * Called by MyAdapter after it has flipped the staff member's isSelect, carrying the updated
     * staff object.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, SubManagerRespBean.DataBean.ListBean.StaffListBean data);
    }

    /**
     * Binds staff rows with a selection icon; a row click enforces the supportNums cap, flips
     * isSelect and then calls the registered listener. It serves both the grouped list and the
     * search list.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements View.OnClickListener {
        private List<SubManagerRespBean.DataBean.ListBean.StaffListBean> mDatas;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private Context mContext;

        public MyAdapter(List<SubManagerRespBean.DataBean.ListBean.StaffListBean> datas, Context context) {
            this.mDatas = datas;
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (SubManagerRespBean.DataBean.ListBean.StaffListBean) v.getTag());
            }
        }

        /**
         * 设置监听
         */
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * Points the adapter at a new list and redraws every row.
         */
        public void setLists(List<SubManagerRespBean.DataBean.ListBean.StaffListBean> lists) {
            this.mDatas = lists;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.listview_select_item, parent, false);
            //将create的view传入自定义的ViewHolder
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The status text is always hidden; any non-empty tag shows the fixed sub-manager
            // label rather than the tag's own text.
            holder.name.setText(mDatas.get(holder.getAdapterPosition()).name);
            holder.job.setText(mDatas.get(holder.getAdapterPosition()).job);
            holder.status.setText(mDatas.get(holder.getAdapterPosition()).statusTip);
            holder.status.setVisibility(View.GONE);
            holder.iv_select.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mDatas.get(holder.getAdapterPosition()).tag)) {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(getResources().getString(R.string.string_submanager));
            } else {
                holder.tag.setVisibility(View.GONE);
            }
            // The icon follows isSelect on each bind, so recycled rows show the right state after
            // scrolling.
            if (mDatas.get(position).isSelect) {
                holder.iv_select.setImageResource(R.mipmap.icon_select_select);
            } else {
                holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
            }
            // Clicks do nothing until a listener is set. Selecting checks the cap first: with
            // supportNums 3 and three names already chosen, a toast appears and nothing changes.
            // Clearing is always allowed, and the icon is updated directly before the flag flips.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        if (!mDatas.get(position).isSelect) {
                            if (mSelectNames.size() == supportNums) {
                                Toast.makeText(mContext, getResources().getString(R.string.sub_select_tv2) + supportNums, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            holder.iv_select.setImageResource(R.mipmap.icon_select_select);
                        } else {
                            holder.iv_select.setImageResource(R.mipmap.icon_default_cicle);
                        }
                        mDatas.get(position).isSelect = !mDatas.get(position).isSelect;
                        mOnItemClickListener.onItemClick(view, mDatas.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count is the size of whichever list the adapter was last given.
            return mDatas.size();
        }

        /**
         * Caches the row's views once per inflated layout; icon is looked up but not set in
         * onBindViewHolder.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name ;
            TextView tag ;
            TextView job;
            TextView status;
            ImageView icon;
            ImageView iv_select;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.content);
                tag = (TextView) view.findViewById(R.id.employee_tag);
                job = (TextView) view.findViewById(R.id.contacts_job);
                status = (TextView) view.findViewById(R.id.status);
                icon = (ImageView) view.findViewById(R.id.content_icon);
                iv_select = (ImageView) view.findViewById(R.id.iv_select);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the page; add opens ModEmployeeActivity with request 105, and
        // onActivityResult reloads the list when it returns.
        switch (v.getId()) {
            case R.id.employee_back:
                finish();
                break;
            case R.id.employee_add:
                Intent intent = new Intent(SubManagerSelectActivity.this, ModEmployeeActivity.class);
                startActivityForResult(intent, 105);
                break;
            case R.id.employee_rl:
                startActivity(new Intent(this, DepartmentActivity.class));
                break;
            case R.id.employee_tips:
                // The tips dialog opens only when the last load returned tips text.
                if (!TextUtils.isEmpty(tips)) {
                    showSubManagerTipsDialog(tips);
                }
                break;
            case R.id.tv_submit:
                // Joins the selected ids with commas and no trailing comma, so ["7", "9"] becomes
                // "7,9"; with nothing selected the empty string is sent.
                String ids = "";
                for (int i = 0; i < mSelectedIds.size(); i++) {
                    if (i != mSelectedIds.size() - 1) {
                        ids += mSelectedIds.get(i) + ",";
                    } else {
                        ids += mSelectedIds.get(i);
                    }
                }
                confirmSelectSubManagers(ids);
                break;
            case R.id.tv_add:
                // The retry text only acts in state 2, where it re-runs the fetch.
                switch (state) {
                    case 2:
                        getData();
                        break;
                }
                break;
        }
    }

    /**
     * Builds a dialog with a title and one confirm button that dismisses it, showing the server's
     * tips text.
     */
    private void showSubManagerTipsDialog(String strTips) {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitle(getString(R.string.string_submanager));
        ad.setTitleVisible(View.VISIBLE);
        ad.setNegativeButtonVisible(View.GONE);
        ad.setLineCenterVisible(View.GONE);
        ad.setMessage(strTips);
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Builds a confirm/cancel dialog; confirming dismisses it and submits the ids joined by commas
     * with the trailing comma cut.
     */
    private void showSubmitConfirmDialog() {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getString(R.string.commit_tips));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                String ids = "";
                for (int i = 0; i < mSelectedIds.size(); i++) {
                    ids += (mSelectedIds.get(i) + ",");
                }
                confirmSelectSubManagers(ids.substring(0, ids.length() - 1));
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
     * Posts the ids as staff_ids with request code 100; code 0 returns RESULT_OK to the caller and
     * closes the page, any other code shows the server's message when there is one, and error and
     * failure leave the page as it is.
     */
    private void confirmSelectSubManagers(String selectIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("staff_ids", selectIds);
        HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), TAG+" save submanagers:", UrlConfig.BASE_URL+ UrlConfig.ACL_SAVE, params, 100, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String response) {
                CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(commonRespBean.msg)) {
                        Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void error(int requestCode) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * 控制搜索时页面状态
     */
    private void resetSearchLayoutState(int state) {
        // Uses its own state argument and does not change the field: 0 and 3 hide the no-data
        // panel, 1 shows the no-result message, 2 shows the no-network message with the retry
        // text.
        switch (state) {
            case 0://有搜索结果
                list_nodata_rl.setVisibility(View.GONE);
                break;
            case 1://没有搜索结果
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.drawable.no_customer);
                tv_no_data.setText(getResources().getString(R.string.sub_select_tv));
                tv_add.setVisibility(View.GONE);
                break;
            case 2://网络无连接
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getResources().getString(R.string.net_unconnect));
                tv_add.setText(getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                break;
            case 3:
                list_nodata_rl.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * 控制数据加载时页面状态
     */
    private void resetLayoutState() {
        // Reads the state field set by the load callbacks; 0 shows the list, 1 the no-sub-manager
        // message with no retry, 2 the no-network message with the retry text.
        switch (state) {
            case 0:
                list_nodata_rl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.drawable.no_customer);
                tv_no_data.setText(getResources().getString(R.string.no_sub_manager));
                tv_add.setVisibility(View.GONE);
                break;
            case 2:
                mListView.setVisibility(View.GONE);
                list_nodata_rl.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.icon_no_net);
                tv_no_data.setText(getResources().getString(R.string.net_unconnect));
                tv_add.setText(getResources().getString(R.string.load_aging));
                tv_add.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with data replaces the static list with the serialized "submanager_list"
        // extra, rebuilds the selection from its flags and redraws; request 105, from the
        // add-employee screen, reloads from the server.
        if (requestCode == 100 && data != null) {
            list = (ArrayList<SubManagerRespBean.DataBean.ListBean.StaffListBean>) data.getSerializableExtra("submanager_list");
            setSelectDatas();
            adapter.notifyDataSetChanged();
        } else if (requestCode == 105) {
            getData();
        }
    }
}
