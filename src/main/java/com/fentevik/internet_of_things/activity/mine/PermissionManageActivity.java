/*
 * Lists the company's manager roles with their staff and opens the selection screen for one role.
 * loadData fetches ACL_MANAGE with no parameters, and showRoles rebuilds ll_roles with one row per
 * list entry. Each row's click passes that role's staff, the whole conf and the row's manage_type
 * to NewSubManagerSelectActivity. The result comes back to onActivityResult under REQUEST_SELECT.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.PermissionManageBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * The company's manager roles (sub, sales and service managers, in the order of the server's conf
 * list) with the staff who hold each. Tapping a role opens NewSubManagerSelectActivity for it; a
 * saved change reloads the list and is reported to the caller as RESULT_OK.
 */
public class PermissionManageActivity extends BaseActivity {
    /**
     * Request code that ties the selection screen's result back to onActivityResult.
     */
    private static final int REQUEST_SELECT = 100;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_roles)
    private LinearLayout ll_roles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText(R.string.mine_permission_manage);
    }

    @Override
    protected void loadData() {
        HttpUtils.requestNormalString(this, UrlConfig.BASE_URL + UrlConfig.ACL_MANAGE, new HashMap<String, String>(), 0, new HttpCallBackListener() {
            @Override
            public void success(int what, String response) {
                PermissionManageBean bean = JSON.parseObject(response, PermissionManageBean.class);
                // An incomplete or failed response keeps whatever rows are already shown.
                if (bean == null || bean.code != 0 || bean.data == null || bean.data.list == null) {
                    if (bean != null && !TextUtils.isEmpty(bean.msg)) {
                        Toast.makeText(PermissionManageActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                showRoles(bean.data);
            }

            @Override
            public void error(int what) {
            }

            @Override
            public void failure() {
            }
        });
    }

    private void showRoles(final PermissionManageBean.DataBean data) {
        // Clearing first matters because loadData runs again after every saved change; without it
        // the rows would be appended twice.
        ll_roles.removeAllViews();
        for (int i = 0; i < data.list.size(); i++) {
            final PermissionManageBean.DataBean.ListBean role = data.list.get(i);
            // Inflating with the parent but attachToRoot false gives the row its layout params; it
            // is added explicitly at the end of the loop.
            View row = LayoutInflater.from(this).inflate(R.layout.item_permission_manage, ll_roles, false);
            ((TextView) row.findViewById(R.id.tv_role)).setText(role.roleName);
            StringBuilder names = new StringBuilder();
            if (role.staffList != null) {
                for (PermissionManageBean.DataBean.ListBean.StaffListBean staff : role.staffList) {
                    // Joins names with commas and no trailing separator; for example, staff A and
                    // B give "A,B", and a null or empty staff list gives an empty text.
                    names.append(names.length() == 0 ? "" : ",").append(staff.name);
                }
            }
            ((TextView) row.findViewById(R.id.tv_staff)).setText(names);
            // NewSubManagerSelectActivity takes the role of conf entry manage_type - 1.
            final int manageType = i + 1;
            // role, data and manageType are final so the click listener can capture the values for
            // this particular row.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PermissionManageActivity.this, NewSubManagerSelectActivity.class);
                    intent.putExtra("sub_manage", role.staffList);
                    intent.putExtra("limit", data.conf);
                    intent.putExtra("manage_type", manageType);
                    startActivityForResult(intent, REQUEST_SELECT);
                }
            });
            ll_roles.addView(row);
        }
    }

    @Override
    protected void initViewListener() {
    }

    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK) {
            // The result is set before reloading, so the caller learns of the change even if the
            // reload fails.
            setResult(RESULT_OK);
            loadData();
        }
    }
}
