/*
 * An action bar whose title and back views come from its inflated children. initialize must run
 * after inflation and before any title update, because it looks up the title view and stores the
 * activity that a back click finishes.
 */
package com.fentevik.internet_of_things.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;

public class CustomActionBar extends RelativeLayout {

    private Activity mActivity;

    private View mBackUpPack;

    private TextView mBreadcrumb;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(Activity activity) {
        mActivity = activity;
        mBreadcrumb = (TextView) findViewById(R.id.actionbar_title);
        // The selected state is what lets a TextView with marquee ellipsizing scroll a long title.
        mBreadcrumb.setSelected(true);
    }

    public void updateActionBarTitle(String title) {
        mBreadcrumb.setText(title);
    }

    // back up pack
    private void setupBackUpPack() {
        mBackUpPack = findViewById(R.id.actionbar_back);
        mBackUpPack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This depends on initialize having stored the activity first.
                mActivity.finish();
            }
        });
    }

}
