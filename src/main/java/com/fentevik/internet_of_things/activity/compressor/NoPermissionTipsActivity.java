/*
 * Shows a fixed tips layout under a titled action bar whose back arrow closes the screen, and
 * sends nothing back to the caller.
 */
package com.fentevik.internet_of_things.activity.compressor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Tells the user that remote control is not open for the compressor; the detail screen opens it
 * with "tips_type" 1 when compressorcmd/openRemoteControl answers is_open other than 1.
 */
public class NoPermissionTipsActivity extends Activity {

    @ViewInject(R.id.action_bar)
    private CustomActionBar action_bar;
    @ViewInject(R.id.actionbar_back)
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_permission_tips);
        // The injected fields stay null until this call, so it has to run after setContentView and
        // before action_bar or back are used.
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        action_bar.initialize(this);
        action_bar.updateActionBarTitle(getString(R.string.range_control));
        // Makes the back arrow visible; the @OnClick handler below finishes the screen when it is
        // tapped.
        back.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.actionbar_back})
    public void onClick(View view) {
        finish();
    }
}
