/*
 * Shows the details of one energy-efficiency system. The id comes from the host activity's
 * "energy_id" extra and is sent to the multDetail endpoint; the reply fills a name, a user and two
 * lists. Every onResume and every tap on the retry view runs connectNet, which switches between
 * the loading, no-network and content panels and, when a network is present, calls getData. The
 * request callbacks hide the loader and hand the body to parseData. The context field is set in
 * onAttach and cleared in onDetach, and both callbacks return early when it is null so a late
 * reply leaves the views alone.
 */
package com.fentevik.internet_of_things.fragment.energy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.adapter.energy.EnergySystemElecListAdapter;
import com.fentevik.internet_of_things.adapter.energy.EnergySystemFlowListAdapter;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.energy.EnergySystemDetailMsgBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EnergySystemDetailMsgFragment extends Fragment {

    private static final String TAG = "EnergySystemDetailMsgFragment";

    /**
     * Held from attach to detach; null tells the HTTP callbacks that the fragment is detached.
     */
    private Context context;

    @ViewInject(R.id.loading_lay)
    private RelativeLayout loading;
    @ViewInject(R.id.no_net_rl)
    private RelativeLayout no_net;
    @ViewInject(R.id.energy_detail_content)
    private ScrollView content;

    @ViewInject(R.id.energy_ele_content)
    private LinearLayout ele_content;
    @ViewInject(R.id.energy_flow_content)
    private LinearLayout flow_content;
    @ViewInject(R.id.energy_air_content)
    private LinearLayout air_content;

    @ViewInject(R.id.energy_detail_name)
    private TextView energy_detail_name;
    @ViewInject(R.id.energy_detail_user)
    private TextView energy_detail_user;

    @ViewInject(R.id.listViewFlow)
    private ListView listViewFlow;
    @ViewInject(R.id.listViewElec)
    private ListView listViewElec;

    private String energy_id;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_systemenergy_detail_msg, container, false);
        ViewUtils.inject(this, view);

        // The loading layout embeds a gif view, which is pointed at the animation here before any
        // request starts.
        CustomGifView homeLoadingGif = (CustomGifView) loading.findViewById(R.id.home_loading_gif);
        homeLoadingGif.setMovieResource(R.drawable.loading_gif);

        // Runs in onCreateView, which comes before onResume, so energy_id is set before getData
        // sends it as the "id" parameter.
        init();

        return view;
    }

    private void init() {

        energy_id = getActivity().getIntent().getStringExtra("energy_id");
    }

    private void connectNet() {
        // Only checks that a network is available; a request that fails later is handled in the
        // error callback instead.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            no_net.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            // Content is made visible together with the loader rather than after it, so a reload
            // on resume does not blank fields filled by an earlier load.
            content.setVisibility(View.VISIBLE);

            getData();

        } else {
            loading.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
            Toast.makeText(context, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
        }
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", energy_id);
        HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + "energyefficiency/multDetail?", map, 0, new HttpCallBackListener2() {
            @Override
            public void success(int requestCode, String result) {
                // The reply can arrive after onDetach has nulled context; returning here keeps the
                // callback from touching the views then.
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                if (no_net.getVisibility() == View.VISIBLE) {
                    no_net.setVisibility(View.GONE);
                }
                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }
                parseData(result);
            }

            @Override
            public void error(HttpException error) {
                if (context == null) {
                    return;
                }
                loading.setVisibility(View.GONE);
                // An exception code of 0 swaps the content for the no-network panel; any other
                // code keeps the content and only shows a toast.
                if (error.getExceptionCode() == 0) {//没有网络
                    content.setVisibility(View.GONE);
                    no_net.setVisibility(View.VISIBLE);
                } else {//出现异常
                    Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void parseData(String result) {
        // The body is parsed twice: first as the common envelope to read code and msg, then, only
        // for code 0, as the full detail bean.
        CommonRespBean commonRespBean = JSON.parseObject(result, CommonRespBean.class);
        if (commonRespBean.code == 0) {
            EnergySystemDetailMsgBean bean = JSON.parseObject(result, EnergySystemDetailMsgBean.class);

            energy_detail_name.setText(bean.data.device_name);
            energy_detail_user.setText(bean.data.username);

            // Each list gets a new adapter on every successful load, so a reload replaces rows
            // rather than appending them.
            EnergySystemFlowListAdapter flowAdapter = new EnergySystemFlowListAdapter(getContext(),bean.data.flow);
            listViewFlow.setAdapter(flowAdapter);

            EnergySystemElecListAdapter elecAdapter = new EnergySystemElecListAdapter(getContext(),bean.data.ele);
            listViewElec.setAdapter(elecAdapter);


        } else if (commonRespBean.code == 404) {
            // A code of 404 shows the server message, clears the saved "mobile" value, opens
            // LoginActivity and finishes the host activity if it is still attached.
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
            SharedPreferencesUtils.saveParam(context, "mobile", "");
            startActivity(new Intent(context, LoginActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            // Any other nonzero code only shows the server message, and the views keep what they
            // held.
            Toast.makeText(context, commonRespBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Reloads on each resume, so returning from another screen fetches the details again.
        connectNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that pending request callbacks see a detached fragment and skip their view
        // updates.
        context = null;
    }

    @OnClick(value = {R.id.net_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_try:
                connectNet();
                break;

        }
    }

}
