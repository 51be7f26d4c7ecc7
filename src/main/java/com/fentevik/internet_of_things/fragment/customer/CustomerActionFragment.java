/*
 * Shows a customer's follow-up records in a pull-to-refresh list, loaded by the customer id taken
 * from the host activity's intent and rebuilt from each server response. onResume calls
 * connectNet, which either starts getData or shows the no-network panel; getData's success
 * callback hands the raw JSON to parseData, which refills mList, creates or updates the adapter
 * and wires the adapter's callbacks. Those callbacks open detail screens, send a like or unlike,
 * open the bottom reply bar, or show a delete dialog. Replies, likes and deletions each post to
 * the server and, on a zero response code, call getData again. The fields followUpID, replyerId
 * and mReplyId carry the target chosen in a callback to the later publishReply or deleteReply
 * call.
 */
package com.fentevik.internet_of_things.fragment.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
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

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.AddFollowActivity;
import com.fentevik.internet_of_things.activity.AddedActivity;
import com.fentevik.internet_of_things.activity.BusinessDetailActivity;
import com.fentevik.internet_of_things.activity.ContactsDetailActivity;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.FollowListNewAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.FollowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderDetailActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the nine-photo layout delegate so image taps reach onClickNinePhotoItem, and the
 * EasyPermissions callbacks so a storage permission request can lead back into the photo preview.
 */
