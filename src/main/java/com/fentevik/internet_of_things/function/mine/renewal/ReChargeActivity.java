/*
 * Shows the account balance and a grid of recharge offers from the server, keeps a running total
 * of amount plus bonus, and drives payment. getData fills the balance and the grid; a grid tap or
 * a typed custom amount goes through setTotalPrice, which stores reChargePrice and turns the
 * submit button on or off. Submit calls buildOrder, which creates an order and shows a bottom pay
 * dialog; its pay button calls getOrderString, whose result payV2 hands to the Alipay SDK on a
 * worker thread. The SDK result comes back through mHandler, which closes the dialog and reloads
 * the data after a success.
 */
package com.fentevik.internet_of_things.function.mine.renewal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.CommonRespBean;
import com.fentevik.internet_of_things.config.UrlConfig;
import com.fentevik.internet_of_things.function.crm.product.activity.BaseActivity;
import com.fentevik.internet_of_things.function.mine.activity.ReChargeRecordActivity;
import com.fentevik.internet_of_things.function.mine.bean.OrderBean;
import com.fentevik.internet_of_things.function.mine.bean.OrderStringBean;
import com.fentevik.internet_of_things.function.mine.bean.RechargeBean;
import com.fentevik.internet_of_things.httphelp.HttpCallBackListener;
import com.fentevik.internet_of_things.httphelp.HttpUtils;
import com.fentevik.internet_of_things.pay.AuthResult;
import com.fentevik.internet_of_things.pay.PayResult;
import com.fentevik.internet_of_things.utils.CommonUtils;
import com.fentevik.internet_of_things.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：充值主页的类
 */
public class ReChargeActivity extends BaseActivity {

  @ViewInject(R.id.tv_right)
  private TextView tvRight;

  @ViewInject(R.id.tv_title)
  private TextView tvTitle;

  @ViewInject(R.id.etCustomerPrice)
  private EditText etCustomerPrice;

  @ViewInject(R.id.tvMobileTips)
  private TextView tvMobileTips;

  @ViewInject(R.id.gridView)
  private GridView gridView;

  @ViewInject(R.id.tvCurrentPrice)
  private TextView tvCurrentPrice;

  @ViewInject(R.id.btnSubmit)
  private Button btnSubmit;

  @ViewInject(R.id.tvTotalPrice)
  private TextView tvTotalPrice;

  private RechargeAdapter adapter;

  /**
   * Copied from the server data; while it is 0 the mobile tip is shown and setTotalPrice keeps the
   * submit button disabled whatever amount is chosen.
   */
  private int hasMobile = 0;

