/*
 * Shows a dialog stretched to the display width and placed with gravity 80, holding four icon
 * views and a close icon, and plays a staggered bounce-in animation on the four icons. Each icon's
 * animation start listener hides the icons after it and posts a delayed message. The handler then
 * makes the next icon visible, so the icons appear one after another. Callers attach behaviour
 * through the click-listener setters and close the dialog with setDismiss.
 */
package com.fentevik.internet_of_things.view;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.view.animator.BounceInUpImplAnimator;
import com.daimajia.androidanimations.library.YoYo;

public class HomeBottomDialog {
    ImageView electricityMeter;
    ImageView energy;
    ImageView flow;
    ImageView air;
    ImageView close;
    Context context;
    /**
     * Maps message codes to the icon to reveal: 1 shows air, 2 electricityMeter and 3 energy. It
     * is created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this class. Construction must therefore happen on a thread that has a Looper,
     * such as the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    HomeBottomDialog.this.air.setVisibility(View.VISIBLE);
                    return;
                case 2:
                    HomeBottomDialog.this.electricityMeter.setVisibility(View.VISIBLE);
                    return;
                case 3:
                    HomeBottomDialog.this.energy.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
        }
    };
    AlertDialog ad;

    public HomeBottomDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context, R.style.common_dialog_style).create();
        // The dialog is shown before its window is configured. The content view is set afterwards,
        // and the findViewById lookups below only work once setContentView has run.
        ad.show();
        Window window = ad.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width equals the display width in pixels, e.g. 1080 on a display 1080 pixels wide.
        params.width = metrics.widthPixels;
        window.setAttributes(params);
        params.gravity = 80;
        // Applied a second time so that the gravity set on the same params object takes effect.
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_home_device_new);
        flow = (ImageView) window.findViewById(R.id.dialog_iv_flow);
        air = (ImageView) window.findViewById(R.id.dialog_iv_air);
        electricityMeter = (ImageView) window.findViewById(R.id.dialog_iv_electricityMeter);
        energy = (ImageView) window.findViewById(R.id.dialog_iv_energy);
        close = (ImageView) window.findViewById(R.id.dialog_iv_close);
        setAnimation();
    }

    /**
     * Starts four bounce animations, one per icon: flow at once and the other three each after a
     * 100 ms start delay. The listeners form a chain. Flow's start hides air, electricityMeter and
     * energy and schedules message 1. Air's start hides the last two and schedules message 2.
     * ElectricityMeter's start hides energy and schedules message 3. Each message reveals its icon
     * 100 ms after the start that posted it.
     */
    private void setAnimation() {
        YoYo.with(new BounceInUpImplAnimator()).duration(700).repeat(1).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
                HomeBottomDialog.this.air.setVisibility(View.GONE);
                HomeBottomDialog.this.electricityMeter.setVisibility(View.GONE);
                HomeBottomDialog.this.energy.setVisibility(View.GONE);
                HomeBottomDialog.this.handler.sendEmptyMessageDelayed(1, 100);
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }
        }).playOn(flow);
        YoYo.with(new BounceInUpImplAnimator()).duration(700).repeat(1).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).delay(100).withListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
                HomeBottomDialog.this.electricityMeter.setVisibility(View.GONE);
                HomeBottomDialog.this.energy.setVisibility(View.GONE);
                HomeBottomDialog.this.handler.sendEmptyMessageDelayed(2, 100);
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
                // Only the air and electricityMeter animations report a cancel, each with a short
                // toast.
                Toast.makeText(HomeBottomDialog.this.context, "canceled previous animation", Toast.LENGTH_SHORT).show();
            }
        }).playOn(air);
        YoYo.with(new BounceInUpImplAnimator()).duration(700).repeat(1).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).delay(100).withListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
                HomeBottomDialog.this.energy.setVisibility(View.GONE);
                HomeBottomDialog.this.handler.sendEmptyMessageDelayed(3, 100);
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
                Toast.makeText(HomeBottomDialog.this.context, "canceled previous animation", Toast.LENGTH_SHORT).show();
            }
        }).playOn(electricityMeter);
        // The energy animation ends the chain, so its listener does nothing.
        YoYo.with(new BounceInUpImplAnimator()).duration(700).repeat(1).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).delay(100).withListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }
        }).playOn(energy);
    }

    public void setFlowButton(View.OnClickListener listener) {
        flow.setOnClickListener(listener);
    }

    public void setEnergyButton(View.OnClickListener listener) {
        energy.setOnClickListener(listener);
    }

    public void setAirButton(View.OnClickListener listener) {
        air.setOnClickListener(listener);
    }

    public void setElectricityMeterButton(View.OnClickListener listener) {
        electricityMeter.setOnClickListener(listener);
    }

    public void setCloseButton(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    /**
     * Removes any queued message 1 from the handler before dismissing, so a pending message does
     * not make the air icon visible after the dialog closes.
     */
    public void setDismiss() {
        handler.removeMessages(1);
        ad.dismiss();
    }
}
