/*
 * Shows two tabbed pages for one combox number, received as the "cn" extra, by swapping fragments
 * in a single frame layout. The save button, when the network is available, builds a dialog with
 * normal and abnormal buttons. Normal posts status "1" to debugtest/conclusion and finishes when
 * the server answers with code 0. Abnormal opens TestWrongActivity for a result, and a RESULT_OK
 * from it finishes this screen as well. initView must run before selectPage, since selectPage uses
 * the tab views that initView looks up.
 */
package com.fentevik.internet_of_things.activity.test;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.fragment.test.TestLastFragment;
import com.fentevik.internet_of_things.fragment.test.TestMsgFragment;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 新增路由器检测
 */
public class TestDetailActivity extends Activity{
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save)
    private TextView confirm;

    /**
     * Tab labels and their underline bars are found in initView with findViewById rather than
     * injected.
     */
    private TextView tv1;
    private TextView tv2;
    private View bar1;
    private View bar2;

    /**
     * Each fragment is created on its first selection and then reused, so switching tabs back and
     * forth keeps the same instance.
     */
    private TestMsgFragment testMsgFragment;
    private TestLastFragment lastFragment;

    /**
     * Read from the "cn" extra and put unchecked into both the normal submission and the
     * TestWrongActivity intent.
     */
    private String combox_sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getString(R.string.test_detail));
        initView();
        selectPage(0);
    }

    private void initView(){
        back.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.VISIBLE);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        bar1 = findViewById(R.id.bar1);
        bar2 = findViewById(R.id.bar2);
        combox_sn = getIntent().getStringExtra("cn");
    }

    /**
     * The listener is bound by raw resource ids, while the switch below dispatches on R.id
     * constants; a clicked id with no matching case does nothing.
     */
    @OnClick({2131232933, 2131232938, 2131232943, 2131232948, 2131230756, 2131230761})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_save:
                // The network is checked before the dialog is built, so no submission is offered
                // while offline.
                if(NetWorkUtils.isNetworkAvailable(this)){
                    showSubmitDialog();
                }else{
                    Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv1:
                selectPage(0);
                break;
            case R.id.tv2:
                selectPage(1);
                break;
        }
    }

    /**
     * 显示提交结果弹出框
     */
    private void showSubmitDialog(){
        AlertDialogCustom ad = new AlertDialogCustom(this);
        String normal = getString(R.string.normal);
        String abnormal = getString(R.string.abnormal);
        String headLine = getString(R.string.headline);
        String msg = getString(R.string.test_device_tips);
        ad.setTitle(headLine);
        ad.setMessage(msg);
        // Normal dismisses the dialog and submits; the screen stays open until the server replies
        // with code 0.
        ad.setPositiveButton(normal, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                submitResult();
            }
        });

        // Abnormal hands the same combox number to TestWrongActivity, whose RESULT_OK is caught in
        // onActivityResult.
        ad.setNegativeButton(abnormal, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
                Intent intent = new Intent(TestDetailActivity.this, TestWrongActivity.class);
                intent.putExtra("cn", combox_sn);
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * 提交检测结果
     */
    private void submitResult(){
        // The normal path sends only combox_sn and status "1"; TestWrongActivity posts to the same
        // endpoint with status "2" plus a desc.
        HashMap<String, String> params = new HashMap<>();
        params.put("combox_sn", combox_sn);
        params.put("status", "1");
        HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "debugtest/conclusion?", params, 0, new HttpCallBackListener2() {
            @Override
            public void success(int statusCode, String response) {
                CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
                // Code 0 shows a success toast and closes; any other code shows the server's msg
                // and keeps the screen so the user can retry.
                if(bean.code == 0){
                    Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException e) {
                // A transport failure only shows a toast, and nothing is retried.
                Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resets both labels so that only the tab chosen next ends up selected.
     */
    private void clearSelection(){
        tv1.setSelected(false);
        tv2.setSelected(false);
    }

    /**
     * Index 0 shows TestMsgFragment with bar1 and index 1 shows TestLastFragment with bar2; any
     * other index only clears the tab selection and commits nothing.
     */
    public void selectPage(int index){
        clearSelection();
        FragmentTransaction tran = getFragmentManager().beginTransaction();
        switch (index){
            case 0:
                tv1.setSelected(true);
                bar2.setVisibility(View.GONE);
                bar1.setVisibility(View.VISIBLE);
                if (testMsgFragment == null)
                    testMsgFragment = new TestMsgFragment();
                // replace detaches whatever fragment is in the frame, so only one tab's content is
                // attached at a time; each case commits its own transaction.
                tran.replace(R.id.test_detail_frameLayout, testMsgFragment);
                tran.commit();
                break;
            case 1:
                tv2.setSelected(true);
                bar1.setVisibility(View.GONE);
                bar2.setVisibility(View.VISIBLE);
                if (lastFragment == null)
                    lastFragment = new TestLastFragment();
                tran.replace(R.id.test_detail_frameLayout, lastFragment);
                tran.commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is set by TestWrongActivity after a saved abnormal report, so this screen also
        // closes and the user lands back on the previous screen.
        if(resultCode == RESULT_OK){
            finish();
        }
    }
}
