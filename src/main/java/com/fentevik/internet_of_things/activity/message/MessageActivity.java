/*
 * Hosts MessageFragment in message_container and passes the intent's "type" extra as the fragment
 * argument under MessageFragment.TYPE. It registers with the application's activity list and
 * reports Umeng sessions on resume and pause.
 */
package com.fentevik.internet_of_things.activity.message;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.fragment.message.MessageFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * The messages of one type, as MineFragment opens it: extra "type" is "order", "device" or
 * "news". The list is MessageFragment's.
 */
public class MessageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        MyApplication3.getInstance().addActivity(this);
        // This runs only on first creation; after recreation the fragment manager restores the
        // fragment with its arguments, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            MessageFragment fragment = new MessageFragment();
            Bundle args = new Bundle();
            args.putString(MessageFragment.TYPE, getIntent().getStringExtra("type"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.message_container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
