/*
 * Loads the company's staff over HTTP and shows them in one RecyclerView, grouped by department
 * with floating section headers. connect() clears the shared state and calls getData(), whose
 * response goes to parseData(). parseData() flattens every department's staff into the static list
 * and records, in keys and admins, the list index where each department starts. It then rebuilds
 * the adapter and the header decoration from that data. The same clear-and-reload sequence runs on
 * a retry tap, on result codes 200 or 300 from a started screen, after a successful delete, and on
 * an update broadcast. When the hosting activity's intent carries select_employee 2, tapping a
 * person returns that person to the caller instead of opening details.
 */
package com.fentevik.internet_of_things.fragment.employee;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.LoginActivity;
import com.fentevik.internet_of_things.activity.ModBusinessActivity;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.employee.DepartmentActivity;
import com.fentevik.internet_of_things.activity.employee.EmployeeDetailActivity;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean;
import com.fentevik.internet_of_things.bean.EmployeeListBean.EmployeeList.EmployeeData;
import com.fentevik.internet_of_things.bean.EmployeeListBean.EmployeeList.EmployeeData.StaffListBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.fragment.employee.EmployeeListFragment.MyAdapter.OnRecyclerViewItemClickListener;
import com.fentevik.internet_of_things.fragment.employee.EmployeeListFragment.MyAdapter.OnRecyclerViewItemLongClickListener;
import com.fentevik.internet_of_things.fragment.employee.EmployeeListFragment.MyAdapter.OnTipsListener;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener2;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.fentevik.internet_of_things.view.AlertDialogCustom;
import com.fentevik.internet_of_things.view.CustomGifView;
import com.fentevik.internet_of_things.view.FloatingItemDecoration;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployeeListFragment extends Fragment {

	/**
	 * Flat list of every staff member across all departments, in department order. It is static,
	 * so it is shared by all instances of this fragment. MyAdapter reads it directly, and it is
	 * also handed whole to the search screen.
	 */
	private static ArrayList<StaffListBean> list = new ArrayList<StaffListBean>();
	/**
	 * Maps the list index of each department's first staff member to the department name, which
	 * the header decoration draws.
	 */
	private Map<Integer, String> keys = new HashMap<Integer, String>();
	/**
	 * Same indexing as keys. The value is the manager label, or an empty string when the
	 * department has no manager.
	 */
	private Map<Integer, String> admins = new HashMap<Integer, String>();
	/**
	 * Staff of each department, keyed by the department's position in the response. It is only an
	 * intermediate step for building list.
	 */
	private Map<Integer, List<StaffListBean>> datas = new HashMap<Integer, List<StaffListBean>>();
	private MyAdapter adapter;
	private Context context;
	private String string_admin;
	@ViewInject(R.id.loading_lay)
	private RelativeLayout loading;
	@ViewInject(R.id.employee_lv)
	private RecyclerView mListView;
	@ViewInject(R.id.employee_content)
	private LinearLayout contentView;
	@ViewInject(R.id.employee_no_data_rl)
	private RelativeLayout no_data;
	@ViewInject(R.id.no_net_rl)
	private RelativeLayout no_net;
	private FloatingItemDecoration floatingItemDecoration;
	/**
	 * Value of the select_employee intent extra, 0 when absent. Value 2 switches the screen into
	 * pick-a-person mode.
	 */
	private int select_employee;
	@ViewInject(R.id.employee_rl)
	private RelativeLayout department;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for the network callbacks, which check it against null to detect that the
		// fragment has been detached.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_employee_list, container, false);
		ViewUtils.inject(this, view);
		((CustomGifView) loading.findViewById(R.id.home_loading_gif)).setMovieResource(R.drawable.loading_gif);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ReceiverActionUtils.UPDATE_EMPLOYEELIST_ACTION);
		// Registered on the activity and unregistered in onDestroy, so the list can be reloaded
		// from other screens.
		getActivity().registerReceiver(broadcastReceiver, filter);
		init();
		connect();
		return view;
	}

	private void connect() {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			// The adapter is notified right after list is cleared, so the RecyclerView does not
			// bind positions that no longer exist while the request is pending.
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			keys.clear();
			datas.clear();
			admins.clear();
			no_net.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			getData();
		} else {
			loading.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			no_net.setVisibility(View.VISIBLE);
		}
	}

	private void getData() {
		HashMap<String, String> param = new HashMap<String, String>();
		HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.EMPLOYEE_LIST, param, 0, new HttpCallBackListener2() {

			@Override
			public void success(int responseCode, String response) {
				// The response can arrive after onDetach has set context to null; returning here
				// avoids touching views of a detached fragment.
				if (context == null) {
					return;
				}
				loading.setVisibility(View.GONE);
				parseData(response);
			}

			@Override
			public void error(HttpException e) {
				// A failed request leaves the content view visible and shows the no-network layout
				// over it.
				loading.setVisibility(View.GONE);
				no_net.setVisibility(View.VISIBLE);
			}
		});
	}

	private void parseData(String response) {
		// The response is parsed twice: first only for code and msg, then, on code 0, into the
		// full employee structure.
		CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
		if (bean.code == 0) {
			EmployeeListBean json = JSON.parseObject(response, EmployeeListBean.class);
			// The total employee count is broadcast before the list is built, so listeners get it
			// even when the list turns out empty.
			Intent in = new Intent(ReceiverActionUtils.UPDATE_EMPLOYEE_ACTION);
			in.putExtra("employee_count", json.data.count);
			context.sendBroadcast(in);
			List<EmployeeData> temp_list = new ArrayList<EmployeeData>();
			temp_list.addAll(json.data.list);
			for (int i = 0; i < temp_list.size(); i++) {
				List<StaffListBean> temp_staff_list = new ArrayList<StaffListBean>();
				for (int k = 0; k < temp_list.get(i).staffList.size(); k++) {
					temp_staff_list.add(temp_list.get(i).staffList.get(k));
				}
				datas.put(i, temp_staff_list);
			}
			// Each department's start index is the list size before its staff are appended.
			// Example: department A with 3 staff and department B with 2 give keys {0: A, 3: B},
			// and list ends with 5 entries. A department with no staff shares its start index with
			// the next department, whose entry then replaces it.
			for (int j = 0; j < datas.size(); j++) {
				keys.put(list.size(), temp_list.get(j).departmentName);
				if (TextUtils.isEmpty(temp_list.get(j).departmentManager)) {
					admins.put(list.size(), "");
				} else {
					// The manager name is prefixed with the string resource read in init().
					admins.put(list.size(), string_admin + temp_list.get(j).departmentManager);
				}
				for (int k = 0; k < datas.get(j).size(); k++) {
					list.add(datas.get(j).get(k));
				}
			}
			if (list.size() > 0) {
				no_data.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// A non-null adapter means an earlier load already added a decoration. It is
				// removed first so headers are not drawn twice.
				if (adapter != null) {
					mListView.removeItemDecoration(floatingItemDecoration);
				}
				adapter = new MyAdapter(list, context);
				floatingItemDecoration = new FloatingItemDecoration(context, Color.GRAY, 0.5f, 0.5f);
				floatingItemDecoration.setKeys(keys);
				floatingItemDecoration.setAdmin(admins);
				// The header height is 40 dp converted to pixels. On a screen with density 2.0
				// that gives 80 px.
				floatingItemDecoration.setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
				mListView.addItemDecoration(floatingItemDecoration);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
				linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				mListView.setLayoutManager(linearLayoutManager);
				mListView.setHasFixedSize(true);
				mListView.setAdapter(adapter);
				adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

					@Override
					public void onItemClick(View view, StaffListBean bean) {
						// In pick mode the tapped person is returned to the caller with result
						// code 102 and the host activity finishes. Otherwise the detail screen
						// opens with request code 1, and its result comes back to
						// onActivityResult.
						if (select_employee == 2) {
							Intent in = new Intent(context, ModBusinessActivity.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("staff", bean);
							in.putExtras(bundle);
							getActivity().setResult(102, in);
							getActivity().finish();
						} else {
							Intent intent = new Intent(context, EmployeeDetailActivity.class);
							Bundle b = new Bundle();
							b.putParcelable("staff", bean);
							intent.putExtras(b);
							startActivityForResult(intent, 1);
						}
					}
				});
				adapter.setOnItemLongClickListener(new OnRecyclerViewItemLongClickListener() {

					@Override
					public void onItemLongClick(View view, final int position) {
						// The position comes from getAdapterPosition() in the view holder, and the
						// staff id is read from the same index in list.
						showDeleteDialog(list.get(position).id, position);
					}
				});
				adapter.setOnTipsClickListener(new OnTipsListener() {

					@Override
					public void onTipsClick(int position) {
						// Staff with no description get no dialog. Otherwise the id string is
						// converted with Integer.valueOf, which throws NumberFormatException if it
						// is not numeric.
						if (TextUtils.isEmpty(list.get(position).description)) {
							return;
						} else {
							CommonUtils.showReInviteExitDialog(context, list.get(position).description, 0, Integer.valueOf(list.get(position).id));
						}
					}
				});
			} else {
				mListView.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
			}
		} else if (bean.code == 404) {
			Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
			if (getActivity() != null) {
				SharedPreferencesUtils.saveParam(getActivity(), "mobile", "");
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
			}
		} else {
			Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void init() {
		// Read from the hosting activity's intent, so init() must run before any click handling
		// that tests select_employee.
		select_employee = getActivity().getIntent().getIntExtra("select_employee", 0);
		if (select_employee == 2) {
			department.setVisibility(View.GONE);
		}else {
			department.setVisibility(View.VISIBLE);
		}
		string_admin = context.getResources().getString(R.string.warden_xml);
	}

	/**
	 * Builds a confirmation dialog with no title. Confirming dismisses it and calls delUser with
	 * the same id and position. Cancelling only dismisses it.
	 */
	private void showDeleteDialog(final String id, final int position) {
		final AlertDialogCustom ad = new AlertDialogCustom(context);
		ad.setTitleVisible(View.GONE);
		ad.setMessage(getResources().getString(R.string.confirm_delete));
		ad.setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {

			@Override
			public void onClick(View view) {
				ad.dismiss();
				delUser(id, position);

			}
		});
		ad.setNegativeButton(getResources().getString(R.string.cancle), new OnClickListener() {

			@Override
			public void onClick(View view) {
				ad.dismiss();
			}
		});
	}

	private void delUser(String id, final int position) {
		HashMap<String, String> param = new HashMap<String, String>();
		// The staff id is sent as the only request parameter.
		param.put("id", String.valueOf(id));
		HttpUtils.requestNormalString2(context, UrlConfig.BASE_URL + UrlConfig.STAFF_DEL, param, 1, new HttpCallBackListener2() {

			@Override
			public void success(int responseCode, String response) {
				if (context == null) {
					return;
				}
				CommonRespBean bean = JSON.parseObject(response, CommonRespBean.class);
				// A successful delete triggers the same clear-and-reload as connect(), but only
				// while the network is available. The success toast is shown in both branches.
				if (bean.code == 0) {
					if (NetWorkUtils.isNetworkAvailable(context)) {
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						keys.clear();
						datas.clear();
						admins.clear();
						getData();
					} else {
						Toast.makeText(context, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
					}
					Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void error(HttpException e) {
				if (context == null) {
					return;
				}
				// A request failure only shows a toast. The list is left unchanged.
				Toast.makeText(context, R.string.net_wrong, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 适配器
	 * 
	 */
	public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements OnClickListener {

		/**
		 * Holds the list passed in by parseData, which is the static list. The binding methods
		 * read the outer static list directly.
		 */
		private List<StaffListBean> datas;
		private Context mContext;
		private OnRecyclerViewItemClickListener mOnItemClickListener = null;
		private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
		private OnTipsListener onTipsListener;

		public MyAdapter(List<StaffListBean> datas, Context context) {
			this.datas = datas;
			this.mContext = context;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// The item view's tag is set in onBindViewHolder to its StaffListBean, which is
				// why this cast holds for every item created by this adapter.
				mOnItemClickListener.onItemClick(v, (StaffListBean) v.getTag());
			}

		}

		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
			this.mOnItemClickListener = listener;
		}

		public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
			this.mOnItemLongClickListener = listener;
		}

		public void setOnTipsClickListener(OnTipsListener listener) {
			this.onTipsListener = listener;
		}

		class MyViewHolder extends RecyclerView.ViewHolder {

			TextView name;
			TextView job;
			TextView status;
			ImageView icon;
			ImageView help;
			TextView tag;
			TextView subTips;
			RelativeLayout tips_ll;
			TextView message;

			public MyViewHolder(View view) {
				super(view);
				name = (TextView) view.findViewById(R.id.content);
				job = (TextView) view.findViewById(R.id.contacts_job);
				status = (TextView) view.findViewById(R.id.status);
				icon = (ImageView) view.findViewById(R.id.content_icon);
				help = (ImageView) view.findViewById(R.id.iv_help);
				tag = (TextView) view.findViewById(R.id.employee_tag);
				subTips = (TextView) view.findViewById(R.id.employee_subtips);
				tips_ll = (RelativeLayout) view.findViewById(R.id.employee_tips_ll);
				message = (TextView)view.findViewById(R.id.message);
				// Returning true consumes the long press, so the short-click listener set in
				// onCreateViewHolder does not also fire.
				view.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (mOnItemLongClickListener != null) {
							// getAdapterPosition() gives the holder's current position, which can
							// differ from the one it was bound with.
							mOnItemLongClickListener.onItemLongClick(v, getAdapterPosition());
						}
						return true;
					}
				});
			}

		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.listview_item, parent, false);
			MyViewHolder hold = new MyViewHolder(view);
			// The adapter itself is the click listener for every item, so a tap is routed through
			// onClick to mOnItemClickListener.
			view.setOnClickListener(this);
			return hold;
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			// Rows are read from the outer static list, so getItemCount and binding always follow
			// list rather than the datas field.
			final StaffListBean bean = list.get(position);
			holder.name.setText(list.get(holder.getAdapterPosition()).name);
			holder.job.setText(list.get(holder.getAdapterPosition()).job);
			holder.status.setText(list.get(holder.getAdapterPosition()).statusTip);
			if (TextUtils.isEmpty(list.get(holder.getAdapterPosition()).tag)) {
				holder.tag.setVisibility(View.INVISIBLE);
			} else {
				holder.tag.setText(list.get(holder.getAdapterPosition()).tag);
				holder.tag.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(list.get(holder.getAdapterPosition()).subTip)) {
				holder.subTips.setVisibility(View.GONE);
			} else {
				holder.subTips.setText(list.get(holder.getAdapterPosition()).subTip);
				holder.subTips.setVisibility(View.VISIBLE);
			}
			// The SMS reminder marker shows only when the stored permission flag equals 1 and the
			// staff member's sms_remind is non-zero.
			if ((int)SharedPreferencesUtils.getParam(mContext, "is_open_message_permission", 0) == 1) {
				if(list.get(holder.getAdapterPosition()).sms_remind == 0){
					holder.message.setVisibility(View.GONE);
				}else {
					holder.message.setVisibility(View.VISIBLE);
				}
			}else {
				holder.message.setVisibility(View.GONE);
			}
			// Color.parseColor throws IllegalArgumentException if the server's color value is not
			// a parsable colour string.
			holder.status.setTextColor(Color.parseColor(list.get(holder.getAdapterPosition()).color));
			if (!TextUtils.isEmpty(list.get(holder.getAdapterPosition()).description)) {
				holder.help.setVisibility(View.VISIBLE);
			}else {
				holder.help.setVisibility(View.GONE);
			}
			// The listener captures the position this holder was bound with, so onTipsClick
			// receives that position even if the list later shifts.
			holder.message.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onTipsListener != null) {
						onTipsListener.onTipsClick(position);
					}
				}
			});
			// The tips area gets a click listener only when a description exists. The bean is
			// stored as its tag.
			if (!TextUtils.isEmpty(bean.description)) {
				holder.tips_ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onTipsListener != null) {
							onTipsListener.onTipsClick(position);
						}
					}
				});
				holder.tips_ll.setTag(bean);
			}
			// Holders are recycled, so the tag may already hold a value from an earlier binding.
			// When it does and this bean has no description, the tag becomes the Integer position
			// and a listener is still attached. onTipsClick then returns early because the
			// description is empty.
			if (holder.tips_ll.getTag() == null) {
				holder.tips_ll.setTag(bean);
			} else if (holder.tips_ll.getTag() != null && TextUtils.isEmpty(bean.description)) {
				holder.tips_ll.setTag(Integer.valueOf(position));
				holder.tips_ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onTipsListener != null) {
							onTipsListener.onTipsClick(position);
						}
					}
				});
			} else {
				holder.tips_ll.setTag(bean);
			}
			// This tag is what onClick casts back to StaffListBean.
			holder.itemView.setTag(list.get(position));

		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		public interface OnRecyclerViewItemClickListener {
			public void onItemClick(View view, StaffListBean bean);
		}

		public interface OnRecyclerViewItemLongClickListener {
			public void onItemLongClick(View view, int position);
		}

		public interface OnTipsListener {
			public void onTipsClick(int position);
		}
	}

	/**
	 * Handles the search button, the retry button and the department row, all bound through the
	 * injection library.
	 */
	@OnClick({ R.id.employee_search, R.id.net_try, R.id.employee_rl })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.employee_search:
			Intent intent = new Intent(context, SearchActivity.class);
			// The whole static list is passed to the search screen, with for_sel added only in
			// pick mode. Its result arrives in onActivityResult under request code 1.
			intent.putExtra("search_type", 104);
			if (select_employee == 2) {
				intent.putExtra("for_sel", true);
			}
			intent.putParcelableArrayListExtra("employee_list", list);
			startActivityForResult(intent, 1);
			break;
		case R.id.net_try:
			connect();
			break;
		case R.id.employee_rl:
			Intent in = new Intent(context, DepartmentActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	/**
	 * Result codes 200 and 300 both trigger a full reload. RESULT_OK carrying a "staff" parcel
	 * forwards it to the caller as result 102 and finishes, as a tap does in pick mode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 300) {
			connect();
		} else if (resultCode == 200) {
			connect();
		}else if (resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			// getExtras() is not checked, so a result intent with no extras fails here even though
			// data itself is non-null.
			StaffListBean staff = data.getExtras().getParcelable("staff");
			Intent i = new Intent(context, ModBusinessActivity.class);
			Bundle b = new Bundle();
			b.putParcelable("staff", staff);
			i.putExtras(b);
			getActivity().setResult(102, i);
			getActivity().finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start is reported to analytics under this fragment's name and paired with onPageEnd
		// in onPause.
		MobclickAgent.onPageStart("EmployeeListFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EmployeeListFragment");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The context is cleared here; the response callbacks check it and return.
		context = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreateView.
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals(ReceiverActionUtils.UPDATE_EMPLOYEELIST_ACTION)) {
				// Unlike connect(), an update that arrives offline is silently ignored and the
				// current list is kept.
				if (!NetWorkUtils.isNetworkAvailable(context)) {
					return;
				}
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				keys.clear();
				datas.clear();
				admins.clear();
				getData();
			}
		}
	};
}
