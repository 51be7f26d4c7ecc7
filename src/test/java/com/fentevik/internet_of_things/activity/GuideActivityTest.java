/*
 * Checks the guide's last page. With a stored password, tapping it logs the seed account in and
 * opens the main window; with an empty stored mobile, it opens login and sends no request.
 */
package com.fentevik.internet_of_things.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The guide (nothing in the app opens it): its last page goes on to login, or logs the stored account in. */
public class GuideActivityTest extends ScreenTestBase {

    private static final String SEED = """
            {"accounts":[{"mobile":"13800000000","password":"123456","data":{"userid":"7","mobile":"13800000000","status":1}}]}
            """;

    /** Pages to the third guide image and taps it. */
    private void tapLastPage(GuideActivity guide) {
        // The pager must hold three pages. setCurrentItem with false moves without a scroll
        // animation, and the parent of the view with id 2 is what gets tapped.
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        settle();
        tap((View) guide.findViewById(2).getParent());
    }

    @Test
    public void theLastPageLogsTheStoredAccountIn() {
        serve(SEED);
        SharedPreferencesUtils.saveParam(app, "passworld", "123456");
        GuideActivity guide = open(GuideActivity.class);
        // A tap on the page found by id 0 starts nothing.
        tap((View) guide.findViewById(0).getParent());
        assertNull("only the last page goes on", nextStarted());
        tapLastPage(guide);
        assertEquals("13800000000", backend.last("user/login").params.get("mobile"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withNoStoredAccountTheLastPageOpensLogin() {
        serve(SEED);
        // An empty stored mobile is enough for the last page to skip the login request.
        SharedPreferencesUtils.saveParam(app, "mobile", "");
        GuideActivity guide = open(GuideActivity.class);
        tapLastPage(guide);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(backend.last("user/login"));
    }
}