@SuppressWarnings("deprecation")
public class CustomerActionFragment extends Fragment implements BGANinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;
    /**
     * Last nine-photo layout the user tapped, set in onClickNinePhotoItem before
     * photoPreviewWrapper reads its items; null until the first tap.
     */
    private BGANinePhotoLayout mNinePhotoLayout;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.fba_lv)
    private ListView mListView;
    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.fba_nodata_rl)
    private RelativeLayout noData;
    @ViewInject(R.id.fba_publish)
    private TextView publish;
    @ViewInject(R.id.fba_reply_ll)
    private LinearLayout reply_ll;
    @ViewInject(R.id.fba_reply_et)
    private EditText reply_et;
    @ViewInject(R.id.fba_send_reply)
    private TextView reply_btn;
    /**
     * Backing list shared with the adapter; parseData clears and refills it from each successful
     * response, so it holds only the latest records.
     */
    private List<FollowListBean.FollowListDetail.FollowList> mList = new ArrayList<>();
    private Context context;
    private String uid;
    private String token;
    /**
     * Customer id from the host intent's user_id extra, defaulting to 0; sent as cid when loading
     * and as add_follow_customer_id when opening the publish screen.
     */
    private int id;
    /**
     * Most recent successful response; the layout listener reads its isShowPublishButton flag, and
     * skips that check while the field is still null before the first parse.
     */
    private FollowListBean bean;
    /**
     * True for pull-to-refresh and false for load-more; when true, parseData drops the adapter so
     * a fresh one is set on the list.
     */
    private boolean isDown;
    private FollowListNewAdapter apter;
    /**
     * followUpID and replyerId are chosen by the reply callbacks and read by publishReply, where
     * replyerId 0 means a comment on the record with no replyTo; mReplyId is set before the delete
     * dialog opens and read by deleteReply.
     */
    private int followUpID, replyerId,mReplyId;
    /**
     * Window decor view whose layout changes are watched to infer whether the soft keyboard is
     * showing.
     */
    private View mRoot;
    private String user_name;
    /**
     * Delete confirmation dialog, built on the first delete request and reused for later ones.
     */
    private Dialog mDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached for the callbacks; onDetach sets it back to null, and the reply callbacks check
        // for that before touching views.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_action, container, false);
        // Injection has to run before init, because init registers listeners on the @ViewInject
        // fields; it also binds the @OnClick handler.
        ViewUtils.inject(this, view);
        // The loading panel carries an animated gif and is hidden by the first response, a request
        // error, or a failed network check.
        CustomGifView gifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        gifView.setMovieResource(R.drawable.loading_gif);
        init();
        return view;
    }

    /**
     * 检测网络
     */
    private void connectNet() {
        // With a network, old records are cleared and a load starts whose callback hides the
        // loading panel; without one, the loading panel is hidden here and the retry panel
        // replaces the list.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            mList.clear();
            no_net.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CustomerActionFragment");
        // Reloading on every resume picks up records changed in screens opened from this list once
        // the user returns.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session begun by the onPageStart call in onResume.
        MobclickAgent.onPageEnd("CustomerActionFragment");
    }

    /**
     * 初始化
     */
    private void init() {
        // Stored credentials are read with an empty-string default when absent.
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        // When the user_id extra is missing the id is 0, which is then sent to the server as cid
        // 0.
        id = getActivity().getIntent().getIntExtra("user_id", 0);
        user_name = getActivity().getIntent().getStringExtra("user_name");
        reply_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only for non-blank text, so whitespace alone cannot
                // be posted; this matches the trimmed content that publishReply sends.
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
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch scroll or a fling hides the keyboard and the reply bar, leaving the
                // chosen reply target in the fields; the idle state changes nothing.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        forceHideSoftKeyboard(getActivity());
                        if (reply_ll.getVisibility() == View.VISIBLE) {
                            reply_ll.setVisibility(View.GONE);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        forceHideSoftKeyboard(getActivity());
                        if (reply_ll.getVisibility() == View.VISIBLE) {
                            reply_ll.setVisibility(View.GONE);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mRoot = getActivity().getWindow().getDecorView();
        // Runs on every layout pass of the window and infers the soft keyboard from how far the
        // visible frame's bottom sits above the root view's height.
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The listener stays registered on the activity's decor view and can fire once
                // this fragment is detached; returning early avoids using a missing activity.
                if (getActivity() == null) {
                    return;
                }
                mRoot.getWindowVisibleDisplayFrame(r);
                // Example: a 1920-pixel root with the visible frame ending at 1100 gives 820, read
                // as keyboard open; when the frame reaches the root bottom the difference is 0.
                int heightDiff = mRoot.getRootView().getHeight() - r.bottom;
                // While the reply bar is open, with a difference over 100 pixels or exactly 0, the
                // publish button stays hidden; once the bar is gone the button returns only if the
                // last response allowed publishing. A difference from 1 to 100 with the bar open
                // changes nothing.
                if (reply_ll.getVisibility() == View.VISIBLE && heightDiff > 100) {
                    publish.setVisibility(View.GONE);
                    reply_ll.setVisibility(View.VISIBLE);
                } else if (reply_ll.getVisibility() == View.VISIBLE && heightDiff == 0) {
                    publish.setVisibility(View.GONE);
                    reply_ll.setVisibility(View.VISIBLE);
                } else if (reply_ll.getVisibility() == View.GONE && bean != null && bean.data.isShowPublishButton == 1) {
                    publish.setVisibility(View.VISIBLE);
                }
            }
        });

        // A footer is set while load-more is disabled just below, so the load-more listener stays
        // idle unless that flag is turned on.
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new FalsifyFooter(context));
        mRefreshLayout.setEnableLoadmore(false);    //是否启用上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // isDown must be set before getData so parseData, run from the response callback,
                // knows to replace the adapter.
                isDown = true;
                getData();
                // The header is closed after a fixed 1300 ms rather than on the response, so it
                // can close before or after the data arrives.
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
     * 获取跟进记录
     */
    private void getData() {
        // Sends only the customer id; on success the raw string goes to parseData, and on error
        // the list is swapped for the retry panel while mList keeps whatever it held.
        final String url = UrlConfig.BASE_URL + UrlConfig.FOLLOWUP_LIST;
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", String.valueOf(id));
        HttpUtils.requestNormalString2(context, url, map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int code, String data) {
                loading.setVisibility(View.GONE);
                parseData(data);
            }

            @Override
            public void error(HttpException e) {
                loading.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 解析数据
     *
     * @param result
     */
    protected void parseData(String result) {
        try {
            CommonUtils.e("test", result);
            // The response is parsed twice: first as CommonRespBean for code and msg, then, only
            // for code 0, as FollowListBean for the records. Any exception during parsing,
            // including a missing data or list field, ends in the catch below and leaves the views
            // as they were.
            CommonRespBean common = JSON.parseObject(result, CommonRespBean.class);
            if (common.code == 0) {
                bean = JSON.parseObject(result, FollowListBean.class);
                // isShowPublishButton 0 hides and 1 shows the publish button; any other value
                // leaves its visibility unchanged.
                if (bean.data.isShowPublishButton == 0) {
                    publish.setVisibility(View.GONE);
                } else if (bean.data.isShowPublishButton == 1) {
                    publish.setVisibility(View.VISIBLE);
                }
                // Each successful response replaces all records; the adapter survives only when
                // isDown is false, and then receives the refilled list through update.
                mList.clear();
                if (isDown) {
                    apter = null;
                }
                // An empty list swaps in the no-data panel, and the existing adapter, if any,
                // still holds the now-cleared mList.
                if (bean.data.list.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    mList.addAll(bean.data.list);
                    if (apter == null) {
                        apter = new FollowListNewAdapter(context, mList, this);
                        mListView.setAdapter(apter);
                    } else {
                        apter.update(mList);
                    }
                    // Every listener is set again on each response, replacing the ones from the
                    // previous parse.
                    apter.setOnToDetailClickListener(new FollowListNewAdapter.on2DetailListener() {
                        @Override
                        public void on2Detail(int businessType, String id) {
                            // businessType 0 opens the business screen with the id parsed to an
                            // Integer, so a non-numeric id throws NumberFormatException in this
                            // click handler; any other type passes the id string as order_id.
                            if (0 == businessType) {
                                Intent intent = new Intent(context, BusinessDetailActivity.class);
                                intent.putExtra("business_id", Integer.valueOf(id));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, OrderDetailActivity.class);
                                intent.putExtra("order_id", id);
                                startActivity(intent);
                            }
                        }
                    });
                    apter.setOnToAddedClickListener(new FollowListNewAdapter.OnAddedListener() {
                        @Override
                        public void on2Added(FollowListBean.FollowListDetail.FollowList mList) {
                            // The tapped record is passed whole as a Parcelable under the
                            // followItem key.
                            Intent add = new Intent(context, AddedActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("followItem", mList);
                            add.putExtras(bundle);
                            context.startActivity(add);
                        }
                    });
                    apter.setOnFollowerClickListener(new FollowListNewAdapter.onFollowerListener() {
                        @Override
                        public void onFollower(int contactsId) {
                            Intent intent_to = new Intent(context, ContactsDetailActivity.class);
                            intent_to.putExtra("contacts_id", contactsId);
                            context.startActivity(intent_to);
                        }
                    });
                    apter.setOnItemReplyClickListener(new FollowListNewAdapter.onItemReplyListener() {
                        @Override
                        public void onReplyClick(int followUpID, int replyerId, View layout) {
                            // Only toggles the row's own layout; the reply target fields are left
                            // as they are.
                            if (layout.getVisibility() == View.GONE) {
                                layout.setVisibility(View.VISIBLE);
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        }
                    });
                    apter.setOnZanClickListener(new FollowListNewAdapter.onZanListener() {
                        @Override
                        public void onZan(int isCancel, int followUpID, View layout) {
                            // Without a network the like tap is dropped with no message.
                            boolean isNetAvailable = NetWorkUtils.isNetworkAvailable(context);
                            if (isNetAvailable) {
                                requestForZan(isCancel, followUpID, layout);
                            }
                        }
                    });
                    apter.setOnReplyClickListener(new FollowListNewAdapter.onReplyListener() {
                        @Override
                        public void onReplyto(int followUpID, View lay) {
                            // Commenting on the record itself: replyerId is reset to 0 so
                            // publishReply sends no replyTo, and the row's layout is closed before
                            // the bar opens and the keyboard is raised.
                            reply_et.setHint(context.getResources().getString(R.string.comments_xml));
                            CustomerActionFragment.this.followUpID = followUpID;
                            replyerId = 0;
                            if (lay.getVisibility() == View.VISIBLE) {
                                lay.setVisibility(View.GONE);
                            }
                            reply_ll.setVisibility(View.VISIBLE);
                            reply_et.setFocusable(true);
                            reply_et.setFocusableInTouchMode(true);
                            reply_et.requestFocus();
                            forceOpenSoftKeyboard(getActivity());
                        }
                    });
                    apter.setOnReplySomeoneClickListener(new FollowListNewAdapter.onReplySomeoneListener() {
                        @Override
                        public void onReplySomeone(int followUpID, int type, int replyerId, int replyId, String replyer) {
                            // type 0 starts a reply to the named person and stores their id for
                            // replyTo; any other type is handled as a request to delete that
                            // reply.
                            if (type == 0) {
                                reply_et.setHint(context.getResources().getString(R.string.reply) + replyer + "：");
                                CustomerActionFragment.this.followUpID = followUpID;
                                CustomerActionFragment.this.replyerId = replyerId;
                                reply_ll.setVisibility(View.VISIBLE);
                                reply_et.setFocusable(true);
                                reply_et.setFocusableInTouchMode(true);
                                reply_et.requestFocus();
                                forceOpenSoftKeyboard(getActivity());
                            } else {
                                // 删除
                                mReplyId = replyId;
                                // Built on the first delete and reused; its delete button reads
                                // mReplyId when clicked, so it acts on the reply chosen last.
                                if(mDialog == null){
                                    View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_delete_reply, null);
                                    inflate.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The request is started before dismissing;
                                            // deleteReply does not depend on the dialog.
                                            deleteReply();
                                            mDialog.dismiss();
                                        }
                                    });
                                    inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mDialog.dismiss();
                                        }
                                    });
                                    mDialog = createBottomDialog(context, inflate);
                                }
                                mDialog.show();
                            }

                        }
                    });
                } else {
                    mListView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
            } else if (common.code == 404) {
                Toast.makeText(context, common.msg, Toast.LENGTH_SHORT).show();
                SharedPreferencesUtils.saveParam(context, "mobile", "");
                startActivity(new Intent(context, LoginActivity.class));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                Toast.makeText(context, common.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击事件
    @OnClick({R.id.fba_send_reply, R.id.fba_publish, R.id.net_try})
    public void onClick(View v) {
        // fba_publish opens AddFollowActivity with the customer id, from_customer_action 1 and the
        // customer name; fba_send_reply posts the typed reply; net_try reruns the network check.
        switch (v.getId()) {
            case R.id.fba_publish:
                // 新建跟进记录
                Intent add_follow = new Intent(context, AddFollowActivity.class);
                add_follow.putExtra("add_follow_customer_id", id);
                add_follow.putExtra("from_customer_action", 1);
                add_follow.putExtra("user_name", user_name);
                getActivity().startActivity(add_follow);
                break;
            case R.id.fba_send_reply:
                publishReply();
                break;
            case R.id.net_try:
                connectNet();
                break;
        }
    }

    /**
     * 评论,点赞
     *
     * @param isCancel   0赞 1取消
     * @param followUpID 跟进单ID
     */
    private void requestForZan(int isCancel, int followUpID, final View layout) {
        final String url = UrlConfig.BASE_URL + UrlConfig.COMMENT_LIKE;
        final HashMap<String, String> map = new HashMap<>();
        map.put("followUpID", String.valueOf(followUpID));
        // Only 0 and 1 are sent as isCancel; any other value leaves the parameter out of the
        // request.
        if (isCancel == 0) {
            map.put("isCancel", String.valueOf(0));
        } else if (isCancel == 1) {
            map.put("isCancel", String.valueOf(1));
        }
        HttpUtils.requestNormalString(context, url, map, 0, new HttpCallBackListener() {
            @Override
            public void success(int code, String data) {
                // A null parse result is ignored; on code 0 the row's layout is closed and the
                // whole list reloaded, so the new state comes from the server rather than a local
                // change.
                CommonRespBean common = JSON.parseObject(data, CommonRespBean.class);
                if (common == null) {
                    return;
                }
                if (common.code == 0) {
                    if (layout.getVisibility() == View.VISIBLE) {
                        layout.setVisibility(View.GONE);
                    }
                    getData();
                } else {
                    Toast.makeText(context, common.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure() {

            }

            @Override
            public void error(int code) {

            }
        });
    }

    /**
     * 评论回复
     */
    private void publishReply() {
        // The send button is disabled first so the same reply cannot be sent twice while the
        // request runs; each callback enables it again unless the context has been cleared or the
        // success response parses to null.
        CommonUtils.canClick(getActivity(), reply_btn, false);
        final String url = UrlConfig.BASE_URL + UrlConfig.COMMENT_REPLY;
        final HashMap<String, String> map = new HashMap<>();
        map.put("followUpID", String.valueOf(followUpID));
        // replyerId 0 marks a comment on the record, so replyTo is added only when replying to a
        // person.
        if (replyerId != 0) {
            map.put("replyTo", String.valueOf(replyerId));
        }
        map.put("content", reply_et.getText().toString().trim());
        HttpUtils.requestNormalString(context, url, map, 1, new HttpCallBackListener() {
            @Override
            public void success(int code, String data) {
                CommonRespBean common = JSON.parseObject(data, CommonRespBean.class);
                // context is null after onDetach, so this return keeps a late response from
                // touching the detached fragment's views.
                if (common == null || context == null) {
                    return;
                }
                // On code 0 the input is cleared, the bar closed and the list reloaded; on a
                // non-zero code the typed text stays so the user can send again.
                if (common.code == 0) {
                    CommonUtils.canClick(getActivity(), reply_btn, true);
                    reply_et.setText("");
                    reply_ll.setVisibility(View.GONE);
                    forceHideSoftKeyboard(context);
                    getData();
                } else {
                    CommonUtils.canClick(getActivity(), reply_btn, true);
                    Toast.makeText(context, common.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure() {
                // Failure and error reset the input and bar as success does but skip the reload,
                // so the typed text is discarded.
                if (context == null) {
                    return;
                }
                CommonUtils.canClick(getActivity(), reply_btn, true);
                reply_et.setText("");
                reply_ll.setVisibility(View.GONE);
                forceHideSoftKeyboard(context);
            }

            @Override
            public void error(int code) {
                if (context == null) {
                    return;
                }
                CommonUtils.canClick(getActivity(), reply_btn, true);
                reply_et.setText("");
                reply_ll.setVisibility(View.GONE);
                forceHideSoftKeyboard(context);
            }
        });
    }

    /**
     * 删除评论
     */
    private void deleteReply() {
        final String url = UrlConfig.BASE_URL + UrlConfig.COMMENT_DELETEREPLY;
        final HashMap<String, String> map = new HashMap<>();
        // Sends only the reply id saved when the delete option was chosen; a zero response code
        // triggers a full reload.
        map.put("id", String.valueOf(mReplyId));
        HttpUtils.requestNormalString(context, url, map, 2, new HttpCallBackListener() {
            @Override
            public void success(int code, String data) {
                CommonRespBean common = JSON.parseObject(data, CommonRespBean.class);
                if (common == null) {
                    return;
                }
                if (common.code == 0) {
                    getData();

                } else {
                    Toast.makeText(context, common.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure() {

            }

            @Override
            public void error(int code) {

            }
        });
    }

    /**
     * 删除评论的 Dialog
     */
    private Dialog createBottomDialog(Context context, View layout) {
        // Builds an untitled dialog pinned to the bottom, as wide as the display, with a slide-in
        // animation style; tapping outside it cancels it.
        final Dialog dialog = new Dialog(context, R.style.BoDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.AnimFromBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager()
                .getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高度
        wl.width = d.widthPixels;
        window.setAttributes(wl);
        return dialog;
    }

    /**
     * 强制打开软键盘
     *
     * @param context
     */
    private void forceOpenSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state instead of only opening it, so if the keyboard
        // is already showing this call can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 强制隐藏
     *
     * @param context
     */
    private void forceHideSoftKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The reply bar's window token identifies the window to hide the keyboard from; the
        // isActive check skips the call when the input method manager reports no active input.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(reply_ll.getWindowToken(), 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null context is the signal the reply callbacks check, and the null adapter makes the
        // next parse build a new one.
        context = null;
        apter = null;
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // Nothing to preview before a photo tap has set the layout; the same check also covers the
        // rerun EasyPermissions makes after a grant.
        if (mNinePhotoLayout == null) {
            return;
        }

        File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            // One image previews the clicked item alone, more than one passes every image with the
            // clicked position, and zero opens nothing; both calls pass a folder on external
            // storage to the preview activity.
            if (mNinePhotoLayout.getItemCount() == 1) {
                // 预览单张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(context, new File(Environment.getExternalStorageDirectory()+"/fentevik"), mNinePhotoLayout.getCurrentClickItem()));
            } else if (mNinePhotoLayout.getItemCount() > 1) {
                // 预览多张图片
                startActivity(BGAPhotoPreviewActivity.newIntent(context, new File(Environment.getExternalStorageDirectory()+"/fentevik"), mNinePhotoLayout.getData(), mNinePhotoLayout.getCurrentClickItemPosition()));
            }
        } else {
            // Asks for the permission with an explanation; after a grant the annotation reruns
            // this method, and after a denial onPermissionsDenied shows a message.
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what lets it dispatch to the granted and
        // denied callbacks and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the photo preview request code shows the refusal message.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PREVIEW) {
            Toast.makeText(context, R.string.refuse_picture_permission, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The tapped layout is stored first, since photoPreviewWrapper reads its click state,
        // possibly again after a permission grant.
        mNinePhotoLayout = ninePhotoLayout;
        photoPreviewWrapper();
    }

}
