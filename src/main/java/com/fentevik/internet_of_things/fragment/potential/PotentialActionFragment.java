/*
 * Shows the follow-up records of one customer, lets the user like them, reply to them and delete
 * replies, and opens the add-follow screen when the server allows it. onCreateView injects the
 * views and calls init, which reads the stored credentials and the customer id from the host
 * activity's intent and registers the input, scroll, layout and refresh listeners. Each onResume
 * calls connectNet, which checks the network and calls getData; getData sends a signed POST and
 * passes the response body to parseData, which refills mList and binds FollowListAdapter and its
 * callbacks. Like, reply and delete requests each call getData again after a code 0 response. The
 * reply callbacks store followUpID and replyerId for publishReply, and the delete path stores
 * mReplyId for deleteReply.
 */
package com.fentevik.internet_of_things.fragment.potential;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.AddFollowActivity;
import com.fentevik.internet_of_things.activity.ContactsDetailActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.FollowListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.FollowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.RequestConstants;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.utils.AppUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 客户行动轨迹
 */
public class PotentialActionFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach, so a network callback that arrives
     * after detach sees null here.
     */
    private Context context;

    /**
     * Read from shared preferences in init, defaulting to "" when absent; getData sends both as
     * body parameters and also includes them in the signed map.
     */
    private String uid, token;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;

    @ViewInject(R.id.fba_lv)
    private ListView mListView;
    @ViewInject(R.id.fba_nodata_rl)
    private RelativeLayout noData;

    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;

    /**
     * Read in init from the host intent extra "potential_id", defaulting to 0. getData sends it as
     * "cid", and the publish button passes it on to AddFollowActivity.
     */
    private int id;// 客户id

    /**
     * Starts false. Pull-to-refresh sets it to true, which makes parseData discard the current
     * adapter and build a new one.
     */
    private boolean isDown;
    private FollowListAdapter adapter;
    /**
     * Backing list for the adapter. It is cleared and then refilled from every successful response
     * in parseData, and connectNet also clears it before reloading.
     */
    private List<FollowListBean.FollowListDetail.FollowList> mList = new ArrayList<>();


    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    @ViewInject(R.id.fba_publish)
    private TextView publish;

    // 回复框
    @ViewInject(R.id.fba_reply_ll)
    private LinearLayout reply_ll;
    @ViewInject(R.id.fba_reply_et)
    private EditText reply_et;
    @ViewInject(R.id.fba_send_reply)
    private TextView reply_btn;

    /**
     * Follow-up entry that the next sent reply belongs to. It is set by the onReplyto and
     * onReplySomeone callbacks and read by publishReply.
     */
    private int followUpID;// 回复id
    /**
     * User being replied to. A value of 0 means the reply goes to the entry itself, and
     * publishReply then leaves out the "replyTo" parameter.
     */
    private int replyerId;// 被回复人id
    /**
     * Last successfully parsed list response, or null before the first one. The global layout
     * listener reads isShowPublishButton from it to restore the publish button.
     */
    private FollowListBean bean;
    // Activity 的最外层 DecorView，用于判断软键盘是否弹起
    private View mRoot;

    // 删除回复 弹框
    private Dialog mDialog;

    /**
     * Set from replyerId2 just before the delete dialog is shown, and read by deleteReply when the
     * dialog's delete item is tapped.
     */
    private int mReplyId;// 被删除的回复id

    // 该页面所属客户姓名
    private String user_name;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses getActivity() rather than the activity parameter. Both refer to the same host at
        // this point.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_potential_action,
                container, false);

        // Fills every @ViewInject field from the inflated view. The loading lookup and init below
        // both dereference those fields, so they must run after this call.
        ViewUtils.inject(this, view);
        // The animated loading image sits inside the loading layout. It stays visible until a
        // request fails, succeeds or the offline branch hides it.
        CustomGifView imageView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        imageView.setMovieResource(R.drawable.loading_gif);
        // init runs each time the view is created, so its listeners are registered on the freshly
        // injected views.
        init();
        return view;
    }

    /**
     * 连接网络
     **/
    private void connectNet() {
        // 检测网络
        if (NetWorkUtils.isNetworkAvailable(context)) {
            // Drops the previous entries so the list is rebuilt from the coming response instead
            // of being appended to.
            mList.clear();
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // 初始化数据
            getData();
        } else {
            // Offline branch: it shows the no-network layout, whose retry button (net_try in
            // onClick) calls this method again.
            loading.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so Umeng counts time spent on this page.
        MobclickAgent.onPageStart("PotentialActionFragment"); //统计页面
        // 检测网络
        connectNet();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PotentialActionFragment");
    }

    private void init() {
        // getParam returns Object, so the value is cast; the "" default keeps both fields non-null
        // when nothing is stored.
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");

        // The fragment depends on the host activity's intent for the customer id and name; without
        // the extra the id stays 0.
        id = getActivity().getIntent().getIntExtra("potential_id", 0);
        user_name = getActivity().getIntent().getStringExtra("potential_name");

        // 添加输入框监听
        reply_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only when the trimmed text is non-empty. For example,
                // "  " trims to length 0 and keeps the button disabled, grey and in the item_left
                // colour.
                if (s.toString().trim().length() > 0) {
                    reply_btn.setBackgroundResource(R.drawable.bg_login_button);
                    reply_btn.setTextColor(getResources().getColor(R.color.white));
                    reply_btn.setEnabled(true);
                } else {
                    reply_btn.setBackgroundResource(R.drawable.bg_login_out_button);
                    reply_btn.setTextColor(getResources().getColor(R.color.item_left));
                    reply_btn.setEnabled(false);
                }
            }
        });

        // listview 滑动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView,
                    int scrollState) {
                // Touch scrolling and flinging both hide the keyboard and collapse the reply bar;
                // the idle state changes nothing.
                switch (scrollState) {
                    // 不滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    // 滚动做出了抛的动作
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // 隐藏软键盘
                        forceHideSoftKeyboard(getActivity());
                        // 判断回复 隐藏
                        if (reply_ll.getVisibility()==View.VISIBLE) {
                            reply_ll.setVisibility(View.GONE);
                        }
                        break;
                    // 正在滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 隐藏软键盘
                        forceHideSoftKeyboard(getActivity());
                        // 判断回复 隐藏
                        if (reply_ll.getVisibility()==View.VISIBLE) {
                            reply_ll.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        // 获取Activity的最外层的DecorView
        mRoot = getActivity().getWindow().getDecorView();
        //注册GlobalLayout监听器
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取View可见区域的bottom
                Rect rect = new Rect();
                // The listener is attached to the activity window rather than to this fragment, so
                // it can fire after the fragment has been detached. It stops here in that case.
                if (getActivity()==null) {
                    return;
                }
                mRoot.getWindowVisibleDisplayFrame(rect);
                // Height of the root view hidden below the visible frame. For example, a root of
                // 1920 with a visible bottom of 1100 gives 820, which is treated as the keyboard
                // being up (>100). A value of 0 means nothing is covered, and values from 1 to 100
                // match no branch.
                int rootInVisibleHeight = mRoot.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于100，则键盘显示
                if (reply_ll.getVisibility() == View.VISIBLE && rootInVisibleHeight > 100) {
                    publish.setVisibility(View.GONE);
                    reply_ll.setVisibility(View.VISIBLE);
                }
                else if(reply_ll.getVisibility() == View.VISIBLE && rootInVisibleHeight == 0){
                    publish.setVisibility(View.GONE);
                    reply_ll.setVisibility(View.VISIBLE);
                }
                else if (reply_ll.getVisibility() == View.GONE && bean != null && bean.data.isShowPublishButton==1){
                    publish.setVisibility(View.VISIBLE);
                }
            }
        });

        // 刷新监听
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // The pull-up loader is turned off on the next line, so each request returns the whole
        // list.
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // 取消底部加载更多
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Makes parseData create a fresh adapter for the refreshed data.
                isDown = true;

                    getData();

                // The refresh header is closed after a fixed 1300 ms delay rather than when the
                // response arrives.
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
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDown = false;

                    getData();

                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishLoadmore();
                    }
                }, 1300);
            }
        });
    }

    /**
     * 请求数据
     */
    private void getData() {

        // xUtils HttpUtils with a 7 * 1000 = 7000 ms timeout, built anew for each request.
        HttpUtils httpUtils = new HttpUtils(7 * 1000);

        RequestParams params = new RequestParams();

        // Mirror of the body parameters that is used only for signing. The signature is computed
        // from this map alone, so any parameter added to params but not put here is not covered by
        // it.
        HashMap<String, String> result = new HashMap<>();

        // 公共参数
        params.addBodyParameter(RequestConstants.DEVICE, String.valueOf(1));
        params.addBodyParameter(RequestConstants.VERSION, AppUtils.getVersion(context));
        params.addBodyParameter(RequestConstants.DEVICEID, PushManager.getInstance().getClientid(context));
        params.addBodyParameter(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        params.addBodyParameter(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        params.addBodyParameter(RequestConstants.UID, uid);
        params.addBodyParameter(RequestConstants.TOKEN, token);
        params.addBodyParameter(RequestConstants.PHONECODE, "86");
        params.addBodyParameter(RequestConstants.APPTYPE, "1");
        // 业务参数
        params.addBodyParameter("cid", String.valueOf(id));

        // 公共参数
        result.put(RequestConstants.DEVICE, String.valueOf(1));
        result.put(RequestConstants.VERSION, AppUtils.getVersion(context));
        result.put(RequestConstants.DEVICEID,
                PushManager.getInstance().getClientid(context));
        result.put(RequestConstants.UNIQUEID, CommonUtils.getIMEI(context));
        result.put(RequestConstants.LANGUAGE, CommonUtils.getLanguage(context));
        result.put(RequestConstants.TOKEN, token);
        result.put(RequestConstants.UID, uid);
        result.put(RequestConstants.PHONECODE, "86");
        result.put(RequestConstants.APPTYPE, "1");
        // 业务参数
        result.put("cid", String.valueOf(id));

        // Secret appended before hashing: the "checkToken" stored in preferences, or
        // RequestConstants.CHECK_TOKEN when none is stored.
        String mToken = (String) SharedPreferencesUtils.getParam(getActivity(),  "checkToken","");
        if (TextUtils.isEmpty(mToken)) {
            mToken =RequestConstants.CHECK_TOKEN;
        }
        // The signature is encrypt(getSignature(map) + token). It is itself sent as a body
        // parameter but is not part of the signed map.
        String temp = CommonUtils.encrypt(CommonUtils.getSignature(result) + mToken);
        // 请求签名
        params.addBodyParameter(RequestConstants.SIGNATURE, temp);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.BASE_URL + UrlConfig.FOLLOWUP_LIST, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        loading.setVisibility(View.GONE);
                        // An exception code of 0 switches to the no-network layout. Any other
                        // failure shows a toast, but only while the fragment is still attached.
                        if (e.getExceptionCode() == 0) {
                            no_net.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else if (context != null) {
                            Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        loading.setVisibility(View.GONE);
                        parseData(info.result);
                    }
                });
    }


    /**
     * Parses the body twice: first as CommonRespBean to read code and msg, and then, only for code
     * 0, as FollowListBean. Any exception, such as malformed JSON or a missing data field, is
     * caught and printed, and the views are left as they were.
     */
    protected void parseData(String string) {
        try {
            CommonRespBean obj = JSON.parseObject(string, CommonRespBean.class);

            if (obj.code == 0) {// 正常
                bean = JSON.parseObject(string, FollowListBean.class);

                // A value of 0 hides the publish button and 1 shows it; any other value leaves it
                // unchanged.
                if (bean.data.isShowPublishButton==0) {
                    publish.setVisibility(View.GONE);
                }
                else if (bean.data.isShowPublishButton==1) {
                    publish.setVisibility(View.VISIBLE);
                }
                mList.clear();
                if (isDown) {
                    // After a pull-to-refresh, the adapter is rebuilt below and set on the list
                    // again instead of being updated.
                    adapter = null;
                }
                // A non-empty list shows the ListView; an empty one hides it and shows the no-data
                // layout instead.
                if (bean.data.list.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);

                    mList.addAll(bean.data.list);

                    // A new adapter is created on the first load, after a refresh or after
                    // onDetach; otherwise the existing one is updated with the refilled list.
                    if (adapter == null) {
                        adapter = new FollowListAdapter(context, mList);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.update(mList);
                    }
                    // All adapter callbacks are set again after each load, so the current adapter
                    // always has them whether it is new or reused.
                    adapter.setOnFollowerClickListener(new FollowListAdapter.onFollowerListener() {
                        @Override
                        public void onFollower(int contacts_id) { // 联系人
                            Intent i = new Intent(context, ContactsDetailActivity.class);
                            i.putExtra("contacts_id", contacts_id);
                            context.startActivity(i);
                        }
                    });
                    adapter.setOnItemReplyClickListener(new FollowListAdapter.onItemReplyListener() {
                        @Override
                        public void onReplyClick(int id,int replyto,View view) {

                            // 回复
                            if (view.getVisibility() == View.GONE) {
                                view.setVisibility(View.VISIBLE);
                            } else {
                                view.setVisibility(View.GONE);
                            }
                        }
                    });
                    adapter.setOnZanClickListener(new FollowListAdapter.onZanListener() {
                        @Override
                        public void onZan(int type, int id, View view) {
                            // Without a network the like tap is ignored silently and no request is
                            // sent.
                            if (NetWorkUtils.isNetworkAvailable(context)) {
                                requestForZan(type,id, view);
                            }
                        }
                    });
                    adapter.setOnReplyClickListener(new FollowListAdapter.onReplyListener() {
                        @Override
                        public void onReplyto(int id, View view) {
                            // Reply to the entry itself: replyerId is reset to 0 so that
                            // publishReply leaves out "replyTo". The passed view is hidden and the
                            // reply bar is opened with focus and the keyboard.
                            reply_et.setHint(context.getResources().getString(R.string.comments_xml));
                            followUpID =id;
                            replyerId =0;

                            if (view.getVisibility() ==View.VISIBLE) {
                                view.setVisibility(View.GONE);
                            }
                            reply_ll.setVisibility(View.VISIBLE);
                            // 添加焦点，弹出键盘
                            reply_et.setFocusable(true);
                            reply_et.setFocusableInTouchMode(true);
                            // 请求获得焦点
                            reply_et.requestFocus();
                            forceOpenSoftKeyboard(getActivity());
                        }
                    });
                    adapter.setOnReplySomeoneClickListener(new FollowListAdapter.onReplySomeoneListener() {
                        @Override
                        public void onReplySomeone(int id,int type, int replyerId,int replyerId2, String usernAme) {
                            // A type of 0 means replying to a user named in an existing reply; the
                            // hint becomes the reply prefix, the name and "：". Any other type
                            // takes the delete path.
                            if (type == 0) {
                                reply_et.setHint(context.getResources()
                                        .getString(R.string.reply)+usernAme+"："
                                );
                                followUpID =id;
                                PotentialActionFragment.this.replyerId =replyerId;
                                reply_ll.setVisibility(View.VISIBLE);
                                // 添加焦点，弹出键盘
                                reply_et.setFocusable(true);
                                reply_et.setFocusableInTouchMode(true);
                                // 请求获得焦点
                                reply_et.requestFocus();
                                forceOpenSoftKeyboard(getActivity());
                            } else {// 删除
                                // Stored before the dialog is shown, because the dialog's click
                                // handler reads mReplyId only when the user taps delete.
                                mReplyId = replyerId2;

                                // The dialog is built once and reused. Its delete handler reads
                                // mReplyId when tapped, so it always deletes the reply chosen most
                                // recently.
                                if (mDialog ==null) {
                                    View sheetView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_reply, null);
                                    sheetView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() { // 删除
                                        @Override
                                        public void onClick(View view) {
                                            deleteReply();
                                            mDialog.dismiss();
                                        }
                                    });
                                    sheetView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mDialog.dismiss();
                                        }
                                    });
                                    mDialog =createBottomDialog(context, sheetView);

                                }
                                mDialog.show();

                            }


                        }
                    });
                } else {
                    mListView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
            } else if (obj.code == 404) {
                // A code of 404 shows the server message, clears the stored "mobile", opens
                // LoginActivity and finishes the host activity when it is still attached.
                Toast.makeText(context, obj.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(context, "mobile", "");
                startActivity(new Intent(context, LoginActivity.class));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                // Any other non-zero code only shows the server message and leaves the list as it
                // is.
                Toast.makeText(context, obj.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * xUtils binds this method to the three view ids through the annotation once ViewUtils.inject
     * has run.
     */
    @OnClick({R.id.net_try, R.id.fba_publish, R.id.fba_send_reply})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                // 重试
                connectNet();
                break;
            case R.id.fba_publish:// 跟进
                Intent i = new Intent(context, AddFollowActivity.class);
                // Passes the customer id and name to AddFollowActivity, together with a marker
                // showing the call comes from this screen. onResume then reloads the list when the
                // user returns.
                i.putExtra("add_follow_customer_id", id);
                i.putExtra("from_customer_action", 1);
                i.putExtra("user_name",user_name);
                getActivity().startActivity(i);

                break;
            case R.id.fba_send_reply:// 点击发送回复

                publishReply();

                break;
        }
    }

    /**
     * 点赞（取消赞）
     *
     * @param type 0 点赞 1 取消点赞
     */
    private void requestForZan(int type, int id, final View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("followUpID", String.valueOf(id));
        // A type of 0 sends isCancel=0 and a type of 1 sends isCancel=1; any other type sends no
        // isCancel at all.
        if (type == 0) {
            params.put("isCancel", String.valueOf(0));
        } else if (type == 1) {
            params.put("isCancel", String.valueOf(1));
        }

        // Request codes 0, 1 and 2 are used for the like, reply and delete requests through the
        // same helper.
        com.fentevik.internet_of_things.httphelp.HttpUtils.requestNormalString(context, UrlConfig.BASE_URL + UrlConfig.COMMENT_LIKE, params, 0, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String result) {
                final CommonRespBean obj = JSON.parseObject(result, CommonRespBean.class);
                if (obj == null) {
                    return;
                }
                if (obj.code == 0) {
                    // On success the view passed in by the adapter is hidden, and the whole list
                    // is then reloaded to show the new like state.
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.GONE);
                    }
                    getData();

                } else {
                    Toast.makeText(context, obj.msg, Toast.LENGTH_SHORT).show();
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
     * 发送回复
     */
    private void publishReply() {
        // Disables the send button while the request runs. Every callback except the null-response
        // return switches it back on.
        CommonUtils.canClick(getActivity(), reply_btn, false);
        HashMap<String, String> params = new HashMap<>();

        params.put("followUpID", String.valueOf(followUpID));
        // With replyerId at 0 the reply belongs to followUpID alone; otherwise "replyTo" names the
        // user being answered.
        if (replyerId!=0) {
            params.put("replyTo", String.valueOf(replyerId));
        }
        params.put("content", reply_et.getText().toString().trim());

        com.fentevik.internet_of_things.httphelp.HttpUtils.requestNormalString(context, UrlConfig.BASE_URL + UrlConfig.COMMENT_REPLY, params, 1, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String result) {
                final CommonRespBean obj = JSON.parseObject(result, CommonRespBean.class);
                if (obj == null) {
                    return;
                }
                if (obj.code == 0) {
                    CommonUtils.canClick(getActivity(), reply_btn, true);

                    // Success clears the input, closes the reply bar and the keyboard, and reloads
                    // the list so the new reply appears.
                    reply_et.setText("");
                    reply_ll.setVisibility(View.GONE);
                    forceHideSoftKeyboard(context);
                    getData();

                } else {
                    CommonUtils.canClick(getActivity(), reply_btn, true);
                    Toast.makeText(context, obj.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int requestCode) {
                CommonUtils.canClick(getActivity(), reply_btn, true);

                // On error the typed text is also cleared and the bar closed, but the list is not
                // reloaded.
                reply_et.setText("");
                reply_ll.setVisibility(View.GONE);
                forceHideSoftKeyboard(context);
            }

            @Override
            public void failure() {
                CommonUtils.canClick(getActivity(), reply_btn, true);

                reply_et.setText("");
                reply_ll.setVisibility(View.GONE);
                forceHideSoftKeyboard(context);
            }
        });
    }

    /**
     * 删除回复
     */
    private void deleteReply() {
        HashMap<String, String> params = new HashMap<>();
        // Sends the id stored when the delete dialog was opened. Only a code 0 response triggers a
        // reload; error and failure do nothing.
        params.put("id", String.valueOf(mReplyId));

        com.fentevik.internet_of_things.httphelp.HttpUtils.requestNormalString(context, UrlConfig.BASE_URL + UrlConfig.COMMENT_DELETEREPLY, params, 2, new HttpCallBackListener() {
            @Override
            public void success(int requestCode, String result) {
                final CommonRespBean obj = JSON.parseObject(result, CommonRespBean.class);
                if (obj == null) {
                    return;
                }
                if (obj.code == 0) {
                    getData();

                } else {
                    Toast.makeText(context, obj.msg, Toast.LENGTH_SHORT).show();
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
     * 底部dialog
     */
    private Dialog createBottomDialog(Context context, View sheetView) {
        Dialog dialog = new Dialog(context, R.style.BoDialog);

        // requestWindowFeature 必须在 setContentView 之前调用
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(true); //外部点击取消

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimFromBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog sits at the bottom of the screen and spans the full display width taken from
        // the display metrics.
        lp.gravity = Gravity.BOTTOM; //底部

        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        lp.width = metrics.widthPixels;

        window.setAttributes(lp);
        return dialog;
    }

    /**
     * 强制打开软件盘
     */
    private void forceOpenSoftKeyboard(Context context
    ) {

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
        //这里给它设置了弹出和隐藏的标志
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 强制隐藏软件盘
     */
    private void forceHideSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Any view in the window can supply the token; reply_ll is used because it belongs to
            // this window.
            imm.hideSoftInputFromWindow(reply_ll.getWindowToken(), 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the adapter means the next parseData after reattaching builds a new adapter for
        // the list.
        context = null;
        adapter = null;
    }
}
