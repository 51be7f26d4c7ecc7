/*
 * Shows one customer's details in a fragment, filled from a signed POST request made each time the
 * fragment resumes. onAttach keeps the context, onCreateView binds views and reads the stored uid
 * and token plus the customer id from the activity's intent, and onResume checks the network
 * before calling getData. The response goes to parseData, which fills the text rows and stores
 * lat, lon and cid for the navigation and nearby-customer buttons in onClick. onDetach clears the
 * context, and the HTTP callbacks check it so a late response does not touch views.
 */
package com.fentevik.internet_of_things.fragment.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.NearByCustomerActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.UserMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.location.LocationNaviActivity;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class CustomerMsgFragment extends Fragment {
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.iv_nearByCustomer)
    private ImageView iv_nearByCustomer;
    @ViewInject(R.id.crm_fragment_tv1)
    private TextView tv1;
    @ViewInject(R.id.crm_fragment_tv2)
    private TextView tv2;
    @ViewInject(R.id.crm_fragment_tv3)
    private TextView tv3;
    @ViewInject(R.id.crm_fragment_tv4)
    private TextView tv4;
    @ViewInject(R.id.crm_fragment_tv5)
    private TextView tv5;
    @ViewInject(R.id.fcm_rl1)
    private RelativeLayout rl1;
    @ViewInject(R.id.fcm_rl2)
    private RelativeLayout rl2;
    @ViewInject(R.id.fcm_rl3)
    private RelativeLayout rl3;
    @ViewInject(R.id.fcm_rl4)
    private RelativeLayout rl4;
    @ViewInject(R.id.crm_fragment_tv13)
    private TextView tv12;
    @ViewInject(R.id.crm_fragment_tv14)
    private TextView tv13;
    @ViewInject(R.id.crm_fragment_tv15)
    private TextView tv14;
    @ViewInject(R.id.crm_fragment_tv16)
    private TextView tv15;

    @ViewInject(R.id.crm_fragment_tv17)
    private TextView tv16;
    @ViewInject(R.id.user_msg_lp)
    private TextView tv10;
    @ViewInject(R.id.user_msg_ld)
    private TextView tv11;
    @ViewInject(R.id.user_msg_cp)
    private TextView tv6;
    @ViewInject(R.id.user_msg_lm)
    private TextView tv9;
    @ViewInject(R.id.user_msg_detail_address)
    private TextView tv7;
    @ViewInject(R.id.customer_msg_content)
    private ScrollView content;
    @ViewInject(R.id.user_msg_ll)
    private TextView tv8;
    @ViewInject(R.id.tv_follows)
    private TextView tv_follows;
    @ViewInject(R.id.rl_follows)
    RelativeLayout rl_follows;
    @ViewInject(R.id.fcm_rl5)
    private RelativeLayout rl5;

    /**
     * Customer id taken from the activity's "user_id" extra, 0 when the extra is absent; it is
     * sent and signed as "id".
     */
    private int id;
    /**
     * Read once in init from shared preferences with "" as default, then sent in the body and
     * included in the signature of every request.
     */
    private String uid, token;
    /**
     * Set in onAttach and set to null in onDetach; both HTTP callbacks return early when it is
     * null.
     */
    private Context context;
    /**
     * Null until a successful parseData; TextUtils.isEmpty treats null as empty, so the click
     * handlers reject taps made before any data arrived.
     */
    private String lat, lon, cid;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Called after super.onAttach, so getActivity already returns the activity this fragment
        // is attached to.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_msg, container, false);
        // Injection must come before anything touches loading or the other fields, which are null
        // until this call fills them.
        ViewUtils.inject(this, view);
        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        // init runs on each view creation, so uid and token are read then and reused by every
        // later refresh.
        init();
        return view;
    }

    /**
     * Called from onResume and from the retry button; with a network it shows the content and
     * starts a fetch, without one it hides both loading and content and shows the no-network
     * panel.
     */
    private void connectNet() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CustomerMsgFragment");
        // The fetch runs on every resume, so coming back from the dialer, login or navigation
        // screens reloads the customer.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CustomerMsgFragment");
    }

    private void init() {
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        id = getActivity().getIntent().getIntExtra("user_id", 0);

    }

    /**
     * Builds the same key/value pairs twice, once as the POST body and once as a map used only for
     * the signature. Any parameter added to one set must also be added to the other, since the
     * signature covers only what is in the map. The signature itself is appended to the body last
     * and is not part of the map.
     */
    private void getData() {
        // The constructor argument is the connection timeout in milliseconds, here seven seconds.
        HttpUtils utils = new HttpUtils(7000);
        RequestParams params = new RequestParams();
        HashMap<String, String> maps = new HashMap<>();
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        params.addBodyParameter("id", String.valueOf(id));

        maps.put(RequestConstants.DEVICE, String.valueOf(1));
        maps.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        maps.put(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        maps.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        maps.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        maps.put(RequestConstants.TOKEN, token);
        maps.put(RequestConstants.UID, uid);
        maps.put(RequestConstants.PHONECODE, "86");
        maps.put(RequestConstants.APPTYPE, "1");
        maps.put("id", String.valueOf(id));

        // The saved check token wins; the built-in constant is used only when the preference is
        // missing or empty.
        String checkStoken = (String) SharedPreferencesUtils.getParam(getActivity(), "checkToken", "");
        if (TextUtils.isEmpty(checkStoken)) {
            checkStoken = RequestConstants.CHECK_TOKEN;
        }
        // The check token is appended after the string derived from the map, and the whole string
        // is encrypted before being sent as the signature.
        String sign = CommonUtils.getSignature(maps) + checkStoken;
        params.addBodyParameter(RequestConstants.SIGNATURE, CommonUtils.encrypt(sign));

        utils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.USER_MOD, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The request may finish after the fragment was detached; a null context means its
                // views should no longer be updated.
                if (context == null) {
                    return;
                }
                // A zero exception code switches to the no-network panel; any other code only
                // shows a toast and leaves the content as it was.
                if (e.getExceptionCode() == 0) {
                    no_net.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
                // Loading is hidden in both branches so the spinner never stays up after a
                // failure.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                if (context == null) {
                    return;
                }
                // Loading is hidden before parsing, so it disappears even when the response code
                // is neither 0 nor 404.
                loading.setVisibility(View.GONE);
                parseData(response.result);
            }
        });
    }

    /**
     * Parses the body twice: first as the common wrapper to read code, then as the full customer
     * bean only when code is 0. Code 404 shows the message, clears the saved mobile, opens login
     * and finishes the host activity; any other code changes nothing on screen.
     */
    protected void parseData(String result) {
        CommonRespBean common = JSON.parseObject(result, CommonRespBean.class);
        if (common.code == 0) {
            UserMsgBean bean = JSON.parseObject(result, UserMsgBean.class);
            tv1.setText(bean.data.info.username);
            tv2.setText(bean.data.info.userValue);
            tv3.setText(bean.data.info.userStatus);
            tv4.setText(bean.data.info.levelName);
            tv5.setText(bean.data.info.industry);
            tv6.setText(bean.data.info.phone);
            tv7.setText(bean.data.info.address);
            // Only a status of exactly 1 shows the "on" text; every other value shows "off".
            if(bean.data.info.status==1){
                tv8.setText(context.getResources().getString(R.string.on));
            }else{
                tv8.setText(context.getResources().getString(R.string.off));
            }
            tv9.setText(bean.data.info.mobile);
            // This row always shows a fixed resource string, not a value from the response.
            tv10.setText(context.getResources().getString(R.string.phone_last_six));
            tv11.setText(bean.data.info.tip);
            // A row whose value is empty is hidden, and a non-empty value makes it visible again,
            // so each refresh in onResume sets every row's visibility.
            if (TextUtils.isEmpty(bean.data.info.followUp)) {
                rl1.setVisibility(View.GONE);
            } else {
                rl1.setVisibility(View.VISIBLE);
                tv12.setText(bean.data.info.followUp);
            }
            if (TextUtils.isEmpty(bean.data.info.followUpTime)) {
                rl2.setVisibility(View.GONE);
            } else {
                rl2.setVisibility(View.VISIBLE);
                tv13.setText(bean.data.info.followUpTime);

            }
            if (TextUtils.isEmpty(bean.data.info.visitor)) {
                rl3.setVisibility(View.GONE);
            } else {
                rl3.setVisibility(View.VISIBLE);
                tv14.setText(bean.data.info.visitor);
            }
            if(TextUtils.isEmpty(bean.data.info.visitTime)){
                rl4.setVisibility(View.GONE);
            }else{
                rl4.setVisibility(View.VISIBLE);
                tv15.setText(bean.data.info.visitTime);
            }
            // Unlike the rows above, an empty remark leaves the text and the row's visibility as
            // they were.
            if (!TextUtils.isEmpty(bean.data.info.remark)) {
                tv16.setText(bean.data.info.remark);

            }
            // These values are kept for onClick: lat and lon for navigation and the nearby search,
            // cid as the numeric id turned into a string.
            lat = bean.data.info.lat;
            lon = bean.data.info.lon;
            cid = String.valueOf(bean.data.info.id);
            setFollowsText(bean.data.isShowFollows,bean.data.info.follows);
        } else if (common.code == 404) {
            Toast.makeText(context, common.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Shows the follows row only when isShowFollows is 1, otherwise hides it. A null or empty list
     * shows the "empty" string. Otherwise each name is followed by a comma and the last comma is
     * cut off: names A and B build "A,B," and display "A,B".
     */
    private void setFollowsText(int isShowFollows,List<UserMsgBean.UserMsgDetail.UserMsg.FollowsBean> follows){
        if(isShowFollows==1){
            rl_follows.setVisibility(View.VISIBLE);
            if(follows==null||follows.size()==0){
                tv_follows.setText(context.getResources().getString(R.string.empty));
            }else{
                String text="";
                for(UserMsgBean.UserMsgDetail.UserMsg.FollowsBean follow:follows){
                    text+=follow.name+",";
                }
                tv_follows.setText(text.substring(0,text.length()-1));
            }
        }else{
            rl_follows.setVisibility(View.GONE);
        }
    }

    /**
     * The annotation binds all seven ids to this handler; the phone rows each bind both the text
     * and its icon to the same case.
     */
    @OnClick({R.id.rl_location_navi,R.id.user_msg_cp_iv,R.id.user_msg_cp,R.id.user_msg_lm_iv,R.id.user_msg_lm,R.id.iv_nearByCustomer,R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_location_navi:
                // Without coordinates the navigation screen is not opened and a long toast
                // explains why.
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                    Toast.makeText(getActivity(), R.string.no_location_msg, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent1 = new Intent(getActivity(), LocationNaviActivity.class);
                // Navigation receives the coordinates as doubles parsed from the stored strings,
                // while the nearby-customer screen below receives them as strings.
                intent1.putExtra("lat", Double.valueOf(lat));
                intent1.putExtra("lon", Double.valueOf(lon));
                // The address passed is whatever tv7 currently displays, which parseData set from
                // the response.
                intent1.putExtra("navi_address", tv7.getText().toString());
                startActivity(intent1);
                break;
            case R.id.iv_nearByCustomer:
                // All three values are needed; the toast text joins the "empty" string with the
                // "near customer" string.
                if(TextUtils.isEmpty(cid)||TextUtils.isEmpty(lat)||TextUtils.isEmpty(lon)){
                    Toast.makeText(getActivity(),getString(R.string.empty)+getString(R.string.near_customer),Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(getActivity(), NearByCustomerActivity.class);
                intent.putExtra("cid",cid);
                intent.putExtra("lat",lat);
                intent.putExtra("lon",lon);
                startActivity(intent);
                break;
            case R.id.user_msg_lm:
            case R.id.user_msg_lm_iv:
                // The number is read from the displayed text; an empty or whitespace-only value
                // ends the tap with no feedback.
                if(TextUtils.isEmpty(tv9.getText().toString().trim())){
                    return;
                }
                final AlertDialogCustom ad = new AlertDialogCustom(context);
                // The message is the confirm text, the trimmed number and a question mark.
                ad.setMessage(context.getResources().getString(R.string.confirm_call) + tv9.getText().toString().trim() + "?");
                ad.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the dialer starts, and the number is read
                        // again from tv9 at that moment.
                        ad.dismiss();
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv9.getText().toString().trim()));
                        // The new-task flag lets the dialer start as its own task rather than
                        // inside this activity's stack.
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // ACTION_DIAL only opens the dialer and needs no permission.
                        startActivity(dialIntent);
                    }
                });
                ad.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
                break;
            // Same confirm-then-dial flow as the case above, but for the number shown in tv6.
            case R.id.user_msg_cp: case R.id.user_msg_cp_iv:
                if(TextUtils.isEmpty(tv6.getText().toString().trim())){
                    return;
                }
                final AlertDialogCustom ad2 = new AlertDialogCustom(context);
                ad2.setMessage(context.getResources().getString(R.string.confirm_call) + tv6.getText().toString().trim() + "?");
                ad2.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad2.dismiss();
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv6.getText().toString().trim()));
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dialIntent);
                    }
                });
                ad2.setNegativeButton(context.getResources().getString(R.string.cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad2.dismiss();
                    }
                });
                break;
            case R.id.net_try:
                // Retry goes back through the network check, so with no connection the no-network
                // panel simply stays visible.
                connectNet();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context is what the null checks in getData's callbacks rely on to ignore
        // responses that arrive after detach.
        context = null;
    }
}
