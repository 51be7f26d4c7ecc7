/*
 * Messages are fetched page by page into one list that the adapter shares. Pull-to-refresh and
 * onResume restart at page 1, and load-more asks for the next page. When a reply arrives,
 * currentPage decides whether the list is replaced or appended to. Load-more stays enabled while
 * fewer entries are held than the server's count. Without a type argument, no type filter is sent
 * and the back icon is hidden.
 */
package com.fentevik.internet_of_things.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.adapter.MessageAdapter;
import com.fentevik.internet_of_things.bean.MessageBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message list: the main window's messages tab (every type), and inside MessageActivity the
 * messages of one type ("order", "device" or "news", argument TYPE). Reading a message marks it
 * read on the server; a message that links to a page opens it.
 */
public class MessageFragment extends Fragment {

    /**
     * Argument key read in onCreateView. Its value chooses the title and is also sent to the
     * server as the "type" filter.
     */
    public static final String TYPE = "type";

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.message_lv)
    private ListView listView;
    @ViewInject(R.id.message_nodata_tv)
    private TextView no_data;

    /**
     * Null or empty means all types: the "type" parameter is then left out of the request.
     */
    private String type;
    /**
     * Page number, starting at 1. Refresh and onResume reset it to 1, load-more raises it, and it
     * is read again when a reply arrives.
     */
    private int currentPage = 1;
    /**
     * Final and handed to the adapter. It is cleared and refilled in place, never replaced, so the
     * adapter always sees the current entries.
     */
    private final List<MessageBean.MessageDataBean.MessageList> mList = new ArrayList<>();
    private MessageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ViewUtils.inject(this, view);
        // With no arguments, as on the main window tab, type stays null.
        type = getArguments() == null ? null : getArguments().getString(TYPE);
        if ("order".equals(type)) {
            tv_title.setText(R.string.start_order_messages);
        } else if ("device".equals(type)) {
            tv_title.setText(R.string.start_device_messages);
        } else if ("news".equals(type)) {
            tv_title.setText(R.string.start_news);
        } else {
            tv_title.setText(R.string.start_tab_messages);
        }
        // Only the page of one type is a screen of its own, with a way back.
        iv_back.setVisibility(TextUtils.isEmpty(type) ? View.GONE : View.VISIBLE);
        mAdapter = new MessageAdapter(getContext(), mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mList, the same list the adapter draws from.
                read(mList.get(position));
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                getData();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Raised before the request so that getData sends the next page number.
                currentPage++;
                getData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from the first page, dropping whatever load-more
        // had appended.
        currentPage = 1;
        getData();
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        getActivity().finish();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        params.put("currentPage", String.valueOf(currentPage));
        HttpUtils.requestNormalString(getContext(), UrlConfig.BASE_URL + UrlConfig.MESSAGE_LIST, params, 0, new HttpCallBackListener() {
            @Override
            public void success(int what, String response) {
                // Both indicators are stopped whichever one started the request, here and in error
                // and failure too, so neither keeps spinning.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                MessageBean bean = JSON.parseObject(response, MessageBean.class);
                // A reply that arrives after the fragment has lost its context (getContext null)
                // is dropped before the views are touched.
                if (bean == null || bean.data == null || getContext() == null) {
                    return;
                }
                // Page 1 replaces the list; any later page is appended after what is already held.
                if (currentPage == 1) {
                    mList.clear();
                }
                if (bean.data.list != null) {
                    mList.addAll(bean.data.list);
                }
                mAdapter.notifyDataSetChanged();
                no_data.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                // Example: with a count of 25 and 20 held, load-more stays on. Once the next page
                // brings the last 5, 25 is no longer below 25, so it switches off.
                mRefreshLayout.setEnableLoadmore(mList.size() < bean.data.count);
            }

            @Override
            public void error(int code) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }

            @Override
            public void failure() {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    /** Marks an unread message read, then opens the page it links to, if any. */
    private void read(final MessageBean.MessageDataBean.MessageList message) {
        // Only unread messages (isRead 0) are reported. The local flag flips to 1 only after the
        // server succeeds, and then the row is redrawn.
        if (message.isRead == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(message.id));
            HttpUtils.requestNormalString(getContext(), UrlConfig.BASE_URL + UrlConfig.MESSAGE_MARKASREAD, params, 1, new HttpCallBackListener() {
                @Override
                public void success(int what, String response) {
                    message.isRead = 1;
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void error(int code) {
                }

                @Override
                public void failure() {
                }
            });
        }
        // The linked page opens straight away, without waiting for the mark-read reply.
        if (message.jump != null && !TextUtils.isEmpty(message.jump.url)) {
            Intent intent = new Intent(getContext(), MyWebActivity.class);
            intent.putExtra("title", message.title);
            intent.putExtra("url", message.jump.url);
            intent.putExtra("type", "text");
            startActivity(intent);
        }
    }
}
