/*
 * Base screen for the CRM product activities. onCreate hides the title, locks portrait
 * orientation, registers the activity with MyApplication3, sets the layout from getLayoutId and
 * injects @ViewInject fields. It then calls initView, loadData and initViewListener in that order,
 * so subclasses can use their injected views in all three. Back press asks for confirmation while
 * isEdit is true. getPersimmions reports already-granted permissions through permissionResultCode
 * and requests the rest in one batch.
 */
package com.fentevik.internet_of_things.function.crm.product.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.function.crm.order.intef.PermissionCallBack;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, PermissionCallBack
{
	/**
	 * Request code used for the batched permission request in getPersimmions.
	 */
	public final int SDK_PERMISSION_REQUEST = 127;
	/**
	 * Screen state shared with subclasses. It starts at 0, and ActivityProductList uses it to pick
	 * its empty or error layout.
	 */
	public int state;
	/**
	 * When true, back press shows a dialog with dialog_tips, sureStr and cancelStr. Any of these
	 * that is null or empty falls back to a string resource.
	 */
	protected boolean isEdit = false;
	protected String sureStr;
	protected String cancelStr;
	protected String dialog_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires requestWindowFeature to run before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		MyApplication3.getInstance().addActivity(this);
		setContentView(getLayoutId());
		// Injection runs after setContentView so the annotated ids can be found in the inflated
		// layout.
		ViewUtils.inject(this);
		initView(savedInstanceState);
		loadData();
		initViewListener();
	}

	protected abstract int getLayoutId();

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void loadData();

	protected abstract void initViewListener();

	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MyApplication3.getInstance().removeActivity(this);
	}

	@Override
	public void onBackPressed()
	{
		if (isEdit)
		{
			showBackDialog(dialog_tips, sureStr, cancelStr);
		}
		else
		{
			super.onBackPressed();
		}
	}

	private void showBackDialog(String msg, String sure, String cancel){
		final AlertDialogCustom ad = new AlertDialogCustom(this);
		ad.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.edit_tips) : msg);
		ad.setPositiveButton(TextUtils.isEmpty(sure) ? getString(R.string.sure) : sure,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v){
						ad.dismiss();
						// Confirming closes the dialog and finishes the activity, skipping the
						// normal back handling.
						finish();
					}
				});
		ad.setNegativeButton(TextUtils.isEmpty(cancel) ? getString(R.string.cancle) : cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v){
						ad.dismiss();
					}
				});
	}

	public void swithActivity(Intent intent)
	{
		startActivity(intent);
	}

	public void swithActivityForresut(Intent intent, int requestCode)
	{
		startActivityForResult(intent, requestCode);
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void getPersimmions(Map<Integer, String> permissionList)
	{
		if (permissionList == null)
		{
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			ArrayList<String> permissions = new ArrayList<String>();
			for (Map.Entry<Integer, String> entry : permissionList.entrySet())
			{
				if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, entry.getValue()))
					permissionResultCode(entry.getKey());
				else
					permissions.add(entry.getValue());
			}
			if (permissions.size() > 0)
				ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(ArrayList<String> permissionsList, String permission)
	{
		if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, permission))
		{ // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
				return true;
			else
				permissionsList.add(permission);
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Does nothing by default. Subclasses override it to act on granted permission codes.
	 */
	@Override
	public void permissionResultCode(int permissionCode)
	{

	}

}
