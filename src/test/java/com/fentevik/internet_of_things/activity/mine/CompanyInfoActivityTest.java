/*
 * Tests CompanyInfoActivity and its field editor, CompanyInfoContentEditActivity. openCompany
 * serves a companyInfo reply built from INFO plus an empty modCompanyInfo answer, then opens the
 * screen. Changes go through the editor screen, answered inline, or through a picked image, and
 * each save is followed by a second companyInfo request. leave() reads the change flags the screen
 * returns on a back press, and canEdit decides whether the rows open editors at all.
 */
package com.fentevik.internet_of_things.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;

import org.junit.Test;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company information as the mine page opens it: shown, renamed, given a new logo; and who may edit it. */
public class CompanyInfoActivityTest extends MineScreenTest {
    /**
     * %d fills canEdit (1 for editable, 0 for read-only) and %s fills the logo path. The
     * sub-managers are shown as one comma-joined string.
     */
    static final String INFO = """
            {"canEdit":%d,"companyInfo":{"name":"Acme Air","manager":"Ann","pic":"%s"},
             "childManager":[{"id":3,"name":"Bob"},{"id":4,"name":"Cid"}],
             "personalInfo":{"name":"Dee","mobile":"13800000001","departmentName":"Sales"}}""";

    private CompanyInfoActivity openCompany(int canEdit) {
        // Uses an empty logo path.
        return openCompany(canEdit, "");
    }

    private CompanyInfoActivity openCompany(int canEdit, String pic) {
        serve("{\"answers\":{\"user/modCompanyInfo\":{},\"user/companyInfo\":" + INFO.formatted(canEdit, pic) + "}}");
        return open(CompanyInfoActivity.class);
    }

    /** What the screen hands back to the mine page when left: the logo and name change flags. */
    private static int[] leave(CompanyInfoActivity company) {
        // A back press must finish with RESULT_OK. A missing flag reads as -1, so 0 means the
        // screen reported no change.
        company.onBackPressed();
        Intent result = shadowOf(company).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(company).getResultCode());
        return new int[]{result.getIntExtra(CompanyInfoActivity.PIC_TYPE, -1), result.getIntExtra(CompanyInfoActivity.NAME_TYPE, -1)};
    }

    @Test
    public void showsTheCompanyAndARenamedCompanyIsSavedAndReported() {
        CompanyInfoActivity company = openCompany(1);
        String shown = shownText(company.getWindow().getDecorView());
        // The sub-managers' names are checked as one comma-joined string.
        for (String s : new String[]{"Acme Air", "Ann", "Bob,Cid", "Dee", "13800000001", "Sales"}) {
            assertTrue(shown, shown.contains(s));
        }

        tap(company, R.id.ll_companyName);
        answer(company, CompanyInfoContentEditActivity.class, edit -> {
            assertEquals("Acme Air", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
            // Surrounding spaces are typed so the test can see that the save trims them.
            type(edit.getWindow().getDecorView(), R.id.et_content, " Acme Compressors ");
            edit.findViewById(R.id.tv_right).performClick();
        });
        assertEquals("Acme Compressors", backend.last("user/modCompanyInfo").params.get("name"));
        // The second companyInfo request is the reload that follows a successful save.
        assertEquals(2, backend.requests("user/companyInfo").size());
        int[] changed = leave(company);
        // After a rename, the logo flag is 0 and the name flag is 1.
        assertEquals(0, changed[0]);
        assertEquals(1, changed[1]);
    }

    @Test
    public void aPickedLogoIsUploadedAndReported() throws Exception {
        CompanyInfoActivity company = openCompany(1);
        File picked = new File(app.getCacheDir(), "logo.png");
        // Writes a real 300 by 200 PNG so the picked file holds decodable image data for the
        // upload.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tap(company, R.id.rl_companyLogo);
        // The logo row opens a choice dialog, and its select entry starts an ACTION_GET_CONTENT
        // pick for a result.
        tap(dialog().findViewById(R.id.tv_select));
        Intent pick = shadowOf(company).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands back the file URI as a picker would, and settle lets the upload and reload
        // complete.
        shadowOf(company).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();

        // The image goes up as the multipart part named file.
        assertNotNull(backend.last("user/modCompanyInfo").files.get("file"));
        assertEquals(2, backend.requests("user/companyInfo").size());
        assertEquals(1, leave(company)[0]);
    }

    @Test
    public void aCompanyTheUserMayNotEditOpensNoEditorButStillItsLogoAndCars() {
        // canEdit is 0, with a non-empty logo path.
        CompanyInfoActivity company = openCompany(0, "logo.png");
        assertFalse(company.findViewById(R.id.iv_companyName_arrow).isShown());
        for (int row : new int[]{R.id.ll_companyName, R.id.ll_companyMainManager, R.id.ll_companySubManager, R.id.rl_companyLogo}) {
            tap(company, row);
        }
        // None of the four rows starts a screen for a result when canEdit is 0.
        assertNull(shadowOf(company).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The logo image itself still opens a full-screen preview.
        tap(company, R.id.iv_companyLogo);
        assertEquals(BGAPhotoPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(company, R.id.ll_serviceCarManager);
        assertEquals(CarManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changedManagersReloadTheCompany() {
        CompanyInfoActivity company = openCompany(1);
        tap(company, R.id.ll_companySubManager);
        Intent rights = shadowOf(company).getNextStartedActivityForResult().intent;
        assertEquals(PermissionManageActivity.class.getName(), rights.getComponent().getClassName());
        // RESULT_OK with no data is enough to trigger the reload.
        shadowOf(company).receiveResult(rights, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, backend.requests("user/companyInfo").size());
        // A manager change reloads the company but does not set the name flag.
        assertEquals(0, leave(company)[1]);
    }

    @Test
    public void theEditorRefusesAnEmptyValueAndShowsTheServersRefusal() {
        // Nothing else is answered, and the save is refused with code 6.
        serve("{}").fail("user/modCompanyInfo", 6, "Only the owner may rename");
        Intent intent = new Intent(app, CompanyInfoContentEditActivity.class)
                .putExtra(CompanyInfoContentEditActivity.HINTCONTENT, app.getString(R.string.companyinfo_main_manager))
                .putExtra(CompanyInfoContentEditActivity.TYPE, 1);
        CompanyInfoContentEditActivity edit = open(CompanyInfoContentEditActivity.class, intent);
        assertEquals(app.getString(R.string.companyinfo_main_manager), ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        // An empty field shows empty_tips, sends nothing and keeps the editor open.
        tap(edit, R.id.tv_right);
        assertEquals(app.getString(R.string.empty_tips), latestToast());
        assertNull(backend.last("user/modCompanyInfo"));
        assertFalse(edit.isFinishing());

        type(edit.getWindow().getDecorView(), R.id.et_content, "Eve");
        tap(edit, R.id.tv_right);
        assertEquals("Eve", backend.last("user/modCompanyInfo").params.get("manager"));
        // A server refusal shows its message and also keeps the editor open.
        assertEquals("Only the owner may rename", latestToast());
        assertFalse(edit.isFinishing());
    }
}
