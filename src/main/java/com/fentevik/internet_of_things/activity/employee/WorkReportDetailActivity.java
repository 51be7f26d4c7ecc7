/*
 * Shows one work report, either fetched from the server by report id or, in draft-preview mode,
 * taken from a save result passed in the launching intent. initView reads the intent extras first,
 * and connect then picks the path from from_graft: getData with parseData for a stored report, or
 * saveReport with loadPreview for a draft. Both paths fill the same header, content text and job
 * list, and both send a tapped job to a detail screen chosen by its source. In preview mode the
 * submit and edit buttons appear. Submit opens employee selection for a result, and a result code
 * of 20 is passed back to the caller before this screen closes.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.BusinessDetailActivity;
import com.fentevik.internet_of_things.activity.CustomerDetailActivity;
import com.fentevik.internet_of_things.activity.potential.PotentialDetailActivity;
import com.fentevik.internet_of_things.adapter.WorkReportDetailAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.SaveDraftBean;
import com.fentevik.internet_of_things.bean.WorkReportDetailBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderDetailActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工作汇报详情
 */
public class WorkReportDetailActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.work_report_detail_contain)
    private ScrollView containView;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.work_report_detail_name_date)
    private TextView name_date;
    @ViewInject(R.id.work_report_detail_all_work)
    private TextView all_work;
    @ViewInject(R.id.work_report_detail_lv)
    private MyListView listView;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.no_stroke)
    private TextView no_stroke;
    @ViewInject(R.id.submit_report)
    private TextView submit;
    @ViewInject(R.id.actionbar_edit)
    private TextView edit;

    /**
     * Jobs currently shown. The adapter is built on this same list object, and the click listeners
     * index into it by position at tap time.
     */
    private ArrayList<WorkReportDetailBean.DataBean.JobsBean> mList;
    private String report_id;
    /**
     * True when opened as a preview of a just-saved draft. It selects the load path in connect,
     * keeps submit and edit visible, and makes back go to EmployeeActivity instead of just
     * closing.
     */
    private boolean from_graft;
    private String content;
    /**
     * Draft id from the intent, 0 when the extra is absent; it is forwarded as graft_id when
     * submitting.
     */
    private int draftId;
    /**
     * Save result passed in under "data_bean". It is only read in preview mode, and a null value
     * leaves the preview empty.
     */
    private SaveDraftBean saveDraftBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_report_detail);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        // initView must run before connect, because connect and getData depend on from_graft and
        // report_id, which are only read from the intent there.
        initView();
        connect();
    }

    private void connect() {
        // Without a network no request is made and only the no-network panel shows. Its net_try
        // button calls connect again, which re-checks the network and reloads.
        if (NetWorkUtils.isNetworkAvailable(this)) {//有网加载
            no_net.setVisibility(View.GONE);
            containView.setVisibility(View.VISIBLE);
            // Preview mode makes no request, because the draft content already arrived with the
            // intent.
            if (from_graft) {
                saveReport();
            } else {
                getData();
            }
        } else {//没网
            containView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        HashMap hashMap = new HashMap();
        hashMap.put("id", report_id);
        // On a request failure the content is hidden and the no-network panel is shown, so the
        // user can retry through net_try.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "staff/dailyDetail?", hashMap, 0, new HttpCallBackListener2() {
            @Override
            public void success(int what, String resultStr) {
                parseData(resultStr);
            }

            @Override
            public void error(HttpException e) {
                containView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String str) {
        // The response is parsed twice: first into the common envelope to check code and msg, then
        // into the full report bean only when code is 0. Any other code shows msg as a toast and
        // leaves the views unfilled.
        CommonRespBean commonRespBean = JSON.parseObject(str, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            WorkReportDetailBean workReportDetailBean = JSON.parseObject(str, WorkReportDetailBean.class);
            // The header is staff name, date and weekday in parentheses, separated by three
            // spaces; for example, name "A", date "D" and week "W" give "A   D   (W)".
            name_date.setText(workReportDetailBean.data.staffName + "   " + workReportDetailBean.data.date + "   " + "(" + workReportDetailBean.data.week + ")");
            all_work.setText(workReportDetailBean.data.content);
            // A new list is made on every parse, so a reload replaces the earlier jobs instead of
            // appending to them.
            mList = new ArrayList<>();
            mList.addAll(workReportDetailBean.data.jobs);
            // An empty job list hides the list and shows the no_stroke text instead.
            if (mList.size() > 0) {
                no_stroke.setVisibility(View.GONE);
                WorkReportDetailAdapter adapter = new WorkReportDetailAdapter(this, mList);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Routing by source: "user" goes to customer detail, "latent" to potential
                        // detail, "sale" and "efficient" both go to business detail with
                        // business_type 0 and 1, and "order" goes to order detail. Any other
                        // source does nothing. For the first four, relation_id goes through
                        // Integer.valueOf into an int extra and from_report is set to true. For
                        // orders, relation_id is passed unchanged as order_id.
                        switch (mList.get(position).source) {
                            case "user":
                                Intent intent1 = new Intent(getApplicationContext(), CustomerDetailActivity.class);
                                intent1.putExtra("user_id", Integer.valueOf(mList.get(position).relation_id));
                                intent1.putExtra("user_name", mList.get(position).cName);
                                intent1.putExtra("from_report", true);
                                startActivity(intent1);
                                break;

                            case "latent":
                                Intent intent2 = new Intent(getApplicationContext(), PotentialDetailActivity.class);
                                intent2.putExtra("potential_id", Integer.valueOf(mList.get(position).relation_id));
                                intent2.putExtra("potential_name", mList.get(position).cName);
                                intent2.putExtra("from_report", true);
                                startActivity(intent2);
                                break;

                            case "sale":
                                Intent intent3 = new Intent(getApplicationContext(), BusinessDetailActivity.class);
                                intent3.putExtra("business_id", Integer.valueOf(mList.get(position).relation_id));
                                intent3.putExtra("business_type", 0);
                                intent3.putExtra("potential_name", mList.get(position).cName);
                                intent3.putExtra("from_report", true);
                                startActivity(intent3);
                                break;

                            case "efficient":
                                Intent intent4 = new Intent(getApplicationContext(), BusinessDetailActivity.class);
                                intent4.putExtra("business_id", Integer.valueOf(mList.get(position).relation_id));
                                intent4.putExtra("business_type", 1);
                                intent4.putExtra("potential_name", mList.get(position).cName);
                                intent4.putExtra("from_report", true);
                                startActivity(intent4);
                                break;

                            case "order":
                                Intent intent5 = new Intent(getApplicationContext(), OrderDetailActivity.class);
                                intent5.putExtra("order_id", mList.get(position).relation_id);
                                startActivity(intent5);
                                break;
                        }
                    }
                });
            } else {
                listView.setVisibility(View.GONE);
                no_stroke.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }

    }

    private void initView() {
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getString(R.string.work_report_detail));
        back.setVisibility(View.VISIBLE);
        // report_id serves the server path, while draftId and data_bean serve the preview.
        // from_graft chooses between the two, and it defaults to false when missing.
        report_id = getIntent().getStringExtra("report_id");
        content = getIntent().getStringExtra("content");
        draftId = getIntent().getIntExtra("draftId", 0);
        from_graft = getIntent().getBooleanExtra("from_graft", false);
        saveDraftBean = (SaveDraftBean) getIntent().getSerializableExtra("data_bean");
        // Submit and edit apply only to drafts. In preview mode they stay visible here, and
        // loadPreview shows them again.
        if (!from_graft) {
            submit.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
        }
        listView.setFocusable(false);
    }

    private void saveReport() {
        // No request is made here. A null bean leaves the preview blank, with submit and edit
        // still visible from initView.
        SaveDraftBean saveDraftBean = this.saveDraftBean;//上级界面调用接口后返回数据
        if (saveDraftBean != null) {
            loadPreview(saveDraftBean);
        }
    }

    /**
     * Fills the same views as parseData, but from the draft's detail object. The click routing
     * below mirrors parseData's, so a change to one routing table has to be matched in the other.
     */
    private void loadPreview(SaveDraftBean data_bean) {
        all_work.setText(data_bean.data.detail.content);
        name_date.setText(data_bean.data.detail.staffName + "   " + data_bean.data.detail.date + "   " + "(" + data_bean.data.detail.week + ")");
        mList = new ArrayList<>();
        mList.addAll(data_bean.data.detail.jobs);
        if (mList.size() > 0) {
            no_stroke.setVisibility(View.GONE);
            WorkReportDetailAdapter adapter = new WorkReportDetailAdapter(this, mList);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (mList.get(position).source) {
                        case "user":
                            Intent intent1 = new Intent(getApplicationContext(), CustomerDetailActivity.class);
                            intent1.putExtra("user_id", Integer.valueOf(mList.get(position).relation_id));
                            intent1.putExtra("user_name", mList.get(position).cName);
                            intent1.putExtra("from_report", true);
                            startActivity(intent1);
                            break;

                        case "latent":
                            Intent intent2 = new Intent(getApplicationContext(), PotentialDetailActivity.class);
                            intent2.putExtra("potential_id", Integer.valueOf(mList.get(position).relation_id));
                            intent2.putExtra("potential_name", mList.get(position).cName);
                            intent2.putExtra("from_report", true);
                            startActivity(intent2);
                            break;

                        case "sale":
                            Intent intent3 = new Intent(getApplicationContext(), BusinessDetailActivity.class);
                            intent3.putExtra("business_id", Integer.valueOf(mList.get(position).relation_id));
                            intent3.putExtra("business_type", 0);
                            intent3.putExtra("potential_name", mList.get(position).cName);
                            intent3.putExtra("from_report", true);
                            startActivity(intent3);
                            break;

                        case "efficient":
                            Intent intent4 = new Intent(getApplicationContext(), BusinessDetailActivity.class);
                            intent4.putExtra("business_id", Integer.valueOf(mList.get(position).relation_id));
                            intent4.putExtra("business_type", 1);
                            intent4.putExtra("potential_name", mList.get(position).cName);
                            intent4.putExtra("from_report", true);
                            startActivity(intent4);
                            break;

                        case "order":
                            Intent intent5 = new Intent(getApplicationContext(), OrderDetailActivity.class);
                            intent5.putExtra("order_id", mList.get(position).relation_id);
                            startActivity(intent5);
                            break;
                    }
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            no_stroke.setVisibility(View.VISIBLE);
        }
        submit.setVisibility(View.VISIBLE);
        edit.setVisibility(View.VISIBLE);
    }

    /**
     * net_try belongs to the no-network panel and simply re-runs connect.
     */
    @OnClick({R.id.submit_report, R.id.net_try, R.id.actionbar_back, R.id.actionbar_edit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                // In preview mode, back starts EmployeeActivity with to_graft true and closes this
                // screen; otherwise it only closes. onKeyDown repeats this for the hardware back
                // key.
                if (from_graft) {
                    Intent intent1 = new Intent(this, EmployeeActivity.class);
                    intent1.putExtra("to_graft", true);
                    startActivity(intent1);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.submit_report:
                // Request code 1 pairs with onActivityResult below, and the draft id travels as
                // graft_id.
                Intent intent = new Intent(this, EmployeeSelectActivity.class);
                intent.putExtra("active", 20);
                intent.putExtra("from", 4);
                intent.putExtra("graft_id", draftId);
                startActivityForResult(intent, 1);
                break;
            case R.id.actionbar_edit:
                // Edit only closes the preview. WriteReportActivity started this screen for a
                // result and stays open underneath, so the user returns to the text to change it
                // and save again.
                finish();
                break;
            case R.id.net_try:
                connect();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 20 from the selection screen is relayed with setResult(20) before finishing.
        // WriteReportActivity checks for request 1 with result 20 as well, so both screens close
        // in turn.
        if (requestCode == 1 && resultCode == 20) {
            setResult(20);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (from_graft) {
                Intent intent1 = new Intent(this, EmployeeActivity.class);
                intent1.putExtra("to_graft", true);
                startActivity(intent1);
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
