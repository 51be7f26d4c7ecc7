package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About as the mine page opens it: the version, the update check and the phone numbers to call. */
public class AboutActivityTest extends MineScreenTest {
    /**
     * Seed answers: config/index reports versionCode 1, and user/advert gives the two numbers the
     * contact list builds its rows from.
     */
    static final String SEED = """
            {"answers":{"config/index":{"newVersion":{"versionCode":1,"releaseNotes":"","downloadUrl":""}},
              "user/advert":{"serverPhone":"400-100","sellPhone":"400-200"}}}""";

    @Test
    public void showsTheVersionAndCallsThePickedNumber() {
        serve(SEED);
        // CALL_PHONE is granted before opening, as the test expects a dial intent right after
        // confirming.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AboutActivity about = open(AboutActivity.class);
        assertEquals(app.getString(R.string.version_name) + "1.0", ((TextView) about.findViewById(R.id.about_version_name)).getText().toString());

        tap(about, R.id.about_contact_us);
        ListView numbers = dialog().findViewById(R.id.single_lv);
        shadowOf(numbers).populateItems();
        String shown = shownText(numbers);
        assertTrue(shown, shown.contains(app.getString(R.string.server_phone) + ": 400-100"));
        assertTrue(shown, shown.contains(app.getString(R.string.sell_phone) + ": 400-200"));
        // Position 1 is the second row, the sell phone 400-200, which the dial intent's data then
        // carries.
        shadowOf(numbers).performItemClick(1);
        confirm();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-200", dial.getDataString());
    }

    @Test
    public void theCurrentVersionIsSaidToBeTheLatest() {
        serve(SEED);
        AboutActivity about = open(AboutActivity.class);
        tap(about, R.id.about_check_update);
        assertEquals(app.getString(R.string.the_latest_version), latestToast());
    }

    @Test
    public void withoutNumbersNothingIsOfferedToCall() {
        // Replaces the seeded advert with two empty numbers, so tapping contact gives a no_data
        // toast instead of a list.
        serve(SEED).answer("user/advert", com.alibaba.fastjson.JSON.parseObject("{\"serverPhone\":\"\",\"sellPhone\":\"\"}"));
        AboutActivity about = open(AboutActivity.class);
        tap(about, R.id.about_contact_us);
        assertEquals(app.getString(R.string.no_data), latestToast());
    }

    @Test
    public void aUserOfACompanyServerChecksThereAndMustTakeAForcedUpdate() {
        serve("""
                {"answers":{"pack/checkVersion":{"newVersion":{"versionCode":9,"mustUpdate":1,"releaseNotes":"Safer logins","downloadUrl":"x"}}}}""");
        // With a domain saved before opening, the screen checks versions at pack/checkVersion,
        // hides the contact entry and sends no user/advert request.
        SharedPreferencesUtils.saveParam(app, "domain", "acme");
        AboutActivity about = open(AboutActivity.class);
        assertEquals(View.INVISIBLE, about.findViewById(R.id.about_contact_us).getVisibility());
        assertEquals(0, backend.requests("user/advert").size());

        tap(about, R.id.about_check_update);
        View offer = dialog();
        assertEquals("Safer logins", ((TextView) offer.findViewById(R.id.tvContent)).getText().toString());
        // versionCode 9 with mustUpdate 1 gives an offer showing the release notes with its cancel
        // icon GONE.
        assertEquals(View.GONE, offer.findViewById(R.id.ivCancel).getVisibility());
    }
}
