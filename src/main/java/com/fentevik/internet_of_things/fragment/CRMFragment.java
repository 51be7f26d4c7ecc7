/*
 * Hub screen of the CRM module: a set of rows, each opening a different list or form activity.
 * onAttach keeps the context, onCreateView binds the views, and every onResume re-reads the saved
 * user level through setData, so the new-customer row follows the current level. onClick maps each
 * row id to its activity and passes a type extra where two rows share one activity.
 */
package com.fentevik.internet_of_things.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.BusinessActivity;
import com.fentevik.internet_of_things.activity.ContactsActivity;
import com.fentevik.internet_of_things.activity.NewCustomerActivity;
import com.fentevik.internet_of_things.activity.employee.EmployeeActivity;
import com.fentevik.internet_of_things.activity.potential.PotentialListActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderListActivity;
import com.fentevik.internet_of_things.function.crm.product.activity.ActivityProductList;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * CRM模块fragment
 */

public class CRMFragment extends Fragment {

    /**
     * Row that opens NewCustomerActivity; setData hides it for level 3.
     */
    @ViewInject(R.id.crm_fragment_rl2)
    private RelativeLayout crm_fragment_rl2;

    /**
     * Set in onAttach and cleared in onDetach; setData reads preferences through it, so it may
     * only run while the fragment is attached.
     */
    private Context mContext;
    /**
     * Defaults to 0 when no level is saved, which keeps the row visible.
     */
    private int level;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crm_new, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CRMFragment");
        // Re-reading on each resume lets a level changed elsewhere take effect as soon as the page
        // returns.
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CRMFragment");
    }

    /**
     * Runs on every resume. Level 3 shows a "no permission" toast and hides the crm_fragment_rl2
     * row; other levels keep it visible.
     */
    private void setData() {
        // 等级
        level = (Integer) SharedPreferencesUtils.getParam(mContext, "level", 0);
        if (level == 3) {
            Toast.makeText(mContext, R.string.no_permission, Toast.LENGTH_SHORT).show();
        }
        crm_fragment_rl2.setVisibility(level == 3 ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.crm_fragment_rl1,  R.id.crm_fragment_rl2,
            R.id.crm_fragment_rl3, R.id.crm_fragment_rl4, R.id.crm_fragment_rl5,
            R.id.crm_fragment_rl6, R.id.crm_fragment_rl7, R.id.crm_fragment_rl9, R.id.crm_fragment_rl_new})
    public void onClick(View v) {
        // Each case builds its own intent and starts it from the host activity; an id without a
        // case falls to default and does nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.crm_fragment_rl1:
                intent = new Intent(getActivity(), OrderListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.crm_fragment_rl2:
                intent = new Intent(getActivity(), NewCustomerActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.crm_fragment_rl3:
                // Rows 3 and 4 open the same activity and are told apart by business_type 0 and 1.
                intent = new Intent(getActivity(), BusinessActivity.class);
                intent.putExtra("business_type", 0);
                getActivity().startActivity(intent);
                break;
            case R.id.crm_fragment_rl4:
                intent = new Intent(getActivity(), BusinessActivity.class);
                intent.putExtra("business_type", 1);
                getActivity().startActivity(intent);
                break;
            case R.id.crm_fragment_rl5:
                // Rows 5 and 6 share the product list in the same way, with pType 0 and 1.
                intent = new Intent(getActivity(), ActivityProductList.class);
                intent.putExtra("pType", 0);
                getActivity().startActivity(intent);
                break;
            case R.id.crm_fragment_rl6:
                intent = new Intent(getActivity(), ActivityProductList.class);
                intent.putExtra("pType", 1);
                getActivity().startActivity(intent);
                break;
            case R.id.crm_fragment_rl7:
                intent = new Intent(getActivity(), ContactsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.crm_fragment_rl9:
                intent = new Intent(getActivity(), PotentialListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.crm_fragment_rl_new:
                intent = new Intent(getActivity(), EmployeeActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no context after it leaves its activity.
        mContext = null;
    }
}
