/*
 * Covers writing the daily report, reached from the staff screen's report tab. The screen loads
 * the kept draft from staff/getDailyDraftDetail. Saving sends staff/saveDailyDraft with the draft
 * id and content, and a successful answer opens WorkReportDetailActivity as a preview. Handing in
 * from the preview goes through EmployeeSelectActivity, and its result is followed by the writing
 * screen finishing. Blank content is refused before sending, a server refusal keeps the screen
 * open, and an answer of code 0 toasts save_fail and closes it.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.content.Intent;
import android.widget.EditText;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.function.crm.order.activity.EmployeeSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing the day's report from the work report tab: the kept draft, its preview, and handing it in. */
public class WriteReportActivityTest extends ScreenTestBase {
    /**
     * saveDailyDraft answers code 1 with the detail the preview shows, and draft id 8 ties
     * together the load, the save and the hand-in.
     */
    static final String SEED = """
            {"answers":{"staff/getDailyDraftDetail":{"id":8,"content":"Visited Acme"},
              "staff/saveDailyDraft":{"code":1,"detail":{"id":8,"staffName":"Ann","date":"2024-05-06","week":"Mon",
                "content":"Visited Acme, fixed a dryer","jobs":[{"source":"user","active":"Visit","act_time":"09:00","cName":"Acme","relation_id":"31"}]}}}}""";

    /**
     * Choosing tab tv2 and then the edit action can start other screens first, so started intents
     * are skipped until WriteReportActivity's turns up; a null intent also ends the loop.
     */
    private WriteReportActivity openFromTheReportTab() {
        EmployeeActivity staff = open(EmployeeActivity.class, new Intent(app, EmployeeActivity.class));
        tap(staff, R.id.tv2);
        tap(staff, R.id.actionbar_edit);
        Intent write = nextStarted();
        while (write != null && !WriteReportActivity.class.getName().equals(write.getComponent().getClassName())) {
            write = nextStarted();
        }
        return open(WriteReportActivity.class, write);
    }

    private static EditText content(WriteReportActivity screen) {
        return screen.findViewById(R.id.report_content);
    }

    @Test
    public void theKeptDraftIsSavedPreviewedAndHandedIn() {
        serve(SEED);
        WriteReportActivity screen = openFromTheReportTab();
        assertEquals("Visited Acme", content(screen).getText().toString());
        // The loaded draft text is replaced before saving, so the params show the edited content
        // under the kept id.
        content(screen).setText("Visited Acme, fixed a dryer");
        tap(screen, R.id.actionbar_save2);
        assertEquals("8", backend.last("staff/saveDailyDraft").params.get("id"));
        assertEquals("Visited Acme, fixed a dryer", backend.last("staff/saveDailyDraft").params.get("content"));

        // The preview is built from the save answer: name, date, weekday, the new content, and the
        // job under the kehu label with its time.
        answer(screen, WorkReportDetailActivity.class, preview -> {
            String shown = shownText(preview.getWindow().getDecorView());
            assertTrue(shown, shown.contains("Ann   2024-05-06   (Mon)") && shown.contains("Visited Acme, fixed a dryer"));
            assertTrue(shown, shown.contains(app.getString(R.string.kehu) + ":Visit") && shown.contains("09:00"));
            tap(preview, R.id.submit_report);
            // Submit starts the employee picker for result with graft_id 8; once result code 20
            // comes back with no data, the writing screen is expected to be finishing.
            ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
            assertEquals(EmployeeSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
            assertEquals(8, pick.intent.getIntExtra("graft_id", 0));
            shadowOf(preview).receiveResult(pick.intent, 20, null);
        });
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyReportIsNotSavedAndARefusedDraftIsSaid() {
        serve(SEED);
        WriteReportActivity screen = open(WriteReportActivity.class, new Intent(app, WriteReportActivity.class));
        // Content of only spaces is refused with pls_write_report before any request is made.
        content(screen).setText("  ");
        tap(screen, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.pls_write_report), latestToast());
        assertNull(backend.last("staff/saveDailyDraft"));

        // A refusal with code 4 toasts the server's message, and the screen stays.
        backend.fail("staff/saveDailyDraft", 4, "Today's report was already handed in");
        content(screen).setText("More");
        tap(screen, R.id.actionbar_save2);
        assertEquals("Today's report was already handed in", latestToast());
        assertFalse(screen.isFinishing());

        // An answer of code 0 with no detail toasts save_fail and, unlike the refusal, finishes
        // the screen.
        backend.answer("staff/saveDailyDraft", com.alibaba.fastjson.JSON.parseObject("{\"code\":0}"));
        tap(screen, R.id.actionbar_save2);
        assertEquals(app.getString(R.string.save_fail), latestToast());
        assertTrue(screen.isFinishing());
    }
}
