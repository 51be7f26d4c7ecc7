/*
 * Reuses the paging, refresh and error handling of ComboxSelectActivity and overrides only the
 * title, the list URL, how a page is parsed and shown, and what a pick returns.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.energy.EnergySystemListAdapter;
import com.fentevik.internet_of_things.bean.energy.EnergySystemListBean;
import com.fentevik.internet_of_things.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one system energy entry (energyefficiency/multList) for a mobile energy test. The tapped
 * entry goes back to the caller as result code 301 with its "id" and "name".
 */
public class SystemSelectActivity extends ComboxSelectActivity {
    /**
     * These shadow the parent's mList and adapter: the overrides below never touch the parent's
     * fields, so every row here comes from this list, which pick indexes by position.
     */
    private List<EnergySystemListBean.DataBean.ItemBean> mList = new ArrayList<>();
    private EnergySystemListAdapter adapter;

    @Override
    protected int getTitleId() {
        return R.string.system_energy;
    }

    @Override
    protected String getListUrl() {
        return UrlConfig.BASE_URL + UrlConfig.ENERGYEFFICIENCY_MULTLIST_URL;
    }

    @Override
    protected int showPage(String result, boolean first) {
        EnergySystemListBean bean = JSON.parseObject(result, EnergySystemListBean.class);
        if (first) {
            mList.clear();
        }
        mList.addAll(bean.data.item);
        if (adapter == null) {
            adapter = new EnergySystemListAdapter(this, mList);
            listView.setAdapter(adapter);
        } else {
            adapter.update(mList);
        }
        // Reads data.item where the ComBox list reads data.list; the parent uses the count to
        // detect an empty page.
        return bean.data.item.size();
    }

    @Override
    protected void pick(int position) {
        Intent intent = new Intent();
        intent.putExtra("id", mList.get(position).id);
        intent.putExtra("name", mList.get(position).device_name);
        // device_name goes back under the same "name" key that the ComBox pick uses, and the 301
        // code tells the two apart.
        setResult(301, intent);
        finish();
    }
}
