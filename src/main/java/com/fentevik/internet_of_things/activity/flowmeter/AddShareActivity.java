/*
 * Lets the user share a device with another person by entering a name and phone number, typed in
 * or picked from the local contacts screen. The save click checks the fields and cleans the
 * number, then saveShare sends them with the p_id and p_type from the launching intent to the
 * Equipment/shareDevice endpoint. The save button is turned off and a progress bar shown until the
 * request ends. On response code 0 it broadcasts UPDATE_DEVICE_SHARE_ACTION and closes; otherwise
 * it shows the server message and the form stays open.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LocalContactsActivity;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.fentevik.internet_of_things.view.localContacts.ContactSortModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加共享
 */
public class AddShareActivity extends Activity {

    /**
     * Every injected view is bound by ViewUtils.inject in onCreate, so none of them can be used
     * before that call.
     */
    @ViewInject(R.id.actionbar_back)
    private ImageView back;
    @ViewInject(R.id.actionbar_save2)
    private TextView save;
    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.add_device_share_name)
    private EditText name;
    @ViewInject(R.id.add_device_share_mobile)
    private EditText mobile;

    /**
     * p_id and p_type come from the intent and fall back to -1 when the extra is missing; -1 is
     * then sent to the server as the string "-1".
     */
    private int p_id;
    private int p_type;
    private MyProgressBar myProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share);
        // Must run before action_bar.initialize, because action_bar stays null until injection
        // binds it.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getString(R.string.add_share_person));
        initData();
    }

    private void initData() {
        back.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        p_id = intent.getIntExtra("p_id",-1);
        p_type = intent.getIntExtra("p_type",-1);
        // The progress bar is created here, and saveShare checks it for null before showing it.
        myProgressBar = new MyProgressBar(this);

    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_save2,R.id.contacts_mod_iv1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_save2:
                // The checks run in a fixed order: empty name, then empty mobile, then phone
                // format. The first failure shows a toast and returns before any request is made.
                String mobileTxt = mobile.getText().toString().trim();
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), R.string.input_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mobileTxt)) {
                    Toast.makeText(getApplicationContext(), R.string.phone_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Spaces and hyphens are removed before the format check, so "138 0013-8000"
                // becomes "13800138000". This lets formatted numbers, such as those filled in from
                // contacts, pass.
                mobileTxt=mobileTxt.replace(" ","").replace("-","");
                boolean isPhone=CommonUtils.isPhoneNumber(mobileTxt);
                if (!isPhone){
                    Toast.makeText(getApplicationContext(), R.string.phone_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                saveShare(mobileTxt);
                break;
            case R.id.contacts_mod_iv1:
                // Request code 1; the picked contact comes back through onActivityResult.
                Intent intent=new Intent(this,LocalContactsActivity.class);
                startActivityForResult(intent,1);
                break;
        }
    }

    private void saveShare(String mobileNo) {
        // canClick(false) here and canClick(true) in both callbacks bracket the request, so the
        // button is turned off only while the request is in flight.
        CommonUtils.canClick(this,save,false);
        if (myProgressBar!=null){
            myProgressBar.showProgress(getString(R.string.submiting));
        }
        // Hides the soft keyboard that the name or mobile field may have opened.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
        final Map<String,String> map=new HashMap<>();
        // The name is read again and trimmed, while mobile is the already cleaned number passed in
        // by the caller.
        map.put("name",name.getText().toString().trim());
        map.put("mobile",mobileNo);
        map.put("p_id",String.valueOf(p_id));
        map.put("p_type",String.valueOf(p_type));
        String url= UrlConfig.BASE_URL+ "Equipment/shareDevice?";
       HttpUtils.requestNormalString2(this, url, map, 0, new HttpCallBackListener2() {
           @Override
           public void success(int code, String json) {
               // Both callbacks restore the button and hide the progress bar first, so a failed
               // save leaves the form ready for another try.
               CommonUtils.canClick(AddShareActivity.this,save,true);
               myProgressBar.hideProgress();
               CommonRespBean bean = JSON.parseObject(json, CommonRespBean.class);
               // Only code 0 counts as success. The broadcast lets receivers registered for that
               // action refresh, and then the screen closes.
               if (bean.code==0){
                   Toast.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                   Intent intent = new Intent(ReceiverActionUtils.UPDATE_DEVICE_SHARE_ACTION);
                   sendBroadcast(intent);
                   finish();
               }else {
                   Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
               }
           }

           @Override
           public void error(HttpException e) {
               CommonUtils.canClick(AddShareActivity.this,save,true);
               myProgressBar.hideProgress();
               Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
           }
       });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 233 fills the fields; any other code, or a null Intent, leaves them
        // unchanged. The ContactSortModel stored under "local_contacts" overwrites both the name
        // and the mobile text.
        if (resultCode==233){
            if (data==null)return;
            Bundle bundle = data.getExtras();
            ContactSortModel model=bundle.getParcelable("local_contacts");
            name.setText(model.getName());
            mobile.setText(model.getPhone());
        }
    }
}
