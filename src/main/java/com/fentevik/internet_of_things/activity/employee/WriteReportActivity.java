/*
 * Lets the user write a work report as a draft. On create it fetches the current draft from the
 * server, fills the text box and records the draft id, keeping save disabled until that response
 * arrives. Saving posts the trimmed text, plus the draft id when one is known. On success it opens
 * WorkReportDetailActivity in preview mode with the whole save result, using request 1. The editor
 * closes when that preview returns result 20, when an UPDATE_REPORT_LIST_ACTION broadcast arrives,
 * or when the save reports failure; back presses go through an exit confirmation dialog.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.DraftReportBean;
import com.fentevik.internet_of_things.bean.SaveDraftBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 填写工作汇报界面
 */
public class WriteReportActivity extends Activity {
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.report_content)
    private EditText report_content;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;
    /**
     * Stays 0 until a draft is loaded. saveReport sends an id only when this is non-zero.
     */
    private int draftId;//草稿id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_report);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceiverActionUtils.UPDATE_REPORT_LIST_ACTION);
        // onDestroy unregisters this receiver, so registration here must stay unconditional;
        // unregisterReceiver throws for a receiver that was never registered.
        registerReceiver(broadcastReceiver, intentFilter);


        getData();

    }

    private void getData() {
        // Sent with no parameters.
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "staff/getDailyDraftDetail?", null, 0, new HttpCallBackListener2() {
            @Override
            public void success(int what, String resultStr) {
                // Save is enabled as soon as any response arrives, even one with a non-zero code.
                // A request error leaves it disabled.
                CommonUtils.canClick(WriteReportActivity.this, save, true);
                CommonRespBean commonRespBean = JSON.parseObject(resultStr, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    DraftReportBean draftReportBean = JSON.parseObject(resultStr, DraftReportBean.class);
                    report_content.setText(draftReportBean.data.content);
                    if (!TextUtils.isEmpty(draftReportBean.data.content)) {
                        report_content.setSelection(draftReportBean.data.content.length());//光标移到最后
                    }
                    // Keeping this id makes the next save carry it.
                    draftId = draftReportBean.data.id;
                } else {
                    Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {

            }
        });
    }

    private void initView() {
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getString(R.string.write_work_report));
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        CommonUtils.canClick(this, save, false);//草稿加载完成前保存不可点击
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_save2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));//退出前确认

                break;
            case R.id.actionbar_save2:
                // Text made only of whitespace counts as empty and is not saved.
                if (TextUtils.isEmpty(report_content.getText().toString().trim())) {
                    Toast.makeText(this, R.string.pls_write_report, Toast.LENGTH_SHORT).show();
                } else {
                    saveReport();

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview relays result 20 from its submit flow, and closing here as well ends the
        // chain.
        if (requestCode == 1 && resultCode == 20) {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CommonUtils.showNewExitDialog(this, getString(R.string.edit_tips));//退出前确认
            // Returning true consumes the key, so back does not close the screen by itself; only
            // the dialog decides.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveReport() {
        HashMap<String, String> map = new HashMap<>();
        if (draftId != 0) {
            map.put("id", String.valueOf(draftId));
        }
        // The same trimmed text is also handed to the preview as "content".
        map.put("content", report_content.getText().toString().trim());
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "staff/saveDailyDraft?", map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int what, String resultStr) {
                CommonRespBean commonRespBean = JSON.parseObject(resultStr, CommonRespBean.class);
                if (commonRespBean.code == 0) {
                    SaveDraftBean saveDraftBean = JSON.parseObject(resultStr, SaveDraftBean.class);
                    // The outer code checks the request, and data.code 1 marks a successful save.
                    // Any other value shows save_fail and closes the editor.
                    if (saveDraftBean.data.code == 1) {
                        Intent intent = new Intent(WriteReportActivity.this, WorkReportDetailActivity.class);
                        intent.putExtra("from_graft", true);
                        intent.putExtra("draftId", saveDraftBean.data.detail.id);
                        intent.putExtra("content", report_content.getText().toString().trim());
                        // from_graft switches the detail screen into preview mode. It reads
                        // draftId and data_bean from the intent and makes no request of its own.
                        intent.putExtra("data_bean", saveDraftBean);//整个数据对象传递下去
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
                        finish();//保存失败
                    }

                } else {
                    Toast.makeText(getApplicationContext(), commonRespBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Created with the instance, so it already exists when onCreate registers it. Any
     * UPDATE_REPORT_LIST_ACTION broadcast closes the editor.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_REPORT_LIST_ACTION)) {
                finish();

            }
        }
    };
}
