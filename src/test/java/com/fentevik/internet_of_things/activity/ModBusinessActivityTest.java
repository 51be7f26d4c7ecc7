package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new business opportunity as the business list's add button opens it. */
public class ModBusinessActivityTest extends ScreenTestBase {
    private static final String SEED = """
            {"answers":{"business/detail":{
               "customerType":[{"id":3,"name":"Existing customer"},{"id":0,"name":"New company"}],
               "levelList":[{"id":1,"name":"Key"},{"id":2,"name":"Normal"}],
               "industryList":[{"id":7,"industry":"Steel"}],
               "sourceList":[{"id":4,"name":"Exhibition"}]},
             "business/save":{"id":31},"file/uploadPic":null}}""";

    private ModBusinessActivity openNew() {
        serve(SEED);
        return open(ModBusinessActivity.class, new Intent(app, ModBusinessActivity.class).putExtra("business_type", 1));
    }

    @Test
    public void aNewOpportunityForANewCompanyIsSavedWithItsPhoto() throws IOException {
        ModBusinessActivity screen = openNew();
        String shown = shownText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Existing customer") && shown.contains("Key") && shown.contains("Exhibition"));

        CrmKit.type(screen, R.id.crm_fragment_rl1, 2001, "Two screw compressors");
        tap(screen, R.id.crm_fragment_rl2);
        CrmKit.pick("New company");
        assertEquals(2, CrmKit.type(screen, R.id.crm_fragment_rl4, 2002, "Harbour Gas").getIntExtra("input_type", 0));
        tap(screen, R.id.crm_fragment_rl5);
        CrmKit.pick("Normal");
        CrmKit.type(screen, R.id.crm_fragment_rl8, 2003, "120000");

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CrmKit.layout(screen);
        GridView grid = screen.findViewById(R.id.mod_business_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(AddedActivityTest.photo());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", picked));
        assertEquals(2, grid.getAdapter().getCount());

        tap(screen, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("business/save").params;
        assertEquals("Two screw compressors", sent.get("name"));
        assertEquals("Harbour Gas", sent.get("companyName"));
        assertEquals("0", sent.get("customerTypeID"));
        assertFalse(sent.containsKey("cid"));
        assertFalse(sent.containsKey("id"));
        assertEquals("2", sent.get("levelID"));
        assertEquals("7", sent.get("industryID"));
        assertEquals("4", sent.get("sourceID"));
        assertEquals("1", sent.get("businessType"));
        assertEquals("120000", sent.get("estDealMoney"));
        assertFalse(sent.get("findTime").isEmpty());

        assertEquals("31", backend.last("file/uploadPic").params.get("id"));
        assertEquals("business", backend.last("file/uploadPic").params.get("from"));
        assertTrue(backend.last("file/uploadPic").files.containsKey("file0"));
        assertEquals(1000, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void requiredNameAndADealDateBeforeTheFindDateKeepItUnsaved() {
        ModBusinessActivity screen = openNew();
        tap(screen, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_business_name), latestToast());

        CrmKit.type(screen, R.id.crm_fragment_rl1, 2001, "Dryer retrofit");
        tap(screen, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.input_company_name), latestToast());

        CrmKit.type(screen, R.id.crm_fragment_rl4, 2002, "Harbour Gas");
        tap(screen, R.id.crm_fragment_rl9);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2001, 0, 1);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(screen, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.business_time_wrong), latestToast());
        assertNull(backend.last("business/save"));
    }

    @Test
    public void anExistingCustomerIsPickedFromTheCustomerListAndSentByItsId() {
        ModBusinessActivity screen = openNew();
        CrmKit.type(screen, R.id.crm_fragment_rl1, 2001, "Dryer retrofit");
        Intent asked = CrmKit.answerEditor(screen, R.id.crm_fragment_rl4, 101,
                new Intent().putExtra("select_user_id", 5).putExtra("select_user_name", "Acme Air"));
        assertEquals(UserManageActivity2.class.getName(), asked.getComponent().getClassName());
        assertEquals(3, asked.getIntExtra("which_custom", 0));
        tap(screen, R.id.actionbar_save2);

        Map<String, String> sent = backend.last("business/save").params;
        assertEquals("3", sent.get("customerTypeID"));
        assertEquals("5", sent.get("cid"));
        assertEquals("Acme Air", sent.get("companyName"));
        assertEquals(1001, shadowOf(screen).getResultCode());
    }
}
