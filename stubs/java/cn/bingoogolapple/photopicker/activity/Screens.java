// Part of the BGA photopicker replacement (cn.bingoogolapple.photopicker): own code written from the app's calls.
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/** The pieces the picker screens are built of: a dark title bar, and a pager of whole images. */
class Screens {

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    static TextView text(Context context) {
        TextView text = new TextView(context);
        int pad = dp(context, 14);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        return text;
    }

    /** A bar holding the title and, at its end, an action (either may be null). */
    static LinearLayout bar(Context context, TextView title, TextView action) {
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFF333333);
        if (title != null) {
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (action != null) {
            bar.addView(action);
        }
        return bar;
    }

    /** One page per image (path or URL), fitted in; a tap on an image runs onTap. */
    static PagerAdapter pager(final List<String> photos, final View.OnClickListener onTap) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(onTap);
                Glide.with(container.getContext()).load(photos.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }
}
