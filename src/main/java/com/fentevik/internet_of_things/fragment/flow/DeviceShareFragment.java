/*
 * Shows a paged list of the people a device is shared with, lets the user delete a share by
 * long-pressing an entry, and opens a Umeng share board to invite others through WeChat, QQ or a
 * copied link. onCreateView injects the views, registers a broadcast receiver and calls setData,
 * which reads the device id and type from the host activity's intent and wires up the refresh
 * layout. It then calls connectNet, which resets to page 1 and calls getData; each server response
 * goes through parseData. Pull-to-refresh and load-more set isDown, isUp and currentPage before
 * calling getData, and parseData uses those flags to decide whether to replace or append entries
 * and how to treat an empty page. shareUrl, user_name and device_name are only filled by a
 * successful parseData and are read later by the share board and copyUrl.
 */
package com.fentevik.internet_of_things.fragment.flow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.flow.DeviceShareListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.DeviceShareBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceShareFragment extends Fragment {

    @ViewInject(R.id.device_share_lv)
    private ListView mListView;

    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;

    @ViewInject(R.id.share_content)
    private LinearLayout share_content;

    @ViewInject(R.id.device_share_invite)
    private TextView invite;

    @ViewInject(R.id.device_share_tips)
    private TextView device_share_tips;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    private Context context;

    /**
     * Device id sent as p_id with every list and delete request; setData takes it from the first
     * present of the flow_detai_id, air_id and id extras, and it stays 0 if none is present.
     */
    private int p_id; // ID
    /**
     * Taken from the "from" extra, with 2 used when that extra is absent.
     */
    private int p_type; // 类型

    /**
     * One-based page number sent to the server; connectNet and pull-to-refresh reset it to 1, and
     * load-more increments it.
     */
    private int currentPage = 1;

    /**
     * Holds every loaded page in order, so its positions match the list view positions passed to
     * showDeleteDialog.
     */
    private ArrayList<DeviceShareBean.DeviceShareData.DeviceShareList> mList = new ArrayList<>();

    private DeviceShareListAdapter adapter;
    /**
     * Both flags are false on the first load from connectNet, so parseData neither clears the list
     * nor shows the no-more-data toast on that path; connectNet clears mList itself instead.
     */
    private boolean isDown;
    private boolean isUp;

    private String device_name;
    private String user_name;
    /**
     * These three fields stay null until parseData handles a response with code 0.
     */
    private String shareUrl;
    private String desc1;
    private String desc2;
    private String de;

    private ShareAction mShareAction;
    /**
     * Refreshed before each showShare call and checked when a platform is tapped on the share
     * board.
     */
    private boolean install_weixin;
    private boolean install_qq;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cleared in onDetach, so the delete callbacks can check it for null and skip their work
        // once the fragment is detached.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_share, container, false);
        ViewUtils.inject(this, view);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ReceiverActionUtils.UPDATE_DEVICE_SHARE_ACTION);
        // Registered each time the view is created and unregistered in onDestroy.
        getActivity().registerReceiver(broadcastReceiver, filter);
        // setData must run before connectNet, because getData reads the p_id and p_type values
        // that setData fills in.
        setData();
        connectNet();
        return view;
    }

    private void connectNet() {
        currentPage = 1;
        if (NetWorkUtils.isNetworkAvailable(context)) {
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            // The first load runs with isDown false, so parseData would only append; clearing here
            // lets page 1 replace whatever was shown before.
            mList.clear();
            getData();
        } else {
            if (no_data.getVisibility() == View.VISIBLE) {
                no_data.setVisibility(View.GONE);
            }
            // Offline: hides the list and shows the no-network overlay, whose retry button
            // (net_try) calls connectNet again.
            share_content.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DeviceShareFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DeviceShareFragment"); //统计页面
    }

    private void setData() {

        // Each id extra defaults to -1 when missing; for example, an intent carrying only air_id=5
        // gives p_id=5.
        int flow_detai_id = getActivity().getIntent().getIntExtra("flow_detai_id", -1);
        int air_id = getActivity().getIntent().getIntExtra("air_id", -1);
        int electric_id = 0;

        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("id"))) {
            // The id extra is a string and is parsed here; a non-numeric value throws
            // NumberFormatException.
            electric_id = Integer.valueOf(getActivity().getIntent().getStringExtra("id"));
        }

        p_type = getActivity().getIntent().getIntExtra("from", -1);

        if (p_type == -1) {
            p_type = 2;
        }

        // The first id found wins, in this order: flow meter, then air, then the parsed string id.
        if (flow_detai_id != -1) {
            p_id = flow_detai_id;
        } else if (air_id != -1) {
            p_id = air_id;
        } else if (electric_id != 0) {
            p_id = electric_id;
        }

        ((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableAutoLoadmore(true);
        // Lets load-more fire even when the first page does not fill the screen; parseData still
        // switches load-more on or off from the total count.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isDown = true;
                isUp = false;
                // A refresh always starts again from page 1, and isDown makes parseData clear the
                // old entries before adding the new ones.
                currentPage = 1;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                getData();
                // The refresh animation ends after a fixed 1300 ms, whether or not the request has
                // finished by then.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isDown = false;
                isUp = true;
                // Moves to the next page; isUp tells parseData to append the results, or to stop
                // load-more if the page comes back empty.
                currentPage++;
                getData();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });

        desc1 = context.getResources().getString(R.string.device_share_desc1);
        desc2 = context.getResources().getString(R.string.device_share_desc2);
        de = context.getResources().getString(R.string.de);
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("p_id", String.valueOf(p_id));
        map.put("p_type", String.valueOf(p_type));
        map.put("currentPage", String.valueOf(currentPage));
        // Sends the device id, type and page number; on success the loading overlay is hidden
        // before the response is parsed.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "Equipment/shareList?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int ret_code, String json) {
                loading.setVisibility(View.GONE);
                parseData(json);
            }

            @Override
            public void error(HttpException error) {
                // Any request failure hides the list and the no-data view and shows the no-network
                // overlay.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                share_content.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    private void parseData(String json) {

        // The response is first read as the common envelope to check its code, and it is parsed
        // again as DeviceShareBean only when the code is 0.
        CommonRespBean mCommonBean = JSON.parseObject(json, CommonRespBean.class);

        if (mCommonBean.code == 0) {
            final DeviceShareBean mShareBean = JSON.parseObject(json, DeviceShareBean.class);

            shareUrl = mShareBean.data.appDownloadUrl;
            user_name = mShareBean.data.userName;
            device_name = mShareBean.data.pName;

            // Load-more is enabled only when the total count is above 10; for example, a count of
            // 8 turns it off and a count of 25 turns it on.
            if (mShareBean.data.count > 10) {
                mRefreshLayout.setEnableLoadmore(true);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
            }

            // A pull-to-refresh replaces the list, while a load-more appends to it.
            if (isDown) {
                mList.clear();
            }

            if (mShareBean.data.list.size() > 0) {
                mList.addAll(mShareBean.data.list);

                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }

                // The adapter is created once per view; onDestroyView nulls it, so a recreated
                // view gets a new adapter bound to its new ListView.
                if (adapter == null) {
                    adapter = new DeviceShareListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }

                if (share_content.getVisibility() == View.GONE) {
                    share_content.setVisibility(View.VISIBLE);
                }

                invite.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //为邀请添加下划线

                // Reattached on every non-empty load; a long press opens the delete confirmation
                // for that row and consumes the event.
                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        showDeleteDialog(position);
                        return true;
                    }
                });

            } else {
                // An empty page after load-more means the end of the list, so a toast is shown and
                // load-more is switched off. currentPage keeps its incremented value until the
                // next refresh resets it. An empty first page or refresh shows the no-data view
                // instead.
                if (isUp && currentPage > 1) {
                    Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.setEnableLoadmore(false);
                } else {
                    share_content.setVisibility(View.GONE);
                    if (no_net.getVisibility() == View.VISIBLE) {
                        no_net.setVisibility(View.GONE);
                    }
                    if (no_data.getVisibility() == View.GONE) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (mCommonBean.code == 10) {

            // Code 10 is handled the same way as an empty first page: the list is hidden and the
            // no-data view is shown.
            share_content.setVisibility(View.GONE);
            if (no_net.getVisibility() == View.VISIBLE) {
                no_net.setVisibility(View.GONE);
            }
            if (no_data.getVisibility() == View.GONE) {
                no_data.setVisibility(View.VISIBLE);
            }

        } else if (mCommonBean.code == 404) {
            // Code 404 clears the stored mobile preference, opens LoginActivity and finishes the
            // host; this is skipped if the fragment is no longer attached.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), mCommonBean.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }

        } else {
            // Any other code only shows the server message, and the current list is left as it is.
            Toast.makeText(context, mCommonBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除弹框
     */
    private void showDeleteDialog(final int position) {
        // The confirm button dismisses the dialog and sends the id and mobile of the entry at the
        // pressed position to delShare, and the cancel button only dismisses it.
        final AlertDialogCustom ad = new AlertDialogCustom(context);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
                // The entry is read from mList when the button is clicked, so the position must
                // still point to the same entry at that time.
                delShare(mList.get(position).id, mList.get(position).mobile, position);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
            }
        });

    }

    /**
     * 删除
     */
    private void delShare(String id, String mobile, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("p_id", String.valueOf(p_id));
        map.put("p_type", String.valueOf(p_type));
        map.put("id", id);
        map.put("mobile", mobile);
        // On success the entry is removed locally instead of reloading the list from the server.
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "Equipment/delShare?", map, 1, new HttpCallBackListener2() {
            @Override
            public void success(int ret_code, String json) {
                // context is null after onDetach, so a response that arrives late does nothing.
                if (context == null) {
                    return;
                }
                CommonRespBean mCommonBean = JSON.parseObject(json, CommonRespBean.class);
                if (mCommonBean.code == 0) {
                    // The position is the one captured when the dialog was built; the local list
                    // and the adapter are updated together.
                    mList.remove(position);
                    adapter.update(mList);
                    // Deleting the last entry switches to the no-data view.
                    if (mList.size() == 0) {
                        share_content.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, mCommonBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(HttpException error) {
                if (context != null) {
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils binds this handler to the invite link and to the retry button on the no-network
     * overlay.
     */
    @OnClick({R.id.device_share_invite, R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_share_invite:

                // If isInstall throws, the stack trace is printed and both flags keep their
                // previous values (false before the first successful check), and showShare still
                // runs.
                try {
                    install_weixin = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                    install_qq = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showShare();

                break;
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    /**
     * When UPDATE_DEVICE_SHARE_ACTION arrives, the list is reloaded from page 1 and the share
     * board opens straight away, with no try/catch around the install checks.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            if (intent.getAction().equals(ReceiverActionUtils.UPDATE_DEVICE_SHARE_ACTION)) {
                connectNet();

                install_weixin = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                install_qq = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                showShare();
            }
        }
    };

    private void showShare() {

        // The board lists WeChat, QQ and a custom copy-link button; the callback checks for the
        // custom button first and then picks a branch by platform.
        mShareAction = new ShareAction(getActivity()).withText(getString(R.string.install_help)).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .addButton("umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The custom button is recognised by its show word, which is the first key
                        // passed to addButton.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                            copyUrl();
                        } else if (share_media == SHARE_MEDIA.SMS) {
                            new ShareAction(getActivity()).withText("来自分享面板标题")
                                    .setPlatform(share_media).setCallback(shareListener).share();
                        } else if (share_media == SHARE_MEDIA.WEIXIN) {//微信
                            // If the app is not installed, a toast is shown and nothing is shared.
                            if (!install_weixin) {
                                Toast.makeText(getActivity(), R.string.no_weixin, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            //分享的地址
                            UMWeb web = new UMWeb(shareUrl);
                            //微信标题
                            web.setTitle(getString(R.string.device_share_title));
                            //微信内容
                            web.setDescription(desc1 + "“" + user_name + "”" + de + "“" + device_name + "”" + desc2);
                            //微信图片
                            web.setThumb(new UMImage(getActivity(), R.drawable.ic_launcher)); //缩略图
                            new ShareAction(getActivity()).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();

                        } else if (share_media == SHARE_MEDIA.QQ) {//QQ
                            if (!install_qq) {
                                Toast.makeText(getActivity(), R.string.no_qq, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            //分享的地址
                            UMWeb web = new UMWeb(shareUrl);
                            //QQ标题
                            web.setTitle(getString(R.string.device_share_title));
                            //QQ内容
                            web.setDescription(desc1 + "“" + user_name + "”" + de + "“" + device_name + "”" + desc2);
                            //QQ图片
                            web.setThumb(new UMImage(getActivity(), R.drawable.ic_launcher));
                            // Same link, title, text and thumbnail as the WeChat branch, sent to
                            // QQ instead.
                            new ShareAction(getActivity()).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                        }
                    }
                });

        // Shows the board; the object is kept in mShareAction so onConfigurationChanged can close
        // it.
        mShareAction.open();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the share board when the configuration changes.
        if (mShareAction != null) {
            mShareAction.close();
        }
    }


    /**
     * Shows a toast when sharing succeeds or fails; cancel and start do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), R.string.share_success, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, final Throwable throwable) {
            // Adds the error message from the Throwable to the failure text.
            Toast.makeText(getActivity(), getString(R.string.share_failed) + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    /**
     * 复制链接
     */
    private void copyUrl() {
        // Copies shareUrl to the clipboard as plain text with the label "app".
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("app", shareUrl);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(getActivity(), R.string.already_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter so parseData builds a new one for the next view.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets the async callbacks in delShare detect detachment through the null check.
        context = null;
    }
}
