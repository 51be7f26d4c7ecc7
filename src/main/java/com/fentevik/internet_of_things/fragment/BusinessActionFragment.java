/*
 * Shows the follow-up records of one business (its id comes from the host activity's intent) in a
 * pull-to-refresh list, and lets the user like them, reply to them, delete replies and open the
 * screen that adds a follow-up. onCreateView injects the views and calls init, which wires the
 * text, scroll, keyboard-layout and refresh listeners. Each onResume runs connectNet, which
 * fetches the list through getData and the business status through getFollowStatus. parseData
 * rebuilds mList and the adapter and binds the adapter's callbacks. The like, reply and delete
 * requests each call getData again after the server reports success. Reply state (followUpID,
 * replyerId, mReplyId) is written by those callbacks and read later by publishReply and
 * deleteReply, and every network callback first checks that context is still set.
 */
package com.fentevik.internet_of_things.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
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
import com.fentevik.internet_of_things.bean.BusinessDetailBean;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.FollowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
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
import java.util.Map;

public class BusinessActionFragment extends Fragment {

    /**
     * These fields are filled by ViewUtils.inject in onCreateView, so they are null until then and
     * must not be touched earlier.
     */
    @ViewInject(R.id.fba_lv)
    private ListView mListView;
    @ViewInject(R.id.fba_publish)
    private TextView publish;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.fba_nodata_rl)
    private RelativeLayout nodata;
    /**
     * Reply input bar; its visibility is the shared state that the scroll listener, the global
     * layout listener and the reply callbacks all read or change.
     */
    @ViewInject(R.id.fba_reply_ll)
    private LinearLayout reply_ll;
    @ViewInject(R.id.fba_send_reply)
    private TextView reply_btn;
    @ViewInject(R.id.fba_reply_et)
    private EditText reply_et;

    private View mRoot;
    private Context context;
    private String uid;
    private String token;
    /**
     * Business id read from the "business_id" intent extra (0 when absent); sent as "bid" for the
     * list and as "id" for the detail request.
     */
    private int id;
    private String user_name;
    /**
     * Follow-up the next reply targets; set by the reply callbacks in parseData and read by
     * publishReply.
     */
    private int followUpID;
    /**
     * 0 means the reply has no addressee, and publishReply then leaves out the "replyTo"
     * parameter.
     */
    private int replyerId;//被回复人的id
    /**
     * Backing list handed to the adapter; it is cleared and refilled on every successful parse, so
     * each response replaces the shown items rather than adding to them.
     */
    private List<FollowListBean.FollowListDetail.FollowList> mList = new ArrayList<>();
    private FollowListAdapter adapter;
    /**
     * Last successful list response; stays null until the first one, which keeps the global layout
     * listener from showing the publish button too early.
     */
    private FollowListBean bean;
    /**
     * Business status from the detail request, forwarded to AddFollowActivity; it stays 0 if that
     * request has not succeeded.
     */
    private int status;
    /**
     * Set to true by pull-to-refresh and false by load-more; while true, parseData throws the
     * adapter away so a new one is built. It is not reset after use.
     */
    private boolean isDown;

    /**
     * Delete dialog, built on first use and reused afterwards.
     */
    private Dialog mDialog;
    /**
     * Reply id the delete dialog acts on; written just before the dialog is shown.
     */
    private int mReplyId;

    public BusinessActionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached so callbacks can use it; onDetach sets it back to null, which is what the null
        // checks in the network callbacks test.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_action, container, false);
        // Must run before init and the gif lookup, since both use injected fields.
        ViewUtils.inject(this, view);
        CustomGifView mGif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        mGif.setMovieResource(R.drawable.loading_gif);
        init();
        return view;
    }

    /**
     * With a network, the list is emptied and two requests go out; the loading view is hidden
     * later in getData's callbacks. Without one, only the no-network panel stays visible and list,
     * loading and no-data views are hidden.
     */
    private void connectNet() {
        boolean netState = NetWorkUtils.isNetworkAvailable(context);
        if (netState) {
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mList.clear();
            getData();
            getFollowStatus();
        } else {
            loading.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BusinessActionFragment");
        // Runs on every resume, so coming back from the add-follow or contact screen reloads the
        // list and the status.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BusinessActionFragment");
    }

    private void init() {
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // Falls back to 0 when the extra is missing, and that 0 is then sent as the business id.
        id = getActivity().getIntent().getIntExtra("business_id", 0);
        user_name = getActivity().getIntent().getStringExtra("business_cName");
        // The send button is enabled only when the trimmed text is non-empty; for example, input
        // of only spaces trims to length 0 and leaves it disabled.
        reply_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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
        // Touch scrolling and flinging both close the keyboard and the reply bar, so a reply that
        // is left unfinished is dismissed; the idle state changes nothing.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //滑动中
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        forceHideSoftKeyboard(getActivity());
                        if (reply_ll.getVisibility() == View.VISIBLE) {
                            reply_ll.setVisibility(View.GONE);
                        }
                        break;
                    //惯性滑动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        forceHideSoftKeyboard(getActivity());
                        if (reply_ll.getVisibility() == View.VISIBLE) {
                            reply_ll.setVisibility(View.GONE);
                        }
                        break;
                    //静止
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The decor view's layout changes are used to tell when the soft keyboard opens or closes.
        mRoot = getActivity().getWindow().getDecorView();
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // Layout events can still arrive after the fragment has left its activity; this
                // check stops the handler before it touches the window.
                if (getActivity() == null) return;
                mRoot.getWindowVisibleDisplayFrame(r);
                //计算出被软键盘遮挡的高度
                int displayHight = mRoot.getRootView().getHeight() - r.bottom;
                // While the reply bar is shown, the publish button is hidden both when the
                // keyboard is open (over 100 px) and when it is fully closed (0). Heights from 1
                // to 100 change nothing. With the bar gone, the button reappears only if the last
                // response allowed it.
                if (reply_ll.getVisibility() == View.VISIBLE && displayHight > 100) {
                    publish.setVisibility(View.GONE);
                    reply_ll.setVisibility(View.VISIBLE);
                } else if (reply_ll.getVisibility() == View.VISIBLE && displayHight == 0) {
                    //当前软键盘没显示，并且当前reply_ll显示
                    publish.setVisibility(View.GONE);
                    reply_ll.setVisibility(View.VISIBLE);
                } else if (reply_ll.getVisibility() == View.GONE && bean != null
                        && bean.data.isShowPublishButton == 1) {
                    publish.setVisibility(View.VISIBLE);
                }
            }
        });
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableLoadmore(false);
        // The spinner is closed after a fixed 1300 ms, whether or not the reload has answered by
        // then.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉重新加载
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDown = true;
                getData();
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1300);
            }
        });
        // Load-more requests the same full list as refresh; only the isDown flag differs, so the
        // existing adapter is updated instead of replaced.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//加载更多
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

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("bid", String.valueOf(id));
        // The loading view is hidden before the context check, so it is hidden even when the
        // fragment has already detached.
        HttpUtils.requestNormalString(getActivity(), UrlConfig.BASE_URL + UrlConfig.FOLLOWUP_LIST, map, 0, new HttpCallBackListener() {
            @Override
            public void success(int i, String json) {
                loading.setVisibility(View.GONE);
                if (context == null) return;
                parseData(json);
            }

            @Override
            public void error(int i) {
                loading.setVisibility(View.GONE);
                if (context == null) return;
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure() {
                loading.setVisibility(View.GONE);
                if (context == null) return;
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The JSON is parsed twice: first as CommonRespBean to read code and msg, then, on code 0, as
     * FollowListBean for the data. Code 404 sends the user to login, and any other code only shows
     * the server message.
     */
    protected void parseData(String json) {
        CommonRespBean bean = JSON.parseObject(json, CommonRespBean.class);
        if (bean.code == 0) {
            this.bean = JSON.parseObject(json, FollowListBean.class);
            // Values other than 0 and 1 leave the button's current visibility unchanged.
            if (this.bean.data.isShowPublishButton == 0) {
                publish.setVisibility(View.GONE);
            } else if (this.bean.data.isShowPublishButton == 1) {
                publish.setVisibility(View.VISIBLE);
            }

            mList.clear();
            // After a pull-to-refresh a new adapter is created and set on the list; otherwise the
            // existing one is given the refilled list through update.
            if (isDown) {
                adapter = null;
            }
            if (this.bean.data.list.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                mList.addAll(this.bean.data.list);
                if (adapter == null) {
                    adapter = new FollowListAdapter(context, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mList);
                }
                // Listeners are attached again on every parse because the adapter may have just
                // been recreated.
                adapter.setOnFollowerClickListener(new FollowListAdapter.onFollowerListener() {
                    @Override
                    public void onFollower(int contacts_id) {
                        Intent contactListIntent = new Intent(context, ContactsDetailActivity.class);
                        contactListIntent.putExtra("contacts_id", contacts_id);
                        context.startActivity(contactListIntent);
                    }
                });

                // Only toggles the visibility of the view the adapter passes in; no request is
                // made.
                adapter.setOnItemReplyClickListener(new FollowListAdapter.onItemReplyListener() {
                    @Override
                    public void onReplyClick(int position, int followUpId, View view) {
                        if (view.getVisibility() == View.GONE) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                });


                // With no network the tap does nothing and shows no message.
                adapter.setOnZanClickListener(new FollowListAdapter.onZanListener() {
                    @Override
                    public void onZan(int position, int id, View view) {
                        if (NetWorkUtils.isNetworkAvailable(context)) {
                            requestForZan(position, id, view);
                        }
                    }
                });

                // The reply goes to the whole follow-up: replyerId is reset to 0 so no addressee
                // is sent. The view passed in is hidden, then the bar is shown, the input is
                // focused and the keyboard is opened.
                adapter.setOnReplyClickListener(new FollowListAdapter.onReplyListener() {
                    @Override
                    public void onReplyto(int position, View view) {
                        reply_et.setHint(context.getResources().getString(R.string.comments_xml));
                        followUpID = position;
                        replyerId = 0;
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);
                        }
                        reply_ll.setVisibility(View.VISIBLE);
                        reply_et.setFocusable(true);
                        reply_et.setFocusableInTouchMode(true);
                        reply_et.requestFocus();
                        forceOpenSoftKeyboard(getActivity());
                    }
                });

                // Type 0 starts a reply addressed to userName. Any other type opens the delete
                // dialog for replyId instead.
                adapter.setOnReplySomeoneClickListener(new FollowListAdapter.onReplySomeoneListener() {
                    @Override
                    public void onReplySomeone(int followUpId, int type, int replyPosition, int replyId, String userName) {
                        if (type == 0) {
                            reply_et.setHint(context.getResources().getString(R.string.reply) + userName + "：");
                            followUpID = followUpId;
                            replyerId = replyPosition;
                            reply_ll.setVisibility(View.VISIBLE);
                            reply_et.setFocusable(true);
                            reply_et.setFocusableInTouchMode(true);
                            reply_et.requestFocus();
                            forceOpenSoftKeyboard(getActivity());
                        } else {
                            mReplyId = replyId;
                            // The click handlers read mReplyId when tapped, so the reused dialog
                            // always deletes the reply most recently chosen.
                            if (mDialog == null) {
                                View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_reply, null);
                                contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteReply();
                                        mDialog.dismiss();
                                    }
                                });
                                contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                    }
                                });
                                mDialog = createBottomDialog(context, contentView);
                            }
                            mDialog.show();
                        }

                    }
                });
            } else {
                // An empty list shows the no-data panel in place of the list.
                mListView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        } else if (bean.code == 404) {
            Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Position 0 sends isCancel=0 and position 1 sends isCancel=1; any other value sends no
     * isCancel. On success the passed view is hidden and the list reloads; on error or failure
     * nothing is shown.
     */
    private void requestForZan(final int position, int id, final View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("followUpID", String.valueOf(id));
        if (position == 0) {
            map.put("isCancel", String.valueOf(0));
        } else if (position == 1) {
            map.put("isCancel", String.valueOf(1));
        }
        HttpUtils.requestNormalString(context, UrlConfig.BASE_URL + UrlConfig.COMMENT_LIKE, map, 0, new HttpCallBackListener() {
            @Override
            public void success(int i, String s) {
                CommonRespBean bean = JSON.parseObject(s, CommonRespBean.class);
                if (bean == null || context == null) {
                    return;
                }
                if (bean.code == 0) {
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.GONE);
                    }
                    getData();
                } else {
                    Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int i) {

            }

            @Override
            public void failure() {

            }
        });
    }


    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already open
     * closes it.
     */
    private void forceOpenSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hides the keyboard through the reply bar's window token, and only while the input method
     * reports itself active.
     */
    private void forceHideSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(reply_ll.getWindowToken(), 0);
        }
    }

    /**
     * Only a code-0 response updates status; other codes keep the previous value and show no
     * message.
     */
    private void getFollowStatus() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        HttpUtils.requestNormalString(getActivity(), UrlConfig.BASE_URL + UrlConfig.BUSINESS_DETAIL, map, 0, new HttpCallBackListener() {
            @Override
            public void success(int i, String s) {
                CommonRespBean respBean = JSON.parseObject(s, CommonRespBean.class);
                if (respBean.code == 0) {
                    BusinessDetailBean bean = JSON.parseObject(s, BusinessDetailBean.class);
                    status = bean.data.info.status;
                }
            }

            @Override
            public void error(int i) {
                if (context == null) return;
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure() {
                if (context == null) return;
                Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * xUtils binds these three view ids to this method during injection.
     */
    @OnClick({R.id.fba_publish, R.id.fba_send_reply, R.id.net_try})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_try:
                connectNet();
                break;
            case R.id.fba_publish:
                //生意跟进
                Intent publishIntent = new Intent(context, AddFollowActivity.class);
                publishIntent.putExtra("add_follow_business_id", this.id);
                publishIntent.putExtra("business_status", this.status);
                publishIntent.putExtra("user_name", this.user_name);
                // Started from the activity with request code 5, so the result reaches the host
                // activity rather than this fragment.
                getActivity().startActivityForResult(publishIntent, 5);
                break;
            case R.id.fba_send_reply:
                //回复
                publishReply();
                break;
        }
    }

    /**
     * The send button is locked before the request and unlocked in every callback. On success the
     * input is cleared, the bar closes and the list reloads. On a server error code the typed text
     * is kept and the message shown. On network error or failure the text is discarded and the bar
     * closed.
     */
    private void publishReply() {
        CommonUtils.canClick(getActivity(), reply_btn, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("followUpID", String.valueOf(followUpID));
        // With replyerId 0 no "replyTo" parameter is sent, so the reply is posted to the follow-up
        // itself.
        if (replyerId != 0) {
            map.put("replyTo", String.valueOf(replyerId));
        }
        map.put("content", reply_et.getText().toString().trim());
        HttpUtils.requestNormalString(context, UrlConfig.BASE_URL + UrlConfig.COMMENT_REPLY, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int i, String s) {
                CommonRespBean bean = JSON.parseObject(s, CommonRespBean.class);
                if (bean == null || context == null) {
                    return;
                }
                if (bean.code == 0) {
                    CommonUtils.canClick(getActivity(), reply_btn, true);
                    reply_et.setText("");
                    reply_ll.setVisibility(View.GONE);
                    forceHideSoftKeyboard(context);
                    getData();
                } else {
                    CommonUtils.canClick(getActivity(), reply_btn, true);
                    Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int i) {
                if (context == null) return;
                CommonUtils.canClick(getActivity(), reply_btn, true);
                reply_et.setText("");
                reply_ll.setVisibility(View.GONE);
                forceHideSoftKeyboard(context);
            }

            @Override
            public void failure() {
                if (context == null) return;
                CommonUtils.canClick(getActivity(), reply_btn, true);
                reply_et.setText("");
                reply_ll.setVisibility(View.GONE);
                forceHideSoftKeyboard(context);
            }
        });
    }

    /**
     * Deletes the reply stored in mReplyId and reloads on success; a server error shows its
     * message, and network errors are ignored.
     */
    private void deleteReply() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(mReplyId));
        HttpUtils.requestNormalString(context, UrlConfig.BASE_URL + UrlConfig.COMMENT_DELETEREPLY, map, 2, new HttpCallBackListener() {
            @Override
            public void success(int i, String s) {
                CommonRespBean bean = JSON.parseObject(s, CommonRespBean.class);
                if (bean == null || context == null) {
                    return;
                }
                if (bean.code == 0) {
                    getData();
                } else {
                    Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(int i) {

            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Builds a title-less dialog anchored to the bottom of the screen that slides in with
     * AnimFromBottom and closes when touched outside.
     */
    private Dialog createBottomDialog(Context context, View contentView) {
        final Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.AnimFromBottom);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        DisplayMetrics dm = new DisplayMetrics();
        w.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is set to the display's pixel width so the dialog spans the whole screen.
        lp.width = dm.widthPixels;
        w.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDetach() {
        // The context and adapter are released here so they do not outlive the activity. Callbacks
        // that arrive later return without touching them.
        super.onDetach();
        context = null;
        // A null adapter here means parseData builds a fresh one if the fragment is attached
        // again.
        adapter = null;
    }
}
