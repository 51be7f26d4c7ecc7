/*
 * Lets the user view and record a flow meter's daily capacity on a month calendar. loadData reads
 * the meter id, sets up the calendar and fetches the current month. Each page change fetches its
 * month unless a result is already cached in mMap. Fetched records are marked on the calendar and
 * appended to mList, which setCapacityByDate searches to choose mDataBean, the record shown in the
 * capacity panel. Tapping an unmarked day or the edit button opens showInputDialog, and
 * saveCapacity posts the value, then updates mList through keepSavedCapacity and refreshes the
 * panel.
 */
package com.fentevik.internet_of_things.activity.flowmeter;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.bean.flowmeter.CapacityRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.utils.LogUtils;
import com.fentevik.internet_of_things.view.InputDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnMultiChooseBackListener;
import com.othershe.calendarview.listener.OnMultiChooseBeforeListener;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CapacitySettingActivity extends BaseActivity {

    /**
     * Fields annotated with ViewInject are bound to the views with these ids from the layout, so
     * they are usable from loadData onward.
     */
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;//标题

    @ViewInject(R.id.calendar)
    private CalendarView calendarView;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tvChooseDate)
    private TextView tvChooseDate;
    @ViewInject(R.id.tvCapacityValue)
    private TextView tvCapacityValue;
    @ViewInject(R.id.llCapacity)
    private LinearLayout llCapacity;

    /**
     * Sent as the "id" parameter in both the history and save requests.
     */
    private int flow_meter_id;
    /**
     * Today's date as year, month and day, used to build the "yyyy-MM" and "yyyy-MM-dd" keys that
     * are compared with server dates.
     */
    private int[] cDate = CalendarUtil.getCurrentDate();
    /**
     * These three fields hold the last calendar tap so the edit button can reopen the dialog for
     * that same day; while mView is still null, a save from that dialog is dated today.
     */
    private OnMultiChooseBackListener mOnMultiChooseBackListener;

    private DateBean dateBean;
    private View mView;
    /**
     * Currently selected record, set by setCapacityByDate or keepSavedCapacity; a failed search
     * leaves it unchanged.
     */
    private CapacityRespBean.DataBean mDataBean;
    /**
     * Flat list of every record fetched or saved across all months, searched linearly by its
     * "yyyy-MM-dd" date string.
     */
    private List<CapacityRespBean.DataBean> mList = new ArrayList<>();
    /**
     * Cache of each month's records keyed "yyyy-MM"; getCapacityByYearMonth and saveCapacity
     * declare a local map with the same name, so the field is reached there through
     * CapacitySettingActivity.this.
     */
    private Map<String, List<CapacityRespBean.DataBean>> mMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capacity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initViewListener() {
    }

    @Override
    protected void loadData() {
        // Falls back to 0 when the intent carries no meter id.
        flow_meter_id = getIntent().getIntExtra("flow_meter_id", 0);

        mTvTitle.setText(getString(R.string.capacity_setting));

        // The calendar takes dot-separated dates without zero padding, so month 3 of the current
        // year opens the page "year.3".
        calendarView.setStartEndDate("2016.1", "2028.12")
                .setDisableStartEndDate("2016.10.10", "2028.10.10")
                .setInitDate(cDate[0] + "." + cDate[1])
                .init();

        title.setText(cDate[0] + getString(R.string.year) + cDate[1] + getString(R.string.month));

        // Passes true only for this first load, so the today handling runs once; months below 10
        // are zero-padded, so month 3 becomes "-03" to match the server's key.
        getCapacityByYearMonth(true, cDate[0] + "-" + (cDate[1] < 10 ? "0" + cDate[1] : cDate[1]));

        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                title.setText(date[0] + getString(R.string.year) + date[1] + getString(R.string.month));
                // Page changes pass false, so they only fetch and mark records and never open the
                // today prompt.
                getCapacityByYearMonth(false, date[0] + "-" + (date[1] < 10 ? "0" + date[1] : date[1]));
            }
        });

        calendarView.setOnMultiChooseBeforeListener(new OnMultiChooseBeforeListener() {
            @Override
            public void onMultiChoose(View v, DateBean date, boolean state, boolean isClick, OnMultiChooseBackListener onMultiChooseBackListener) {

                //第一步判断是否有事件
                mView = v;
                dateBean = date;
                mOnMultiChooseBackListener = onMultiChooseBackListener;
                // When state is false the day has no selection yet, so the input dialog opens and
                // receives the calendar's back listener, which is only called after a successful
                // save.
                if (!state) {
                    showInputDialog(v, onMultiChooseBackListener, date, getString(R.string.input_capacity), null, null, null, 0);
                } else {
                    // Builds the zero-padded key, so month 7 day 5 gives "-07-05", matching the
                    // server's date strings in mList.
                    setCapacityByDate(date.getSolar()[0] + "-" + (date.getSolar()[1] < 10 ? "0" + date.getSolar()[1] : date.getSolar()[1]) + "-" + (date.getSolar()[2] < 10 ? "0" + date.getSolar()[2] : date.getSolar()[2]));

                    if (mDataBean != null) {
                        tvChooseDate.setText(getString(R.string.current_select_date) + date.getSolar()[0] + getString(R.string.year) + (date.getSolar()[1] < 10 ? "0" + date.getSolar()[1] : date.getSolar()[1]) + getString(R.string.month) + (date.getSolar()[2] < 10 ? "0" + date.getSolar()[2] : date.getSolar()[2]) + getString(R.string.day));
                        tvCapacityValue.setText(mDataBean.capacity);
                        setCapacityView(true);
                    }
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btnEdit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btnEdit:
                // Passing the current capacity as content pre-fills the field and makes the later
                // save count as an edit, because isEdit is derived from content being non-empty.
                showInputDialog(mView, mOnMultiChooseBackListener, dateBean, getString(R.string.edit_capacity), null, null, mDataBean.capacity, 0);
                break;
        }
    }

    private void setCapacityView(boolean isShow) {
        if (isShow) {
            llCapacity.setVisibility(View.VISIBLE);
        } else {
            llCapacity.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the first record whose date matches; a duplicate date, as can happen when records for
     * a month are appended to mList again, resolves to the earliest entry.
     */
    private void setCapacityByDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).date.equals(date)) {
                mDataBean = mList.get(i);
                break;
            }
        }
    }

    /**
     * Changes only the first entry with that date, and ignores blank dates or capacities.
     */
    private void updateLocalCapacityInList(String date, String capacity) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(capacity)) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).date.equals(date)) {
                mList.get(i).capacity = capacity;
                break;
            }
        }
    }

    /**
     * 输入产能弹窗
     */
    private void showInputDialog(View v, OnMultiChooseBackListener onMultiChooseBackListener, DateBean date, String title, String title_remind, String hint_et, String content, int mode) {
        // The dialog cannot be cancelled by back or an outside tap, so only the save and cancel
        // buttons close it.
        final InputDialog dialog = new InputDialog(CapacitySettingActivity.this, R.style.common_dialog_style, title, title_remind, hint_et, content);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvSave = (TextView) dialog.findViewById(R.id.input_dialog_save);
        TextView tvCancle = (TextView) dialog.findViewById(R.id.input_dialog_cancle);
        final EditText et = (EditText) dialog.findViewById(R.id.input_dialog_et);
        // Numeric input with a decimal point, so the capacity is sent as the typed text.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (!TextUtils.isEmpty(content)) {
            // Moves the caret to the end of a pre-filled value so typing continues after it.
            et.setSelection(content.length());
        }
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(et.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.capacity_null_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                String todayStr = null;
                // A null view means the dialog came from the today prompt or the edit button
                // before any tap, so the date is today's; otherwise the date comes from the tapped
                // day.
                if (v == null) {
                    todayStr = cDate[0] + "-" + (cDate[1] < 10 ? "0" + cDate[1] : cDate[1]) + "-" + (cDate[2] < 10 ? "0" + cDate[2] : cDate[2]);
                } else {
                    todayStr = date.getSolar()[0] + "-" + (date.getSolar()[1] < 10 ? "0" + date.getSolar()[1] : date.getSolar()[1]) + "-" + (date.getSolar()[2] < 10 ? "0" + date.getSolar()[2] : date.getSolar()[2]);
                }
                // The dialog closes at once, before the request answers, and a failed request
                // gives no feedback.
                saveCapacity(!TextUtils.isEmpty(content), v, onMultiChooseBackListener, et.getText().toString(), todayStr);
                dialog.dismiss();
            }
        });
    }

    /**
     * 根据年月查询日历产能数据
     */
    private void getCapacityByYearMonth(final boolean isMoreOperation, final String year_month) {

        // Only months whose request succeeded with at least one record are cached, so a month with
        // no records is requested again on every visit.
        if (mMap.get(year_month) != null) {
            return;
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("id", String.valueOf(flow_meter_id));
        if (!TextUtils.isEmpty(year_month)) {
            mMap.put("year_month", year_month);
        }

        // Failure and error callbacks do nothing, so the calendar simply stays unmarked.
        HttpUtils.requestNormalStringWithLogTag(this, "根据年月查询产能记录", UrlConfig.BASE_URL + "flowmetercapacity/historyRecord?", mMap, 0, new HttpCallBackListener() {
            @Override
            public void failure() {
            }

            @Override
            public void success(int code, String data) {
                LogUtils.i("response:" + data);
                // The body is parsed twice: first as the common wrapper to check code 0, then as
                // the typed capacity response.
                CommonRespBean mCommonDataBean = JSON.parseObject(data, CommonRespBean.class);
                if (mCommonDataBean != null && 0 == mCommonDataBean.code) {
                    CapacityRespBean mCapacityRespBean = JSON.parseObject(data, CapacityRespBean.class);
                    if (mCapacityRespBean == null || 0 != mCapacityRespBean.code || mCapacityRespBean.data == null || mCapacityRespBean.data.size() == 0) {
                        return;
                    }

                    boolean isTodayCapacity = false;
                    List<String> list_date = new ArrayList<>();
                    for (int i = 0; i < mCapacityRespBean.data.size(); i++) {
                        if (mCapacityRespBean.data.get(i) != null && mCapacityRespBean.data.get(i).date != null) {
                            // Compares each record against today's "yyyy-MM-dd" key to learn
                            // whether today already has a value.
                            if (mCapacityRespBean.data.get(i).date.equals(cDate[0] + "-" + (cDate[1] < 10 ? "0" + cDate[1] : cDate[1]) + "-" + (cDate[2] < 10 ? "0" + cDate[2] : cDate[2]))) {
                                isTodayCapacity = true;
                            }
                            list_date.add(mCapacityRespBean.data.get(i).date.replace("-", "."));
                            // Marks the day by its day-of-month alone, taken from the third dash
                            // field, so "-07-05" marks day 5.
                            calendarView.addChooseDay(Integer.valueOf(mCapacityRespBean.data.get(i).date.split("-")[2]));
                            // Records are appended without removing older copies, so mList grows
                            // with every successful fetch.
                            mList.add(mCapacityRespBean.data.get(i));
                        }
                    }

                    //做事件判断
                    if (isMoreOperation) {
                        // On first load with a record for today, that record is selected, the
                        // today cell refreshed and the panel shown.
                        if (isTodayCapacity) {
                            setCapacityByDate(cDate[0] + "-" + (cDate[1] < 10 ? "0" + cDate[1] : cDate[1]) + "-" + (cDate[2] < 10 ? "0" + cDate[2] : cDate[2]));
                            if (mDataBean != null) {
                                calendarView.updateToday();
                                setCapacityByDate(cDate[0] + "-" + (cDate[1] < 10 ? "0" + cDate[1] : cDate[1]) + "-" + (cDate[2] < 10 ? "0" + cDate[2] : cDate[2]));
                                tvChooseDate.setText(getString(R.string.current_select_date) + cDate[0] + getString(R.string.year) + (cDate[1] < 10 ? "0" + cDate[1] : cDate[1]) + getString(R.string.month) + (cDate[2] < 10 ? "0" + cDate[2] : cDate[2]) + getString(R.string.day));
                                tvCapacityValue.setText(mDataBean.capacity);
                                setCapacityView(true);
                            }
                        } else {
                            //对当前月进行今天的事件判断
                            if (year_month.equals(cDate[0] + "-" + (cDate[1] < 10 ? "0" + cDate[1] : cDate[1])) && !isTodayCapacity) {
                                showInputDialog(null, null, null, "填写当日产量值", null, null, null, 0);
                            }
                        }
                    }

                    // Cached only after the loop, so a second fetch for this month is skipped from
                    // now on.
                    CapacitySettingActivity.this.mMap.put(year_month, mCapacityRespBean.data);
                }
            }

            @Override
            public void error(int errorCode) {
            }
        });
    }

    /**
     * An edit writes the new value into mDataBean and its mList entry, so it needs a selected
     * record; a new save appends a fresh record and selects it so the panel can display it.
     */
    private void keepSavedCapacity(boolean isEdit, String capacity, String date) {
        if (isEdit) {
            mDataBean.capacity = capacity;
            updateLocalCapacityInList(date, mDataBean.capacity);
        } else {
            CapacityRespBean.DataBean item = new CapacityRespBean.DataBean();
            item.date = date;
            item.capacity = capacity;
            mList.add(item);
            mDataBean = item;
        }
    }

    /**
     * 保存产能记录
     */
    private void saveCapacity(final boolean isEdit, final View v, final OnMultiChooseBackListener onMultiChooseBackListener, final String capacity, final String date) {

        // Sends id, capacity and the zero-padded date; blank values are left out of the request.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("id", String.valueOf(flow_meter_id));
        if (!TextUtils.isEmpty(capacity)) {
            mMap.put("capacity", capacity);
        }
        if (!TextUtils.isEmpty(date)) {
            mMap.put("date", date);
        }

        HttpUtils.requestNormalStringWithLogTag(this, "保存产能记录", UrlConfig.BASE_URL + "flowmetercapacity/saveRecord?", mMap, 0, new HttpCallBackListener() {
            @Override
            public void failure() {
            }

            @Override
            public void success(int code, String data) {
                // The today prompt has no calendar listener, so the calendar is refreshed through
                // updateToday and the local entry is updated on an edit or added otherwise.
                if (v == null) {
                    calendarView.updateToday();
                    keepSavedCapacity(isEdit, capacity, date);
                    // The date is already zero-padded "yyyy-MM-dd", so splitting on "-" yields
                    // year, month and day for the label.
                    tvChooseDate.setText(getString(R.string.current_select_date) + date.split("-")[0] + getString(R.string.year) + date.split("-")[1] + getString(R.string.month) + date.split("-")[2] + getString(R.string.day));
                    tvCapacityValue.setText(mDataBean.capacity);
                    setCapacityView(true);
                } else {
                    if (onMultiChooseBackListener != null) {
                        // The calendar's pending selection is completed only now, after the server
                        // accepted the value, so a failed save leaves the day unmarked.
                        onMultiChooseBackListener.onMultiBackChoose();
                        //事件处理
                        keepSavedCapacity(isEdit, capacity, date);

                        // Guards the panel update because an edit path relies on mDataBean already
                        // being set.
                        if (mDataBean != null) {
                            tvChooseDate.setText(getString(R.string.current_select_date) + date.split("-")[0] + getString(R.string.year) + date.split("-")[1] + getString(R.string.month) + date.split("-")[2] + getString(R.string.day));
                            tvCapacityValue.setText(mDataBean.capacity);
                            setCapacityView(true);
                        }
                    }
                }
            }

            @Override
            public void error(int errorCode) {
            }
        });
    }
}
