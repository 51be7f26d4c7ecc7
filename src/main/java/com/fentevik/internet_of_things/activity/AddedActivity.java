/*
 * Shows one follow-up record passed in as the Parcelable "followItem" and lets the user edit its
 * remark and photo set. onCreate fills the header from that record, then setPics picks view mode
 * (a read-only grid) when photos exist, or edit mode (an add/delete grid capped at 12) when none
 * do. The save-pictures button switches between the two modes, and each switch calls setListener
 * again so grid clicks match the mode. Four parallel lists track state: server photos, shown
 * thumbnails, full-size URLs, and pending uploads or deletions; the last two are sent together by
 * savePic. Picking or previewing photos first passes through runtime permission checks, with
 * permissionType and mPosition holding the pending action.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout2;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.adapter.potential.PotentialAddPicAdapter;
import com.fentevik.internet_of_things.adapter.potential.PotentialShowPicAdapter;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.FollowListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderDetailActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.CustomActionBar;
import com.fentevik.internet_of_things.view.MyGridView;
import com.fentevik.internet_of_things.view.MyProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddedActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout2.Delegate {
	@ViewInject(R.id.actionbar_back)
	private ImageView back;
	@ViewInject(R.id.action_bar)
	private CustomActionBar action_bar;
	@ViewInject(R.id.added_time)
	private TextView added_time;
	@ViewInject(R.id.added_type)
	private TextView added_type;
	@ViewInject(R.id.added_detail_rl)
	private RelativeLayout added_detail_rl;
	@ViewInject(R.id.added_detail)
	private TextView added_detail;
	@ViewInject(R.id.added_mark)
	private EditText added_mark;
	@ViewInject(R.id.added_pic_count)
	private TextView added_pic_count;
	@ViewInject(R.id.added_pic_save)
	private TextView added_pic_save;
	@ViewInject(R.id.added_gv)
	private MyGridView gridView;
	@ViewInject(R.id.added_tv1)
	private TextView added_tv1;
	@ViewInject(R.id.added_tv2)
	private TextView added_tv2;
	@ViewInject(R.id.added_tv3)
	private TextView added_tv3;
	@ViewInject(R.id.added_submit)
	private TextView save;
	@ViewInject(R.id.iv_arrow)
	private ImageView iv_arrow;

	/**
	 * Grid sources, kept index-aligned: showDatas holds thumbnails or local paths, showBigDatas
	 * holds the full-size URLs or the same local paths at the same positions. submitDatas holds
	 * local paths picked but not yet uploaded.
	 */
	private ArrayList<String> showDatas = new ArrayList<>();
	private ArrayList<String> showBigDatas = new ArrayList<>();
	private ArrayList<String> submitDatas = new ArrayList<>();
	/**
	 * Server photos from the record, always ahead of any newly picked ones in the grid, so
	 * position < pics.size() means a server photo; entries are removed as they are deleted.
	 */
	private ArrayList<FollowListBean.FollowListDetail.FollowList.FollowPic> pics;
	private ArrayList<String> tag;
	/**
	 * Server keys of photos removed in edit mode, sent as deleteKeyJson by savePic and cleared
	 * after a successful upload.
	 */
	private ArrayList<String> delPics = new ArrayList<String>();
	private PotentialAddPicAdapter adapter;
	private PotentialShowPicAdapter showPicAdapter;
	private RequestManager glide;
	/**
	 * follow_type 0 links to a business and 1 links to an order; any other value hides the arrow
	 * and blanks the label.
	 */
	private int follow_id,follow_type;
	private String follow_time, follow_remark, follow_title;
	/**
	 * True while the grid uses the add/delete adapter; onClick and setListener branch on it.
	 */
	private boolean isEdit;
	private MyProgressBar myProgressBar;
	private FollowListBean.FollowListDetail.FollowList followItem;
	private ProgressDialog progressDialog;//显示网络加载进度的

	private static final int REQUEST_CODE_CHOOSE_PHOTO = 33;
	private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 30;
	private static final int REQUEST_CODE_PHOTO_PREVIEW = 34;
	private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 35;
	private int permissionType;//权限获取后的操作：1选择照片，2预览大图
	private int mPosition;//选中的图片的位置

	/**
	 * Request code for the batch request made in getPersimmions; onRequestPermissionsResult
	 * resumes the pending action on this code.
	 */
	private final int SDK_PERMISSION_REQUEST = 127;
	private boolean mTakePhoto = true;//标识是否需要拍照,true需要,false不需要

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_added);
		// Views are injected before init, which dereferences them directly.
		ViewUtils.inject(this);
		MyApplication3.getInstance().addActivity(this);
		myProgressBar = new MyProgressBar(this);
		init();
		setPics();
	}

	/**
	 * Copies the record's fields into the header views and decides which save buttons are visible.
	 */
	private void init() {
		glide = Glide.with(this);
		action_bar.initialize(this);
		action_bar.updateActionBarTitle(getString(R.string.added));
		back.setVisibility(View.VISIBLE);
		// The activity requires this extra; there is no fallback if it is absent.
		followItem = getIntent().getExtras().getParcelable("followItem");
		follow_id = followItem.id;
		follow_type = followItem.extra.type;
		follow_time = followItem.actTime;
		follow_remark = followItem.ext_remark;
		follow_title = followItem.title;
		tag = followItem.extra.tag;
		pics = followItem.pic;
		if (follow_type == 0) {
			added_detail.setText(getString(R.string.business_detail));
			iv_arrow.setVisibility(View.VISIBLE);
		} else if (follow_type == 1) {
			added_detail.setText(getString(R.string.order_detail2));
			iv_arrow.setVisibility(View.VISIBLE);
		} else{
			added_detail.setText("");
			iv_arrow.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(follow_time)) {
			added_time.setText(follow_time);
		}
		if (!TextUtils.isEmpty(follow_title)) {
			added_type.setText(follow_title);
		}
		if (!TextUtils.isEmpty(follow_remark)) {
			added_mark.setText(follow_remark);
		}
		// When the first tag is non-empty, the code reads indices 0 to 2, so the list needs at
		// least three entries.
		if (tag != null && !TextUtils.isEmpty(tag.get(0))) {
			added_tv1.setText(tag.get(0));
			added_tv2.setText(tag.get(1));
			added_tv3.setText(tag.get(2));
		} else {
			added_tv1.setVisibility(View.GONE);
			added_tv2.setVisibility(View.GONE);
			added_detail_rl.setVisibility(View.GONE);
		}
		// Label reads the server photo count, e.g. 3 photos gives gong + 3 + pics_count.
		added_pic_count.setText(getString(R.string.gong) + pics.size() + getString(R.string.pics_count));
		// Only can_edit_ext == 1 exposes the remark submit button and the picture save/edit
		// toggle.
		if (followItem.can_edit_ext == 1) {
			save.setVisibility(View.VISIBLE);
			added_pic_save.setVisibility(View.VISIBLE);
		} else {
			save.setVisibility(View.GONE);
			added_pic_save.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds grid callbacks for the current mode; it must run again after every adapter swap,
	 * because the delete listener belongs to the add adapter.
	 */
	private void setListener() {
		if (isEdit) {
			adapter.setOnDelPictureListener(new PotentialAddPicAdapter.OnDelPictureListener() {
				@Override
				public void onItemClick(View view, int postion) {
					// Only server photos have keys. A new local photo sits at or beyond
					// pics.size(), so it is dropped from submitDatas instead.
					if (postion < pics.size()) {
						if (!delPics.contains(pics.get(postion).key)) {
							delPics.add(pics.get(postion).key);
							pics.remove(postion);
						}
					}
					if (submitDatas.contains(adapter.getItem(postion))) {
						submitDatas.remove(adapter.getItem(postion));
					}
					// Both display lists lose the same index to stay aligned with each other and
					// with the adapter.
					showDatas.remove(postion);
					showBigDatas.remove(postion);
					adapter.notifyDataSetChanged();
					// The label subtracts one, except at 0 and 12, to discount the trailing add
					// cell: e.g. 5 photos gives getCount 6 and shows 5.
					if (adapter.getCount() == 0 || adapter.getCount() == 12) {
						added_pic_count.setText(getString(R.string.gong) + adapter.getCount() + getString(R.string.pics_count));
					} else {
						added_pic_count.setText(getString(R.string.gong) + (adapter.getCount() - 1) + getString(R.string.pics_count));
					}
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The cell after the last photo is the add cell, so it opens the picker, while
					// any other cell opens the preview.
					if (position == showDatas.size()) {
						permissionType = 1;
						// On API 23+ the action runs through getPersimmions, which calls it
						// directly once permissions are granted or resumes it from
						// onRequestPermissionsResult.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							getPersimmions();
						} else {
							choicePhotoWrapper();
						}
					} else {
						permissionType = 2;
						mPosition = position;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							getPersimmions();
						} else {
							photoPreviewWrapper(position);
						}
					}
				}
			});
		} else {
			// View mode only previews; there is no add cell and no delete listener.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					permissionType = 2;
					mPosition = position;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						getPersimmions();
					} else {
						photoPreviewWrapper(position);
					}
				}
			});
		}

	}

	/**
	 * Builds the initial grid from the server photos. A non-empty list starts in view mode; an
	 * empty one starts in edit mode so photos can be added at once. If pics is null, no adapter or
	 * listener is set.
	 */
	private void setPics() {
		if (pics != null) {
			if (pics.size() > 0) {
				isEdit = false;
				added_pic_save.setText(getResources().getString(R.string.edit));
				for (int i = 0; i < pics.size(); i++) {
					showDatas.add(pics.get(i).thumbUrl);
					showBigDatas.add(pics.get(i).url);
				}
				if (showPicAdapter == null) {
					showPicAdapter = new PotentialShowPicAdapter(this, showDatas);
					gridView.setAdapter(showPicAdapter);
				} else {
					showPicAdapter.update(showDatas);
				}
			} else {
				isEdit = true;
				added_pic_save.setText(getResources().getString(R.string.save));
				// pics is empty in this branch, so this loop adds nothing and the add adapter
				// starts with only its add cell.
				for (int i = 0; i < pics.size(); i++) {
					showDatas.add(pics.get(i).thumbUrl);
					showBigDatas.add(pics.get(i).url);
				}
				if (adapter == null) {
					// 12 is the photo cap shared with choicePhotoWrapper and the count labels.
					adapter = new PotentialAddPicAdapter(this, showDatas, glide, 12);
					gridView.setAdapter(adapter);
				} else
					adapter.update(showDatas);
			}
			setListener();
		}
	}

	/**
	 * Posts the record id and, if non-empty, the remark text. An empty remark omits ext_remark
	 * entirely rather than sending a blank value.
	 */
	private void saveData() {
		if (myProgressBar != null) {
			myProgressBar.showProgress(getString(R.string.submiting));
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", String.valueOf(follow_id));
		if (!TextUtils.isEmpty(added_mark.getText().toString())) {
			param.put("ext_remark", added_mark.getText().toString());
		}

		HttpUtils.requestNormalString2(this, UrlConfig.BASE_URL + "FollowUp/modExtRemark?", param, 0, new HttpCallBackListener2() {
			@Override
			public void success(int requestTag, String response) {
				myProgressBar.hideProgress();
				parseData(response);
			}

			@Override
			public void error(HttpException e) {
				myProgressBar.hideProgress();
				Toast.makeText(getApplicationContext(), R.string.net_wrong, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * code 0 means saved and closes the screen. code 404 clears the stored "mobile" value and
	 * sends the user to LoginActivity. Any other code only shows the server message.
	 */
	private void parseData(String response) {
		CommonRespBean commonRespBean = JSON.parseObject(response, CommonRespBean.class);
		if (commonRespBean.code == 0) {
			Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
			this.finish();
		} else if (commonRespBean.code == 404) {
			Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
			SharedPreferencesUtils.saveParam(this, "mobile", "");
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			Toast.makeText(this, commonRespBean.msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uploads the pending additions and deletions in one multipart request, keyed by the record id
	 * with from=followup.
	 */
	private void savePic() {
		showLoading();

		Map<String, String> paramMap = new HashMap<String, String>();
		Map<String, File> fileMap = new HashMap<String, File>();
		paramMap.put("id", String.valueOf(follow_id));
		paramMap.put("from", "followup");
		if (delPics.size() > 0)
			paramMap.put("deleteKeyJson", JSON.toJSONString(delPics));
		for (int i = 0; i < submitDatas.size(); i++) {
			// Each picked image is compressed into the cache directory under its index plus its
			// original extension, e.g. "/sd/a.jpg" at index 0 becomes mCacheImgPath + "0.jpg". The
			// index keeps names unique within one upload.
			File image = new File(CommonUtils.compressImage(submitDatas.get(i), MyApplication3.getInstance().mCacheImgPath + i + submitDatas.get(i).substring(submitDatas.get(i).lastIndexOf("."), submitDatas.get(i).length()), 50));
			// Files go out as file0, file1, and so on, in submitDatas order.
			fileMap.put("file" + i, image);
		}
		HttpUtils.requestNormalImgs(this, UrlConfig.BASE_URL + UrlConfig.UPLOAD_PIC, paramMap, fileMap, 0, new HttpCallBackListener() {
			// 请求成功，回调此方法，返回数据
			@Override
			public void success(int requestTag, String response) {
				// Clears the pending lists only on success, so a failed upload keeps them for
				// another attempt.
				submitDatas.clear();
				delPics.clear();
				Toast.makeText(AddedActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
				hideLoading();
				isEdit = false;
				added_pic_save.setText(getResources().getString(R.string.edit));
				// Returns to view mode with a fresh read-only adapter over showDatas, which still
				// holds local paths for the photos just uploaded.
				PotentialShowPicAdapter showPicAdapter = new PotentialShowPicAdapter(AddedActivity.this, showDatas);
				gridView.setAdapter(showPicAdapter);
			}

			// 请求失败，回调此方法，返回错误码
			@Override
			public void error(int errorCode) {
				isEdit = false;
				added_pic_save.setText(getResources().getString(R.string.save));
				hideLoading();
			}

			// 请求链接失败
			@Override
			public void failure() {
				isEdit = false;
				added_pic_save.setText(getResources().getString(R.string.save));
				Toast.makeText(AddedActivity.this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
				hideLoading();
			}
		});
	}

	/**
	 * Collects the camera and storage permissions that are missing and requests them as one batch
	 * under SDK_PERMISSION_REQUEST. If none are missing, it runs the pending action chosen by
	 * permissionType right away.
	 */
	@TargetApi(23)
	private void getPersimmions() {
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			ArrayList<String> permissions = new ArrayList<>();
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//相机权限
				permissions.add(Manifest.permission.CAMERA);
			}
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//存储权限
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			} else if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
					checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

				if (permissionType == 1) {
					choicePhotoWrapper();
				} else if (permissionType == 2) {
					photoPreviewWrapper(mPosition);
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful photo pick is handled; cancelled results and other request codes are
		// ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
				// New picks go into submitDatas for upload and into both display lists, so the
				// local path serves as both thumbnail and full image.
				submitDatas.addAll(BGAPhotoPickerActivity.getSelectedImages(data));
				showDatas.addAll(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
				showBigDatas.addAll(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
				adapter.update(showDatas);
				// Same add-cell arithmetic as the delete listener, e.g. 12 photos leave no add
				// cell and show 12.
				if (adapter.getCount() == 0 || adapter.getCount() == 12)
					added_pic_count.setText(getString(R.string.gong) + adapter.getCount() + getString(R.string.pics_count));
				else
					added_pic_count.setText(getString(R.string.gong) + (adapter.getCount() - 1) + getString(R.string.pics_count));
			}
		}
	}

	/**
	 * Delegate callbacks for the nine-photo layout; only the add click does anything, opening the
	 * picker.
	 */
	@Override
	public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
		choicePhotoWrapper();
	}

	@Override
	public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
	}

	@Override
	public void onClickNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {

	}

	/**
	 * 拍照或从本地相册选择
	 */
	@AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
	private void choicePhotoWrapper() {
		// 拍照后照片的存放目录。如果不传递该参数的话就没有拍照功能
		File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
		if (EasyPermissions.hasPermissions(this, perms)) {
			// The picker limit is the remaining room under 12, e.g. 4 shown photos allow 8 more.
			// Passing takePhotoDir enables the camera because mTakePhoto is true.
			startActivityForResult(BGAPhotoPickerActivity.newIntent(this, mTakePhoto ? takePhotoDir : null, 12 - showDatas.size(), null, false),
					REQUEST_CODE_CHOOSE_PHOTO);
		} else {
			EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
		}
	}

	/**
	 * 大图预览
	 */
	@AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
	private void photoPreviewWrapper(int position) {
		File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
		String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (!EasyPermissions.hasPermissions(this, permission)) {
			EasyPermissions.requestPermissions(this, getResources().getString(R.string.choose_pic_permission), REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, permission);
			return;
		}
		// One image uses the single-URL preview and several use the list preview opened at
		// position; with an empty list nothing opens.
		if (showBigDatas.size() == 1) {
			startActivity(BGAPhotoPreviewActivity.newIntent(this, new File(Environment.getExternalStorageDirectory() + "/fentevik"), showBigDatas.get(position)));
		} else if (showBigDatas.size() > 1) {
			startActivity(BGAPhotoPreviewActivity.newIntent(this, new File(Environment.getExternalStorageDirectory() + "/fentevik"), showBigDatas, position));
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		// Only a picker denial shows a message; a denied preview stays silent.
		if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
			Toast.makeText(this, R.string.refuse_picture_permission, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding to EasyPermissions is what triggers the @AfterPermissionGranted methods for
		// codes 30 and 35.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		switch (requestCode) {
			case SDK_PERMISSION_REQUEST:
				// Only the first result is checked, so granting the first permission in the batch
				// is enough to resume the pending action.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (permissionType == 1) {
						choicePhotoWrapper();
					} else if (permissionType == 2) {
						photoPreviewWrapper(mPosition);
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.camera_permission_tips, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}

	@OnClick({R.id.added_submit, R.id.added_detail, R.id.added_pic_save,
			R.id.actionbar_back})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				this.finish();
				break;
			case R.id.added_detail:
				// Type 0 opens the business screen with related_id parsed to an Integer. Every
				// other type, including ones whose arrow is hidden, opens the order screen with
				// the raw value.
				if (follow_type == 0) {
					Intent intent = new Intent();
					intent.setClass(AddedActivity.this, BusinessDetailActivity.class);
					intent.putExtra("business_id",Integer.valueOf(followItem.extra.related_id));
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(AddedActivity.this, OrderDetailActivity.class);
					intent.putExtra("order_id", followItem.extra.related_id);
					startActivity(intent);
				}
				break;
			case R.id.added_pic_save:
				// In edit mode, pending changes trigger an upload. With nothing pending it just
				// returns to view mode without a request.
				if (isEdit) {
					if (submitDatas.size() > 0 || delPics.size() > 0) {
						savePic();
					} else {
						isEdit = false;
						added_pic_save.setText(getResources().getString(R.string.edit));
						PotentialShowPicAdapter showPicAdapter = new PotentialShowPicAdapter(AddedActivity.this, showDatas);
						gridView.setAdapter(showPicAdapter);
					}
				} else {
					isEdit = true;
					added_pic_save.setText(getResources().getString(R.string.save));
					// Entering edit mode reuses an existing add adapter, so earlier edits in
					// showDatas remain visible.
					if (adapter == null) {
						adapter = new PotentialAddPicAdapter(AddedActivity.this, showDatas, glide, 12);
						gridView.setAdapter(adapter);
					} else
						gridView.setAdapter(adapter);
				}
				// Rebinds the grid listeners for whichever mode the branch above left the screen
				// in.
				setListener();
				break;
			case R.id.added_submit:
				saveData();
				break;
		}
	}

	/**
	 * 显示网络加载进度
	 */
	private void showLoading() {
		// Dismisses any dialog still showing first, so repeated uploads never stack dialogs; the
		// new one cannot be cancelled by the user.
		hideLoading();
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(getResources().getString(R.string.submiting));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 隐藏网络加载进度
	 */
	private void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
