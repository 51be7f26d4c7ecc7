/*
 * Base screen for photo-taking activities. It fixes a title-less portrait window and keeps itself
 * in the application's activity list from creation to destruction. It reports resume and pause to
 * the analytics agent. It also runs subclasses through a fixed setup order: the subclass supplies
 * the layout, then initView, loadData and initViewListener each run once per creation.
 */
package com.fentevik.internet_of_things.function.crm.order.activity.takephoto;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fentevik.internet_of_things.app.MyApplication3;
import com.jph.takephoto.app.TakePhotoActivity;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseTakePhotoActivity extends TakePhotoActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before any content view is set, so it comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 锁定竖屏
        super.onCreate(savedInstanceState);
        MyApplication3.getInstance().addActivity(this);
        setContentView(getLayoutId());
        setContentView(getLayoutId());
        // Injection needs the layout already set so annotated fields can find their views.
        // Listeners are bound last, after initView has built the views and loadData has started.
        ViewUtils.inject(this);
        initView(savedInstanceState);
        loadData();
        initViewListener();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, so a destroyed screen no longer stays in
        // the application's list.
        MyApplication3.getInstance().removeActivity(this);
    }

    protected abstract int getLayoutId();

    /**
     * 视图初始化
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 视图监听绑定
     */
    protected abstract void initViewListener();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    public void swithActivity(Intent intent) {
        startActivity(intent);
    }

    public void swithActivityForresut(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