  private String orderId;
  private String activityId;
  /**
   * Amount last passed to setTotalPrice; buildOrder sends it as the yuan parameter and setDialog
   * shows it, so an order uses whatever was selected or typed when submit was pressed.
   */
  private double reChargePrice;
  /**
   * Created on the first successful order and reused afterwards; mHandler dismisses it once a
   * payment result arrives.
   */
  private Dialog bottomDialog;
  /**
   * Inflated once and shared by every showing of bottomDialog, so setDialog rebinds its listeners
   * and amount text for each order.
   */
  private View dialog_pay_select_view;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_recharge;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    tvTitle.setText(getResources().getString(R.string.my_account));
    tvRight.setText(getResources().getString(R.string.recharge_record));
    dialog_pay_select_view = LayoutInflater.from(ReChargeActivity.this).inflate(R.layout.dialog_pay_select, null);
  }

  @Override
  protected void loadData() {
    getData();
  }

  @Override
  protected void initViewListener() {

    etCustomerPrice.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A typed amount is wrapped in a throwaway offer marked as custom, so setTotalPrice looks
        // the bonus up in the grid instead of reading it from the item.
        RechargeBean.DataBean.DiscountBean t = new RechargeBean.DataBean.DiscountBean();
        t.isCustomer = true;
        if (TextUtils.isEmpty(s)) {
          t.recharge = 0;
        } else {
          try {
            t.recharge = Double.valueOf(s.toString());
          } catch (NumberFormatException e) {
            // 输入不是有效数字（如只输入了"."）时按0处理
            t.recharge = 0;
          }
        }

        setTotalPrice(t);

      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  @Override
  @OnClick({R.id.iv_back, R.id.btnSubmit, R.id.tv_right})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.tv_right:
        startActivity(new Intent(getApplicationContext(), ReChargeRecordActivity.class));
        break;
      case R.id.btnSubmit:

        buildOrder();
        break;
    }
  }

  private void getData() {
    HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "reCharge data",
        UrlConfig.BASE_URL + "recharge/getRechargeActivity?", null, 0, new HttpCallBackListener() {
          @Override
          public void success(int code, String msg) {
            LogUtils.i("response:" + msg);
            try {
              // The reply is parsed first as the common envelope only to check that code is 0,
              // then again as the full recharge bean.
              CommonRespBean baseBean = JSON.parseObject(msg, CommonRespBean.class);
              if (baseBean != null && baseBean.code == 0) {
                RechargeBean result = JSON.parseObject(msg, RechargeBean.class);
                hasMobile = result.data.hasMobile;
                activityId = result.data.activityId;
                if (hasMobile == 0) {
                  tvMobileTips.setVisibility(View.VISIBLE);
                } else {
                  tvMobileTips.setVisibility(View.GONE);
                }
                tvCurrentPrice.setText(Html.fromHtml("<font color='#369cee'><big>" + result.data.money + "</big></font>" + getString(R.string.yuan)));
                // A new adapter is built on every load, including the reload after a payment, so
                // selection state comes only from the freshly parsed list.
                adapter = new RechargeAdapter(getApplicationContext(), result.data.discount);
                gridView.setAdapter(adapter);
              }

            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void error(int code) {

          }

          @Override
          public void failure() {

          }
        });
  }


  /**
   * @param t 设置重新计算数据
   */
  private void setTotalPrice(RechargeBean.DataBean.DiscountBean t) {
    // Bonus added to the amount; for a custom amount it comes from the grid, otherwise from the
    // tapped offer itself.
    double give = 0;
    if (t.isCustomer) {
      etCustomerPrice.setVisibility(View.VISIBLE);
      if (adapter != null && adapter.getLists() != null) {
        // Takes the bonus of the first offer, in server order, whose amount is not above the
        // custom amount; e.g. with offers 500, 200, 100 and 300 typed, 500 is skipped and the 200
        // offer's bonus is used. With no match the bonus stays 0.
        for (RechargeBean.DataBean.DiscountBean response : adapter.getLists()) {
          if (t.recharge >= response.recharge) {
            give = response.give;
            break;
          }
          if (t.recharge >= response.recharge) {
            give = response.give;
            break;
          }
        }
      }

    } else {
      // Clearing the field fires onTextChanged, which re-enters this method with a custom amount
      // of 0; that nested call finishes first, and the rest of this branch then overwrites the
      // button state, reChargePrice and total with the tapped offer. The isShown check avoids that
      // extra pass when the field is already hidden.
      if (etCustomerPrice.isShown()) {
        etCustomerPrice.setText("");
      }
      etCustomerPrice.setVisibility(View.GONE);
      give = t.give;
    }

    // Example: 0 yuan with 0 bonus disables the button, and so does a missing mobile number; 100
    // plus 10 with a mobile number enables it.
    if (t.recharge + give == 0 || hasMobile == 0) {
      btnSubmit.setBackgroundResource(R.drawable.bg_gray_button);
      btnSubmit.setEnabled(false);
    } else {
      btnSubmit.setBackgroundResource(R.drawable.bg_login_button);
      btnSubmit.setEnabled(true);
    }
    reChargePrice = t.recharge;
    // Shown as amount + bonus = total, e.g. 100.0 + 10.0 = 110.0, with the string resources
    // between the numbers.
    tvTotalPrice.setText(t.recharge + getString(R.string.recharge_money) + " + " + give + getString(R.string.give_money) + " = "
        + (t.recharge + give) + getString(R.string.real_money));

  }

  private void setBtnSubmitEnabled(boolean flag) {
    if (flag) {
      btnSubmit.setBackgroundResource(R.drawable.bg_login_button);
      btnSubmit.setEnabled(true);
    } else {
      btnSubmit.setBackgroundResource(R.drawable.bg_gray_button);
      btnSubmit.setEnabled(false);
    }
  }


  private void buildOrder() {
    Map<String, String> params = new HashMap<>();
    params.put("yuan", String.valueOf(reChargePrice));
    params.put("activityId", activityId);
    HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "getOrder",
        UrlConfig.BASE_URL + "recharge/order?", params, 0, new HttpCallBackListener() {
          @Override
          public void success(int code, String msg) {
            try {
              CommonRespBean baseBean = JSON.parseObject(msg, CommonRespBean.class);
              if (baseBean != null && baseBean.code == 0) {
                OrderBean result = JSON.parseObject(msg, OrderBean.class);
                if (result == null || result.code != 0) {
                  return;
                }
                orderId = result.data.orderId;
                // Lazy creation keeps one dialog for all orders; it is made uncancelable each
                // time, so the back key or a tap outside cannot dismiss it.
                if (bottomDialog == null) {
                  bottomDialog = CommonUtils.createBottomDialog(ReChargeActivity.this, dialog_pay_select_view);
                }
                bottomDialog.setCanceledOnTouchOutside(false);
                bottomDialog.setCancelable(false);
                bottomDialog.show();
                // Passes the order id from this reply, so the dialog's pay button asks for the pay
                // string of this order.
                setDialog(dialog_pay_select_view, bottomDialog, result.data.orderId);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void error(int code) {

          }

          @Override
          public void failure() {

          }
        });
  }

  /**
   * Asks the server for the pay parameter string of an order and, when both the envelope and the
   * parsed bean report code 0, hands its param to payV2; other replies and parse errors end
   * without any message.
   */
  private void getOrderString(String orderId) {
    Map<String, String> params = new HashMap<>();
    params.put("orderId", orderId);
    HttpUtils.requestNormalStringWithLogTag(getApplicationContext(), "getOrderString",
        UrlConfig.BASE_URL + "recharge/getOrderString?", params, 0, new HttpCallBackListener() {
          @Override
          public void success(int code, String msg) {
            try {
              CommonRespBean baseBean = JSON.parseObject(msg, CommonRespBean.class);
              if (baseBean != null && baseBean.code == 0) {
                OrderStringBean result = JSON.parseObject(msg, OrderStringBean.class);
                if (result == null || result.code != 0) {
                  return;
                }
                Toast.makeText(getApplicationContext(), "充值准备完成", Toast.LENGTH_SHORT).show();

                //调支付宝支付
                payV2(result.data.param);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void error(int code) {

          }

          @Override
          public void failure() {

          }
        });
  }

  private void setDialog(View contentView, final Dialog dialog, final String orderId) {

    ImageView close = (ImageView) contentView.findViewById(R.id.close);
    TextView pay_money = (TextView) contentView.findViewById(R.id.pay_money);
    TextView pay_tv = (TextView) contentView.findViewById(R.id.pay_tv);
    RelativeLayout alipay_rl = (RelativeLayout) contentView.findViewById(R.id.alipay_rl);

    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    });
    // Two decimals, e.g. 50.0 shows as 50.00.
    pay_money.setText(String.format("%.2f", reChargePrice));

    // Each showing sets a new listener in place of the old one, capturing the current orderId.
    pay_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        //调用接口,准备支付宝
        getOrderString(orderId);
      }
    });
  }

  // **************************************** 支付宝支付 ****************************************
  public static final String APPID = "YOUR_ALIPAY_APP_ID";
  public static final String RSA2_PRIVATE = ""; //应用私钥

  public static final String RSA_PRIVATE = "";  //应用私钥，未启用
  public static final String TARGET_ID = "";
  public static final String PID = ""; //合作者身份ID

  /**
   * Message codes for mHandler; payV2 posts SDK_PAY_FLAG, and SDK_AUTH_FLAG selects the
   * authorization branch.
   */
  private static final int SDK_PAY_FLAG = 1;
  private static final int SDK_AUTH_FLAG = 2;
  /**
   * Created on the main thread, so handleMessage runs there and can touch views and show toasts
   * for results posted from the payment thread.
   */
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          @SuppressWarnings("unchecked")
          PayResult payResult = new PayResult((Map<String, String>) msg.obj);
          /**
           对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
           */
          String resultInfo = payResult.getResult();// 同步返回需要验证的信息
          String resultStatus = payResult.getResultStatus();
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

            Toast.makeText(ReChargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            if (bottomDialog != null && bottomDialog.isShowing()) {
              bottomDialog.dismiss();
            }

            // Reloads balance and offers after a successful payment; a failure only closes the
            // dialog and leaves the screen as it was.
            getData();
          } else {
            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
            Toast.makeText(ReChargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            if (bottomDialog != null && bottomDialog.isShowing()) {
              bottomDialog.dismiss();
            }
          }
          break;
        }
        case SDK_AUTH_FLAG: {
          @SuppressWarnings("unchecked")
          AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
          String resultStatus = authResult.getResultStatus();
          // 判断resultStatus 为“9000”且result_code
          // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
          if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
            Toast.makeText(ReChargeActivity.this,
                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
          } else {
            // 其他状态值则为授权失败
            Toast.makeText(ReChargeActivity.this,
                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

          }
          break;
        }
        default:
          break;
      }
    }
  };

  /**
   * 支付宝支付业务
   *
   * @param orderInfo 订单参数
   */
  public void payV2(final String orderInfo) {
    // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on a new thread; the true
    // argument lets the SDK show its loading UI.
    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        PayTask alipay = new PayTask(ReChargeActivity.this);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.i("msp", result.toString());

        // The result map travels in msg.obj to mHandler, which casts it back to build a PayResult.
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);
      }
    };

    // 在新线程中发起支付
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  // ******************************************** END ****************************************

  public class RechargeAdapter extends BaseAdapter {
    private Context mContext;

    private List<RechargeBean.DataBean.DiscountBean> mList = new ArrayList<>();


    /**
     * Keeps the caller's list itself, so the isSelect flags are written straight into those beans.
     */
    public RechargeAdapter(Context mContext, List<RechargeBean.DataBean.DiscountBean> mList) {
      this.mContext = mContext;
      this.mList = mList;
    }

    @Override
    public int getCount() {
      return mList.size();
    }

    /**
     * Never returns null, so setTotalPrice can iterate it without a check.
     */
    public List<RechargeBean.DataBean.DiscountBean> getLists() {
      return mList == null ? new ArrayList<RechargeBean.DataBean.DiscountBean>() : mList;
    }

    public void update(List<RechargeBean.DataBean.DiscountBean> list) {
      this.mList = list;
      notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
      return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // A new row builds a ViewHolder whose constructor stores itself as the view's tag, so the
      // getTag below works for both new and recycled rows.
      if (convertView == null) {
        convertView = View.inflate(mContext, R.layout.item_recharge, null);
        viewHolder = new ViewHolder(convertView);
      }
      viewHolder = (ViewHolder) convertView.getTag();
      if (mList.get(position).isCustomer) {
        viewHolder.tvContent.setText(R.string.customer);
      } else {
        viewHolder.tvContent.setText(mList.get(position).recharge + getString(R.string.yuan));
      }
      viewHolder.tvActivityContent.setText(getString(R.string.give) + mList.get(position).give + getString(R.string.yuan));
      if (mList.get(position).isSelect) {

        viewHolder.tvContent.setTextColor(mContext.getResources().getColor(R.color.white));
        viewHolder.llLayout.setBackgroundResource(R.drawable.bg_login_button);
        viewHolder.tvActivityContent.setTextColor(mContext.getResources().getColor(R.color.white));
      } else {
        viewHolder.tvContent.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
        viewHolder.llLayout.setBackgroundResource(R.drawable.bg_blue_stroke);
        viewHolder.tvActivityContent.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
      }

      // The listener is rebound on every getView so it captures the current position.
      viewHolder.llLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping the selected offer does nothing; otherwise resetStatus marks it selected and
          // redraws, and setTotalPrice recomputes the total from that offer.
          if (mList.get(position).isSelect) {
            return;
          }
          resetStatus(position);
          setTotalPrice(mList.get(position));
        }
      });
      return convertView;
    }

    /**
     * Exactly one item stays selected: every flag is cleared before the given position is set.
     */
    public void resetStatus(int position) {
      for (int i = 0; i < mList.size(); i++) {
        mList.get(i).isSelect = false;
      }
      mList.get(position).isSelect = true;
      notifyDataSetChanged();
    }

    public class ViewHolder {
      @ViewInject(R.id.tvContent) // 显示充值金额
      private TextView tvContent;

      @ViewInject(R.id.tvActivityContent)  //活动赠送内容
      private TextView tvActivityContent;
      @ViewInject(R.id.llLayout)
      private LinearLayout llLayout;

      /**
       * The tag is set before injection; getView relies on it to find this holder for a row.
       */
      public ViewHolder(View v) {
        v.setTag(this);
        ViewUtils.inject(this, v);
      }
    }
  }

}
