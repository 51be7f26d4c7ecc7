/*
 * Shows a read-only appraisal of one order, made of a star rating, the comment text and tag chips,
 * fetched by order_id. loadData sets up the action bar and loading gif, reads order_id from the
 * intent and calls connect. connect either shows the loading view and sends the request, or shows
 * the retry panel when there is no network. The response comes back through HttpCallBackListener2:
 * success passes the body to parseData, error shows the retry panel, and the retry button calls
 * connect again.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.bean.AppraiseBean;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.fentevik.internet_of_things.view.RatingBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class OrderAppraiseActivity extends BaseActivity implements HttpCallBackListener2 {
    @ViewInject(R.id.action_bar)
    private CustomActionBar actionBar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;

    @ViewInject(R.id.rating)
    private RatingBar ratingBar;
    @ViewInject(R.id.order_app_content)
    private TextView order_app_content;
    @ViewInject(R.id.order_app_flowLayout)
    private FlowLayout flowLayout;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.net_try)
    private Button net_try;
    @ViewInject(R.id.order_app_contain)
    private LinearLayout containView;
    //order_id
    private String order_id;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        actionBar.initialize(this);
        actionBar.updateActionBarTitle(getString(R.string.appraise_detail));
        back.setVisibility(View.VISIBLE);
        CustomGifView customGifView = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        customGifView.setMovieResource(R.drawable.loading_gif);

        order_id = getIntent().getStringExtra("order_id");
        connect();
    }

    /**
     * Exactly one of the retry panel and the content is visible; the loading view is shown only
     * when a request is sent.
     */
    private void connect() {
        if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            no_net.setVisibility(View.GONE);
            containView.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            getData();
        } else {
            loading.setVisibility(View.GONE);
            containView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        // The single request sends only order_id and registers this activity as the listener, so
        // success and error below receive its outcome.
        HttpUtils.requestNormalString2(getApplicationContext(), UrlConfig.BASE_URL +
                        "order/getComment?", params, 0, this);
    }

    @Override
    protected void initViewListener() {
        back.setOnClickListener(this);
        net_try.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.net_try:
                connect();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_appraise;
    }

    @Override
    public void success(int id, String result) {
        parseData(result);
    }

    @Override
    public void error(HttpException exception) {
        loading.setVisibility(View.GONE);
        containView.setVisibility(View.GONE);
        no_net.setVisibility(View.VISIBLE);
    }

    /**
     * Code 0 fills the rating, text and tags; code 404 clears the saved mobile and sends the user
     * back to login; any other code shows the server message and the retry view.
     */
    private void parseData(String result) {
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            AppraiseBean appraiseBean = JSON.parseObject(result, AppraiseBean.class);
            order_app_content.setText(appraiseBean.data.comment);
            // The rating bar is made non-clickable so the score is display only.
            ratingBar.setClickable(false);
            ratingBar.setStar(Float.valueOf(appraiseBean.data.score));
            // Old chips are removed first, so a retry that succeeds again does not add the tags
            // twice.
            flowLayout.removeAllViews();
            for (int i = 0; i < appraiseBean.data.tags.size(); i++) {
                // Each tag gets its own view inflated without a parent; its layout params come
                // from addView below.
                View tagView = LayoutInflater.from(this).inflate(R.layout.view_order_tags, null);
                TextView textView = (TextView) tagView.findViewById(R.id.tv_content);
                textView.setText(appraiseBean.data.tags.get(i));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                flowLayout.addView(tagView, layoutParams);
            }
            // Loading is hidden once the appraisal is shown.
            loading.setVisibility(View.GONE);
        } else if (commonRespBean.code == 404) {
            SharedPreferencesUtils.saveParam(this, "mobile", "");
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else {
            // Besides the server message, the retry panel is shown so the user can request again.
            Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            loading.setVisibility(View.GONE);
            containView.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
    }
}
