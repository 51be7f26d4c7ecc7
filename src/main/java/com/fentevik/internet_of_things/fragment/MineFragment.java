package com.fentevik.internet_of_things.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.AboutActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.UserCenterActivity;
import com.fentevik.internet_of_things.activity.message.MessageActivity;
import com.fentevik.internet_of_things.activity.mine.AccountOrderActivity;
import com.fentevik.internet_of_things.activity.mine.CompanyInfoActivity;
import com.fentevik.internet_of_things.activity.mine.SettingActivity;
import com.fentevik.internet_of_things.activity.station.InstallHelpActivity;
import com.fentevik.internet_of_things.activity.test.BandComboxActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.MessageCountBean;
import com.fentevik.internet_of_things.bean.mine.UserCenterRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.mine.activity.PracticalGadgetActivity;
import com.fentevik.internet_of_things.function.mine.renewal.AccountManageActivity;
import com.fentevik.internet_of_things.function.mine.renewal.FlowMeterAccountManageActivity;
import com.fentevik.internet_of_things.function.mine.renewal.ReChargeActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.utils.badger.BadgeUtil;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends Fragment {

    private static final String TAG = "MineFragment";

    @ViewInject(R.id.iv_company)
    private ImageView iv_company;
    @ViewInject(R.id.tv_company)
    private TextView tv_company;
    @ViewInject(R.id.mine_name)
    private TextView mine_name;
    @ViewInject(R.id.mine_phone)
    private TextView mine_phone;
    @ViewInject(R.id.mine_email)
    private TextView mine_email;
    @ViewInject(R.id.mine_news_count)
    private TextView newsCount;
    @ViewInject(R.id.mine_device_count)
    private TextView deviceCount;
    @ViewInject(R.id.mine_order_count)
    private TextView orderCount;

    @ViewInject(R.id.mine_rl_account)
    private RelativeLayout mine_rl_account;
    @ViewInject(R.id.mine_rl_renewal_order)
    private RelativeLayout mine_rl_renewal_order;

    private int editCompanyLogoPic = 1;
    private int editCompanyName = 1;
    private int mEmailVerified = 0;
    private Context mContext;
    private int level;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ViewUtils.inject(this, view);
        // An empty "domain" shows the account and renewal-order rows; any stored domain hides
        // them. This is read only when the view is created, so a change appears on the next view
        // creation.
        String domain = (String) SharedPreferencesUtils.getParam(getContext(), "domain", "");
        if (TextUtils.isEmpty(domain)) {
            mine_rl_account.setVisibility(View.VISIBLE);
            mine_rl_renewal_order.setVisibility(View.VISIBLE);
        } else {
            mine_rl_account.setVisibility(View.GONE);
            mine_rl_renewal_order.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both flags start at 1 so the first load fills in both the company name and the logo.
        editCompanyLogoPic = 1;
        editCompanyName = 1;
        getUserCenterData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile text is reread from preferences on every resume, so edits saved by other screens
        // appear on return.
        setData();
        MobclickAgent.onPageStart(TAG);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(getContext().NOTIFICATION_SERVICE);
        // Opening this page clears the unread-message notification that BadgeUtil posts under the
        // same NOTIFY_ID.
        notificationManager.cancel(NOTIFY_ID);//清除未读消息通知
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shared by the cancel in onResume and the badge notification, so both act on the same
     * notification.
     */
    public static final int NOTIFY_ID = 100; //消息通知id

    /**
     * Fetches unread counts for device, order and news messages, shows them on the three counters
     * and updates the launcher badge.
     */
    private void getData() {
        HashMap<String, String> pararms = new HashMap<>();
        HttpUtils.requestNormalString(mContext, UrlConfig.BASE_URL + UrlConfig.MESSAGE_INDEX, pararms, 0, new HttpCallBackListener() {
            @Override
            public void success(int reqeustCode, String response) {
                CommonRespBean message = JSON.parseObject(response, CommonRespBean.class);
                // Either parse can return null for an empty or unparsable response; the method
                // then returns without changing any view.
                if (message == null) {
                    return;
                }
                if (message.code == 0) {
                    MessageCountBean messageCountBean = JSON.parseObject(response, MessageCountBean.class);
                    if (messageCountBean == null) {
                        return;
                    }

                    if (messageCountBean.data == null) {
                        return;
                    }

                    if (mContext == null) {
                        return;
                    }
                    // The unread total is stored as a String under "get_message", not as an int.
                    int sumMsg = messageCountBean.data.device + messageCountBean.data.news + messageCountBean.data.order;
                    SharedPreferencesUtils.saveParam(mContext, "get_message", String.valueOf(sumMsg));
                    // Each counter view is shown only for a positive count; zero or negative hides
                    // it.
                    if (messageCountBean.data.device > 0) {
                        deviceCount.setText(String.valueOf(messageCountBean.data.device));
                        deviceCount.setVisibility(View.VISIBLE);
                    } else {
                        deviceCount.setVisibility(View.GONE);
                    }
                    if (messageCountBean.data.order > 0) {
                        orderCount.setText(String.valueOf(messageCountBean.data.order));
                        orderCount.setVisibility(View.VISIBLE);
                    } else {
                        orderCount.setVisibility(View.GONE);
                    }
                    if (messageCountBean.data.news > 0) {
                        newsCount.setText(String.valueOf(messageCountBean.data.news));
                        newsCount.setVisibility(View.VISIBLE);
                    } else {
                        newsCount.setVisibility(View.GONE);
                    }
                    // Same total as sumMsg; for example, 2 device + 3 news + 1 order gives a badge
                    // count of 6.
                    int count = messageCountBean.data.order + messageCountBean.data.device + messageCountBean.data.news;
                    //延时1秒
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The same count is passed as both badge arguments.
                            BadgeUtil.sendBadgeNotification(null, NOTIFY_ID, getContext(), count, count);
                        }
                    };
                    // The badge is posted one second after the response rather than at once.
                    handler.postDelayed(runnable, 1000);
                } else if (message.code == 404) {
                    Toast.makeText(mContext, message.msg, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveParam(mContext, "mobile", "");
                    Intent tt = new Intent(mContext, LoginActivity.class);
                    startActivity(tt);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void error(int httpCode) {

            }

            @Override
            public void failure() {

            }
        });
    }

    Runnable runnable;
    Handler handler = new Handler();

    /**
     * Loads the email-verified flag, company name and logo. The two edit flags decide which of the
     * name and logo this response may overwrite.
     */
    private void getUserCenterData() {
        if (mContext == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Sends an empty mobile when none is stored.
        params.put("mobile", (String) SharedPreferencesUtils.getParam(mContext, "mobile", ""));
        // Request code 100 is passed to the HTTP helper; the callback ignores it.
        HttpUtils.requestNormalStringWithLogTag(getActivity(), "MineFragmentget UserCenterData:", UrlConfig.BASE_URL + UrlConfig.USER_CENTER, params, 100,
                new HttpCallBackListener() {
                    @Override
                    public void success(int result, String strResult) {
                        UserCenterRespBean bean = JSON.parseObject(strResult, UserCenterRespBean.class);
                        if (bean == null) {
                            return;
                        }
                        if (bean.code == 0) {
                            if (bean.data == null || bean.data.companyDetail == null) {
                                return;
                            }
                            mEmailVerified = bean.data.email_verified;
                            //设置 公司名称
                            if (editCompanyName == 1 && !TextUtils.isEmpty(bean.data.companyDetail.name)) {
                                tv_company.setText(bean.data.companyDetail.name);
                            }
                            //设置 公司logo
                            if (editCompanyLogoPic == 1) {
                                ImageLoader.loadRoundCornersImage(getContext(), bean.data.companyDetail.pic, iv_company, R.mipmap.icon_company_logo, 360);
                            }
                        }
                    }

                    @Override
                    public void error(int httpCode) {

                    }

                    @Override
                    public void failure() {

                    }
                });
    }

    private void setData() {
        String userName = (String) SharedPreferencesUtils.getParam(mContext, "username", "");
        String email = (String) SharedPreferencesUtils.getParam(mContext, "email", "");
        String phone = (String) SharedPreferencesUtils.getParam(mContext, "mobile", "");
        // The stored "level" must be an Integer, because the cast fails for any other stored type.
        level = (int) SharedPreferencesUtils.getParam(mContext, "level", 0);

        mine_email.setText(mContext.getResources().getString(R.string.user_email) + ":" + email);
        if (TextUtils.isEmpty(userName)) {
            // Without a username the phone number is shown as the display name.
            mine_name.setText(phone);
        } else {
            mine_name.setText(userName);
        }
        mine_phone.setText(mContext.getResources().getString(R.string.phone) + ":" + phone);
    }

    @OnClick({R.id.mine_ll, R.id.mine_rl_warn, R.id.mine_rl_maintain, R.id.mine_rl_msg, R.id.mine_rl_install,
            R.id.mine_rl_gadget, R.id.mine_rl_recharge, R.id.mine_rl_company, R.id.mine_rl_test,
            R.id.mine_rl_flowmeter_account, R.id.mine_rl_account, R.id.mine_rl_setting, R.id.mine_rl_renewal_order,
            R.id.mine_rl_order, R.id.mine_arrow, R.id.mine_rl_about})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mine_rl_account:
                startActivity(new Intent(getActivity(), AccountManageActivity.class));
                break;
            case R.id.mine_rl_renewal_order:
                startActivity(new Intent(getActivity(), AccountOrderActivity.class));
                break;
            case R.id.mine_ll:
            case R.id.mine_arrow:
                Intent ll = new Intent(getActivity(), UserCenterActivity.class);
                // The value passed is the one from the last successful user-center response, or 0
                // if none has arrived yet.
                ll.putExtra("email_verified", mEmailVerified);
                getActivity().startActivity(ll);
                break;
            case R.id.mine_rl_warn:
                Intent warn = new Intent(getActivity(), MessageActivity.class);
                // The warn row opens the "order" message list and the maintain row opens the
                // "device" list; the type strings do not follow the row names.
                warn.putExtra("type", "order");
                getActivity().startActivity(warn);
                break;
            case R.id.mine_rl_maintain:
                Intent maintain = new Intent(getActivity(), MessageActivity.class);
                maintain.putExtra("type", "device");
                getActivity().startActivity(maintain);
                break;
            case R.id.mine_rl_msg:
                Intent msg = new Intent(getActivity(), MessageActivity.class);
                msg.putExtra("type", "news");
                getActivity().startActivity(msg);
                break;
            case R.id.mine_rl_install:
                Intent install = new Intent(getActivity(), InstallHelpActivity.class);
                getActivity().startActivity(install);
                break;
            case R.id.mine_rl_gadget:
                Intent gadget = new Intent(getActivity(), PracticalGadgetActivity.class);
                getActivity().startActivity(gadget);
                break;
            case R.id.mine_rl_recharge:
                Intent recharge = new Intent(getActivity(), ReChargeActivity.class);
                getActivity().startActivity(recharge);
                break;
            case R.id.mine_rl_flowmeter_account:
                Intent mb = new Intent(getActivity(), FlowMeterAccountManageActivity.class);
                getActivity().startActivity(mb);
                break;
            case R.id.mine_rl_about:
                Intent about = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(about);
                break;
            case R.id.mine_rl_company:
                Intent company = new Intent(getActivity(), CompanyInfoActivity.class);
                // Only the company screen is started for a result; its request code 100 is matched
                // in onActivityResult.
                startActivityForResult(company, 100);
                break;
            case R.id.mine_rl_test:
                Intent band = new Intent(getActivity(), BandComboxActivity.class);
                getActivity().startActivity(band);
                break;
            case R.id.mine_rl_setting:
                Intent setting = new Intent(getActivity(), SettingActivity.class);
                startActivity(setting);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing mContext makes getUserCenterData and the message callback return early once the
        // fragment is detached, so late responses do not touch a stale context.
        mContext = null;
        // A posted badge Runnable still pending after detach is dropped here; it would otherwise
        // call getContext() after the fragment lost its host.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Always true inside case 100; a non-OK result has already returned, so data is
                // non-null here only if CompanyInfoActivity set a result Intent with RESULT_OK.
                if (requestCode == 100) {
                    // A missing extra reads as 0, and 0 stops getUserCenterData from overwriting
                    // that field. For example, pic_type=1 with no name_type reloads only the logo
                    // and keeps the name shown.
                    editCompanyLogoPic = data.getIntExtra("pic_type", 0);
                    editCompanyName = data.getIntExtra("name_type", 0);
                    // Refetch only when at least one field is flagged 1; with both 0 nothing is
                    // reloaded and both flags stay 0 until onViewCreated resets them.
                    if (editCompanyLogoPic != 0 || editCompanyName != 0) {
                        getUserCenterData();
                    }
                }
                break;
        }
    }
}
