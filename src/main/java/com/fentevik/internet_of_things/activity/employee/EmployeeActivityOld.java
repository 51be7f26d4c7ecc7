/*
 * Shows the employee list grouped by department, fetched from the server, and lets the user open,
 * add, search or delete employees. When started with select_employee set to 2, it instead lets the
 * user pick one employee and hand it back to the caller. getData requests the list, and parseData
 * flattens the departments into the static list and builds position-keyed maps that the
 * FloatingItemDecoration uses to draw a department header and manager line above each group's
 * first row. MyAdapter binds rows from that same static list and reports taps, long presses and
 * help-area taps through listeners that parseData sets. Every reload clears list, keys, datas and
 * admins before calling getData, because parseData only appends.
 */
package com.fentevik.internet_of_things.activity.employee;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.ModBusinessActivity;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.FloatingItemDecoration;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 职员页面
 *
 */
public class EmployeeActivityOld extends Activity implements View.OnClickListener {
    //标题栏
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    //返回
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    //添加
    @ViewInject(R.id.actionbar_add_device1)
    private ImageView add;
    //员工列表长度不为0的情况下
    private RecyclerView mListView;
    //組織架構
    private RelativeLayout department;
    //加载
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    //无数据view
    @ViewInject(R.id.employee_no_data_rl)
    private RelativeLayout no_data;
    //搜索栏
    private LinearLayout search_ll;
    //员工adapter
    private MyAdapter adapter;
    //列表
    private static ArrayList<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean> list = new ArrayList<>();
    /**
     * Department name keyed by the flat list index of that department's first employee. With
     * department A holding 2 staff and B holding 3, this holds {0: A, 2: B}.
     */
    private Map<Integer, String> keys = new HashMap<>();
    /**
     * Manager line stored under the same keys as keys: an empty string when the department has no
     * manager, otherwise the warden_xml text followed by the manager name.
     */
    private Map<Integer, String> admins = new HashMap<>();
    /**
     * Staff of each department keyed by the department's index in the response, 0 to n-1.
     * parseData relies on these keys being contiguous when it loops up to datas.size().
     */
    private Map<Integer, List<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean>> datas = new HashMap<>();
    //用户id
    private String uid;
    //token
    private String token;
    //初始化浮动title
    private FloatingItemDecoration floatingItemDecoration;
    //查看用户为选择商户还是普通跳转
    private int select_employee;
    /**
     * Loaded in init before any request is sent, so it is set by the time parseData prepends it to
     * manager names.
     */
    private String string_admin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        back.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);
        // The loading overlay plays an animated GIF until the request succeeds or fails.
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        // init must run before getData so that select_employee, string_admin and the views are
        // ready when the response is parsed and rows are tapped.
        init();
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // list is static and outlives earlier instances of this screen, so it and the maps are
            // emptied before the request; otherwise parseData would append to leftover rows.
            list.clear();
            keys.clear();
            datas.clear();
            admins.clear();
            getData();
        } else {
            Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
            // No request is made without a network, so the overlay is hidden here and the list
            // stays empty.
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reads the stored values and the launch mode, looks up the views that xUtils does not inject,
     * and routes all four clickable views to this activity's onClick.
     */
    private void init() {
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        // 2 means selection mode. Any other value, including the default 0 when the extra is
        // absent, means normal browsing.
        select_employee = getIntent().getIntExtra("select_employee", 0);
        mListView = (RecyclerView) this.findViewById(R.id.employee_lv);
        department = (RelativeLayout) this.findViewById(R.id.employee_rl);
        search_ll = (LinearLayout) this.findViewById(R.id.employee_search);
        department.setOnClickListener(this);
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        search_ll.setOnClickListener(this);
        // The department entry is hidden in selection mode, so the employee_rl case in onClick
        // only runs during normal browsing.
        if (select_employee == 2) {
            department.setVisibility(View.GONE);
        } else {
            department.setVisibility(View.VISIBLE);
        }
        string_admin = getResources().getString(R.string.warden_xml);
    }


    /**
     * 获取员工列表信息
     */
    private void getData() {
        // The request carries no parameters of its own.
        Map<String, String> maps = new HashMap<String, String>();
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + UrlConfig.EMPLOYEE_LIST, maps, 0
                , new HttpCallBackListener2() {
                    @Override
                    public void success(int result_code, String result) {
                        // The overlay is hidden on both success and error, so it never stays on
                        // screen after the request ends.
                        loading.setVisibility(View.GONE);
                        parseData(result);
                    }

                    @Override
                    public void error(HttpException e) {
                        // An exception code of 0 suppresses the toast; only non-zero codes show
                        // the network error.
                        if (e.getExceptionCode() != 0) {
                            Toast.makeText(EmployeeActivityOld.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                        }
                        loading.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Parses the response twice: first as CommonRespBean to read code and msg, then, only for code
     * 0, as EmployeeListBean for the payload. Code 404 clears the stored mobile value and opens
     * login. Any other code only shows msg.
     */
    private void parseData(String result) {
        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
        if (bean.code == 0) {
            EmployeeListBean employeeListBean = JSON.parseObject(result, EmployeeListBean.class);
            // The title becomes the employee string followed by the server's count in parentheses;
            // a count of 12 appends "(12)".
            action_bar.updateActionBarTitle(getResources().getString(R.string.employee) + "(" + employeeListBean.data.count + ")");
            List<EmployeeListBean.EmployeeList.EmployeeData> group = new ArrayList<>();
            group.addAll(employeeListBean.data.list);
            // Copies each department's staff into datas under that department's index in the
            // response.
            for (int i = 0; i < group.size(); i++) {
                List<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean> data = new ArrayList<>();
                for (int j = 0; j < group.get(i).staffList.size(); j++) {
                    data.add(group.get(i).staffList.get(j));
                }
                datas.put(i, data);
            }
            for (int i = 0; i < datas.size(); i++) {
                // list.size() before this department's staff are appended is the index its first
                // row will get, so headers land on group boundaries. With A holding 2 and B
                // holding 3, A is keyed at 0, list grows to 2, B is keyed at 2, and list ends at
                // 5. A department with no staff shares its index with the next department's first
                // row, and the next put replaces it.
                keys.put(list.size(), group.get(i).departmentName);
                if (TextUtils.isEmpty(group.get(i).departmentManager)) {
                    admins.put(list.size(), "");
                } else {
                    admins.put(list.size(), string_admin + group.get(i).departmentManager);
                }
                for (int j = 0; j < datas.get(i).size(); j++) {
                    list.add(datas.get(i).get(j));
                }
            }

            // An empty result shows the no-data view instead of the list.
            if (list.size() > 0) {
                no_data.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // A non-null adapter means an earlier parse already added a decoration. Removing
                // it first keeps headers from being drawn twice.
                if (adapter != null) {
                    mListView.removeItemDecoration(floatingItemDecoration);
                }
                // A new adapter is built on every successful load, and it is given the static
                // list, which its binding also reads directly.
                adapter = new MyAdapter(list, this);

                floatingItemDecoration = new FloatingItemDecoration(this, Color.GRAY, 0.5f, 0.5f);
                floatingItemDecoration.setKeys(keys);
                //添加每组的管理员
                floatingItemDecoration.setAdmin(admins);
                // Converts 40dp to pixels for the current screen density; at a density of 3.0 this
                // gives 120 px.
                floatingItemDecoration.setmTitleHeight((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
                mListView.addItemDecoration(floatingItemDecoration);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                mListView.setLayoutManager(linearLayoutManager);
                mListView.setHasFixedSize(true);
                mListView.setAdapter(adapter);
                //设置点击监听
                adapter.setOnItemClickListener(new MyAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, EmployeeListBean.EmployeeList.EmployeeData.StaffListBean data) {
                        // In selection mode the tapped staff goes back to the caller with result
                        // code 102 and this screen closes. Otherwise the detail screen opens with
                        // request code 1, and the result code it returns decides in
                        // onActivityResult whether to reload.
                        if (select_employee == 2) {
                            Intent intent = new Intent(EmployeeActivityOld.this, ModBusinessActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("staff", data);
                            intent.putExtras(bundle);
                            setResult(102, intent);
                            finish();
                        } else {
                            Intent intent = new Intent(EmployeeActivityOld.this, EmployeeDetailActivity.class);
                            //传递员工信息
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("staff", data);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    }
                });
                adapter.setOnItemLongClickListener(new MyAdapter.OnRecyclerViewItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                        // The position comes from the long-pressed row's getAdapterPosition, so it
                        // indexes the current list. The staff id is what the delete request sends.
                        showDeleteDialog(list.get(position).id, position);
                    }
                });
                adapter.setOnTipsClickListener(new MyAdapter.OnTipsListener() {
                    @Override
                    public void onTipsClick(int position) {
                        // Rows without a description are ignored here. Integer.valueOf requires
                        // the staff id to be decimal digits and throws NumberFormatException
                        // otherwise.
                        if (!TextUtils.isEmpty(list.get(position).description)) {
                            CommonUtils.showReInviteExitDialog(EmployeeActivityOld.this, list.get(position).description, 0, Integer.valueOf(list.get(position).id));
                        }

                    }
                });
            } else {
                mListView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        } else if (bean.code == 404) {
            Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
            // A 404 response clears the stored mobile value and replaces this screen with the
            // login screen.
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Builds a confirmation dialog. Only the positive button sends the delete, dismissing the
     * dialog first; the negative button only dismisses.
     */
    private void showDeleteDialog(final String id, final int position) {
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        // 8 is the value of View.GONE, used here as the title's visibility.
        ad.setTitleVisible(8);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                delUser(id, position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.employee_rl:
                Intent intent = new Intent(this, DepartmentActivity.class);
                startActivity(intent);
                break;
            case R.id.employee_search:
                Intent intent2 = new Intent(this, SearchActivity.class);

                // Search type 104 gets the current list, so results come from already loaded data;
                // for_sel is added only in selection mode. The result returns under request code
                // 1.
                intent2.putExtra("search_type", 104);
                //传递员工selector参数
                if (select_employee == 2) {
                    intent2.putExtra("for_sel", true);
                }
                intent2.putParcelableArrayListExtra("employee_list", list);
                startActivityForResult(intent2, 1);
                break;
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_add_device1:
                Intent add_intent = new Intent(this, ModEmployeeActivity.class);
                // Request code 3. onActivityResult ignores request codes, so only the result code
                // this screen returns matters.
                startActivityForResult(add_intent, 3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 300) {
            //重新加载数据
            if (NetWorkUtils.isNetworkAvailable(this)) {
                list.clear();
                keys.clear();
                datas.clear();
                admins.clear();
                if (adapter != null) {
                    // Notifying after the clear makes the adapter report zero rows while the new
                    // request runs, so no row is bound against the emptied list.
                    adapter.notifyDataSetChanged();
                }
                getData();
            } else {
                Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
            }
        }else if(resultCode == 200){
            //重新加载数据
            if (NetWorkUtils.isNetworkAvailable(this)) {
                list.clear();
                keys.clear();
                datas.clear();
                admins.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
            } else {
                Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
            }
        }  else if(resultCode==Activity.RESULT_OK){
            // A RESULT_OK without an Intent is ignored.
            if(data==null){
                return;
            }
            // The returning screen must have put a Bundle holding a staff parcelable into the
            // Intent.
            EmployeeListBean.EmployeeList.EmployeeData.StaffListBean data_from = data.getExtras().getParcelable("staff");
            Intent intent = new Intent(this, ModBusinessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("staff",data_from);
            intent.putExtras(bundle);
            setResult(102,intent);
            finish();


        }


    }

    /**
     * 删除用户
     */
    private void delUser(String id, final int position) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", String.valueOf(id));
        HttpUtils.requestNormalString2(EmployeeActivityOld.this, UrlConfig.BASE_URL + UrlConfig.STAFF_DEL, maps, 1
                , new HttpCallBackListener2() {
                    @Override
                    public void success(int result_code, String result) {
                        CommonRespBean bean = JSON.parseObject(result, CommonRespBean.class);
                        if (bean.code == 0) {
                            if (NetWorkUtils.isNetworkAvailable(EmployeeActivityOld.this)) {
                                list.clear();
                                keys.clear();
                                datas.clear();
                                admins.clear();
                                getData();
                            } else {
                                Toast.makeText(EmployeeActivityOld.this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
                            }

                            Toast.makeText(EmployeeActivityOld.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EmployeeActivityOld.this, bean.msg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void error(HttpException e) {
                        // Any failure shows the toast here, unlike getData, which hides it for
                        // exception code 0.
                        Toast.makeText(EmployeeActivityOld.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 自定义Adapter
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements View.OnClickListener {

        /**
         * Stored by the constructor, but onBindViewHolder and getItemCount read the outer static
         * list. When parseData builds the adapter, both refer to the same object.
         */
        private List<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean> datas;
        private Context mContext;
        //设置单击事件监听
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        //设置长按事件监听
        private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
        //提示监听
        private OnTipsListener onTipsListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
            this.mOnItemLongClickListener = listener;
        }


        public void setOnTipsClickListener(OnTipsListener listener) {
            this.onTipsListener = listener;
        }

        @Override
        public void onClick(View v) {
            // onBindViewHolder stores each row's staff as the itemView tag, so a tapped row
            // delivers its own StaffListBean.
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (EmployeeListBean.EmployeeList.EmployeeData.StaffListBean) v.getTag());
            }
        }

        public MyAdapter(List<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean> datas, Context context) {
            this.datas = datas;
            this.mContext = context;
        }

        /**
         * 重写这个方法，将设置监听事件
         *
         * @param parent
         * @param viewType
         * @return
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it yet.
            View view = LayoutInflater.from(mContext).inflate(R.layout.listview_item, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            // Every row shares this adapter as its click listener, and onClick tells rows apart
            // through the view tag.
            view.setOnClickListener(this);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // data is captured once for the tips listener and tags. The other fields are read
            // through getAdapterPosition, which matches position during a normal bind.
            final EmployeeListBean.EmployeeList.EmployeeData.StaffListBean data = list.get(position);
            holder.name.setText(list.get(holder.getAdapterPosition()).name);
            holder.job.setText(list.get(holder.getAdapterPosition()).job);
            holder.status.setText(list.get(holder.getAdapterPosition()).statusTip);
            if (TextUtils.isEmpty(list.get(holder.getAdapterPosition()).tag)) {
                holder.tag.setVisibility(View.INVISIBLE);
            } else {
                holder.tag.setText(list.get(holder.getAdapterPosition()).tag);
                holder.tag.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(list.get(holder.getAdapterPosition()).subTip)) {
                holder.subTips.setVisibility(View.GONE);
            } else {
                holder.subTips.setText(list.get(holder.getAdapterPosition()).subTip);
                holder.subTips.setVisibility(View.VISIBLE);
            }
            // color must be a string Color.parseColor accepts, such as "#RRGGBB"; null or any
            // other text throws IllegalArgumentException.
            holder.status.setTextColor(Color.parseColor(list.get(holder.getAdapterPosition()).color));
            // The help icon appears only for rows with description text.
            if (!TextUtils.isEmpty(list.get(holder.getAdapterPosition()).description)) {
                holder.help.setVisibility(View.VISIBLE);
            } else {
                holder.help.setVisibility(View.GONE);
            }
            // Rows with a description get a listener on the tips area that reports the bound
            // position.
            if (!TextUtils.isEmpty(data.description)) {
                holder.tips_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTipsListener != null) {
                            onTipsListener.onTipsClick(position);
                        }
                    }
                });
                holder.tips_ll.setTag(data);
            }

            // The tips_ll tag survives recycling. A new holder whose row has no description gets
            // the staff as its tag and no listener. A recycled holder with a tag and no
            // description gets the position as its tag and a listener, and the activity's callback
            // ignores rows without a description.
            if (holder.tips_ll.getTag() == null) {
                holder.tips_ll.setTag(data);
            } else if (holder.tips_ll.getTag() != null && !TextUtils.isEmpty(data.description)) {
                holder.tips_ll.setTag(data);
            } else {
                holder.tips_ll.setTag(position);
                holder.tips_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTipsListener != null) {
                            onTipsListener.onTipsClick(position);
                        }
                    }
                });
            }
            //将员工数据保存在itemView的Tag中，以便点击时进行获取
            holder.itemView.setTag(list.get(position));
        }

        @Override
        public int getItemCount() {
            // The row count also comes from the outer static list, so it stays in step with what
            // binding reads.
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            TextView job;
            TextView status;
            ImageView icon;
            ImageView help;
            TextView tag;
            TextView subTips;
            RelativeLayout tips_ll;

            /**
             * Looks up the row's views once per holder so binding does not repeat findViewById.
             */
            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.content);
                job = (TextView) view.findViewById(R.id.contacts_job);
                status = (TextView) view.findViewById(R.id.status);
                icon = (ImageView) view.findViewById(R.id.content_icon);
                help = (ImageView) view.findViewById(R.id.iv_help);
                tag = (TextView) view.findViewById(R.id.employee_tag);
                subTips = (TextView) view.findViewById(R.id.employee_subtips);
                tips_ll = (RelativeLayout) view.findViewById(R.id.employee_tips_ll);
                /**将回掉暴露给外界*/
                //设置长按事件监听
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnItemLongClickListener != null) {
                            mOnItemLongClickListener.onItemLongClick(v, getAdapterPosition());
                        }
                        // Returning true consumes the long press, so the adapter's click listener
                        // does not also fire for it.
                        return true;
                    }
                });
            }
        }

        /**
         * Receives the staff object itself, taken from the row's tag, rather than a position.
         */
        public interface OnRecyclerViewItemClickListener {
            //注意这里使用StaffListBean类型
            void onItemClick(View view, EmployeeListBean.EmployeeList.EmployeeData.StaffListBean data);
        }

        /**
         * Receives the adapter position read when the press happens, which the activity uses to
         * index the static list.
         */
        public interface OnRecyclerViewItemLongClickListener {
            void onItemLongClick(View view, int position);
        }

        /**
         * Receives the position captured when the row was bound, and fires only for rows whose
         * tips area got a listener.
         */
        public interface OnTipsListener {
            void onTipsClick(int position);
        }
    }
}
