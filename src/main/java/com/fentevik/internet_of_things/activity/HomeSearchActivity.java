/*
 * Provides a device search screen: previous terms appear as tags read from the comma-joined
 * "search_history" preference, newest first, and every non-blank edit of the search box records
 * the term and queries the Equipment/search endpoint with it. getData ignores replies whose term
 * no longer matches the box, then createTypeData flattens the grouped reply into header, item and
 * footer rows for a RecyclerView. Three panels, the result list, no_data and no_net, are switched
 * so that at most one shows after each reply. Clearing history goes through a confirmation dialog.
 */
package com.fentevik.internet_of_things.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.HomeSearchTypeAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.HomeSearchBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备搜索页
 */
public class HomeSearchActivity extends Activity {
    @ViewInject(R.id.search_content)
    private EditText search_content;
    @ViewInject(R.id.home_search_clear)
    private ImageView search_clear;
    @ViewInject(R.id.home_search_history)
    private RelativeLayout history_rl;
    @ViewInject(R.id.home_search_lv)
    private RecyclerView listView;
    @ViewInject(R.id.no_data_rl)
    private RelativeLayout no_data;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    /**
     * Created on the first non-empty result, then reused through setLists for later searches.
     */
    private HomeSearchTypeAdapter mAdapter;
    private MyProgressBar myProgressBar;
    @ViewInject(R.id.home_search_history_view)
    private FlowLayout history_flowLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        // Created before initHistory and setListener, so any search they start finds the progress
        // bar ready.
        myProgressBar = new MyProgressBar(this);
        initHistory();
        setListener();
    }

    private void initHistory() {
        String search_history = (String) SharedPreferencesUtils.getParam(HomeSearchActivity.this, "search_history", "");
        if(!TextUtils.isEmpty(search_history)) {
            // Only the first 10 stored entries are considered, then duplicates are dropped keeping
            // the first occurrence; e.g. "ab,a,ab" gives the tags "ab" and "a", so fewer than 10
            // tags can appear.
            String[] history = search_history.split(",");
            ArrayList<String> histories = new ArrayList<>();
            for(int i = 0;i < history.length;i++){
                if(i < 10){
                    histories.add(history[i]);
                }
            }
            List<String> newList = new  ArrayList<>();
            for (int i = 0;i < histories.size();i++){
                    if (newList.contains(histories.get(i))){

                    }else {
                        newList.add(histories.get(i));
                    }
            }
            if(newList.size() > 10){
                newList.remove(9);
            }
            // Clearing first keeps a repeated call from adding the tags twice.
            history_flowLayout.removeAllViews();
            for (int i = 0; i < newList.size(); i++) {
                View vHistoryTag = LayoutInflater.from(this).inflate(R.layout.view_search_history_tags, null);
                // Declared final so each tag's click listener reads its own tag's text.
                final TextView tv_content = (TextView) vHistoryTag.findViewById(R.id.tv_content);
                tv_content.setText(newList.get(i));
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                        FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT);
                history_flowLayout.addView(vHistoryTag, layoutparams);
                vHistoryTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        history_rl.setVisibility(View.GONE);
                        // setText also fires the text watcher, which records the term and starts a
                        // search before the explicit getData call below.
                        search_content.setText(tv_content.getText());
                        search_content.setSelection(search_content.getText().length());
                        getData(tv_content.getText().toString());
                    }
                });
            }
            history_rl.setVisibility(View.VISIBLE);
        }else {
            history_rl.setVisibility(View.GONE);
        }

        // 弹出虚拟键盘
        search_content.setFocusable(true);
        search_content.setFocusableInTouchMode(true);
        search_content.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void setListener(){
        search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change of non-blank text is saved to history and searched. A term typed on
                // from the newest entry takes its place, so typing "abc" stores "abc" once.
                if(!TextUtils.isEmpty(s.toString().trim())){
                    search_clear.setVisibility(View.VISIBLE);
                    history_rl.setVisibility(View.GONE);
                    String search_history = (String) SharedPreferencesUtils.getParam(HomeSearchActivity.this, "search_history", "");
                    // When history is empty the first branch saves the term on its own, so newest
                    // only matters once an entry exists.
                    String newest = search_history.split(",")[0];
                    if(TextUtils.isEmpty(search_history)) {
                        SharedPreferencesUtils.saveParam(HomeSearchActivity.this, "search_history", s.toString().trim());
                    }else if(s.toString().trim().startsWith(newest)) {
                        // Example: history "ab,x" and text "abc" give newest "ab", substring(2) is
                        // ",x", so "abc,x" is saved; text "y" instead takes the next branch and
                        // saves "y,ab,x".
                        SharedPreferencesUtils.saveParam(HomeSearchActivity.this, "search_history", s.toString().trim()+search_history.substring(newest.length()));
                    }else {
                        SharedPreferencesUtils.saveParam(HomeSearchActivity.this, "search_history", s.toString().trim()+","+search_history);
                    }
                    getData(s.toString().trim());
                }else{
                    // Blank text only hides the clear button; the history panel stays hidden until
                    // the screen is opened again.
                    search_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getData(final String key){
        if(myProgressBar != null){
            // Each call sends kw as the only parameter; several requests can be in flight while
            // the user types.
            myProgressBar.showProgress(getString(R.string.loading));
        }
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("kw",key);
        HttpUtils.requestNormalString2(HomeSearchActivity.this, UrlConfig.BASE_URL+ "Equipment/search?", map, 0,new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String data) {
                myProgressBar.hideProgress();
                // A reply for an older term is dropped after the progress bar is hidden, so only
                // results for the current trimmed text are shown.
                if(!key.equals(search_content.getText().toString().trim())){
                    return;
                }
                CommonRespBean bean1 = JSON.parseObject(data,CommonRespBean.class);
                // A reply that parses to null shows the no-data panel.
                if(bean1 == null){
                    no_net.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    return;
                }
                if(bean1.code == 0){
                    final HomeSearchBean bean = JSON.parseObject(data,HomeSearchBean.class);
                    List<HomeSearchBean.HomeSearchData.HomeSearchList> lists =  createTypeData(bean.data);
                    if(lists != null && lists.size() > 0){
                        no_net.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The layout manager and adapter are attached only once; later results
                        // replace the adapter's data and key.
                        if(mAdapter == null){
                            mAdapter = new HomeSearchTypeAdapter(HomeSearchActivity.this,key,lists,null);
                            listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            listView.setAdapter(mAdapter);
                        }else{
                            mAdapter.setLists(key,lists);
                        }
                    }else{
                        // An empty or null row list, including a reply with no groups, shows the
                        // no-data panel.
                        if(no_net.getVisibility() == View.VISIBLE){
                            no_net.setVisibility(View.GONE);
                        }
                        if(listView.getVisibility() == View.VISIBLE){
                            listView.setVisibility(View.GONE);
                        }
                        no_data.setVisibility(View.VISIBLE);
                    }
                }else{
                    // A nonzero code shows the server's msg as a toast and falls back to the
                    // no-data panel.
                    CommonUtils.showToast(getApplicationContext(), bean1.msg, -1);
                    no_net.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(HttpException e) {
                // Any request failure shows the no-network panel, whose net_try button reruns the
                // search.
                myProgressBar.hideProgress();
                if(no_data.getVisibility() == View.VISIBLE){
                    no_data.setVisibility(View.GONE);
                }
                if(listView.getVisibility() == View.VISIBLE){
                    listView.setVisibility(View.GONE);
                }
                no_net.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Turns groups into one row list: each group with a non-empty list adds a "title" row carrying
     * the group type, then its items, each stamped in place with the group type, then a "last" row
     * with subType set to the group type when isMore is 1. Null or empty groups are skipped, and
     * null or empty input returns null. Example: group A with items x, y and isMore 1 gives the
     * rows title(A), x, y, last(A).
     */
    private List<HomeSearchBean.HomeSearchData.HomeSearchList> createTypeData(List<HomeSearchBean.HomeSearchData> lists){
        if (lists == null || lists.size() == 0){
            return null;
        }
        List<HomeSearchBean.HomeSearchData.HomeSearchList> homeSearchLists = new ArrayList<>();
        for (int i = 0;i < lists.size();i++){
            if(lists.get(i) == null || lists.get(i).list == null || lists.get(i).list.size() == 0){

            }else {
                HomeSearchBean.HomeSearchData.HomeSearchList  list1 = new HomeSearchBean.HomeSearchData.HomeSearchList();
                list1.title = lists.get(i).type;
                list1.type = "title";
                homeSearchLists.add(list1);
                for (int j = 0; j < lists.get(i).list.size(); j++) {
                    lists.get(i).list.get(j).type = lists.get(i).type;
                    homeSearchLists.add(lists.get(i).list.get(j));
                }
                if(lists.get(i).isMore == 1){
                    HomeSearchBean.HomeSearchData.HomeSearchList  list2 = new HomeSearchBean.HomeSearchData.HomeSearchList();
                    list2.type = "last";
                    list2.subType = lists.get(i).type;
                    homeSearchLists.add(list2);
                }
            }
        }
        return homeSearchLists;
    }

    /**
     * xUtils binds this method to the four listed view ids through the annotation.
     */
    @OnClick({R.id.net_try, R.id.home_search_cancel, R.id.home_search_clear, R.id.home_search_clear_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                // A retry only runs when the box holds non-blank text.
                if(!TextUtils.isEmpty(search_content.getText().toString().trim())){
                    getData(search_content.getText().toString().trim());
                }
                break;

            case R.id.home_search_cancel:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first because the window asked for it to be always
                // visible.
                imm.hideSoftInputFromWindow(search_content.getWindowToken(), 0); //强制隐藏键盘
                finish();
                break;

            case R.id.home_search_clear:
                search_content.setText("");
                search_clear.setVisibility(View.GONE);
                break;

            case R.id.home_search_clear_history:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Builds the confirmation dialog; only the positive button touches the stored history.
     */
    private void showDeleteDialog(){
        final AlertDialogCustom ad = new AlertDialogCustom(HomeSearchActivity.this);
        ad.setTitleVisible(View.GONE);
        ad.setMessage(getResources().getString(R.string.confirm_delete));
        ad.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // An empty preference value makes the next typed term take the empty-history
                // branch in afterTextChanged.
                SharedPreferencesUtils.saveParam(HomeSearchActivity.this, "search_history","");
                history_rl.setVisibility(View.GONE);
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

}
