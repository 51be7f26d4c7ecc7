/*
 * Opens a report's detail with report_id 70 and checks three things: that it fetches
 * staff/dailyDetail for that id, that it shows the header, content and jobs, and that it hides the
 * submit button. Each job row leads by its source: "user" goes to CustomerDetailActivity with
 * relation_id as an int user_id, and "order" goes to OrderDetailActivity with it as the string
 * order_id. An empty job list shows no_stroke in place of the list, and a refused fetch toasts the
 * server's message.
 */
package com.fentevik.internet_of_things.activity.employee;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.CustomerDetailActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A handed-in report as the report list opens it: the day's work, each job leading to its customer or order. */
public class WorkReportDetailActivityTest extends ScreenTestBase {
    /**
     * The two jobs differ in source, which picks their destination. relation_id "31" must be read
     * as a number, while "SO-9" stays text.
     */
    static final String SEED = """
            {"answers":{"staff/dailyDetail":{"id":"70","staffName":"Bob","date":"2024-05-07","week":"Tue","content":"Two visits",
              "jobs":[{"source":"user","active":"Visit","act_time":"09:00","cName":"Acme","relation_id":"31"},
                      {"source":"order","active":"Repair","act_time":"14:00","cName":"Globex","relation_id":"SO-9"}]}}}""";

    private WorkReportDetailActivity openReport() {
        return open(WorkReportDetailActivity.class, new Intent(app, WorkReportDetailActivity.class).putExtra("report_id", "70"));
    }

    @Test
    public void showsTheReportAndItsJobsLeadToTheirCustomerAndOrder() {
        serve(SEED);
        WorkReportDetailActivity screen = openReport();
        assertEquals("70", backend.last("staff/dailyDetail").params.get("id"));
        // Layout runs before the text is read, so the list's rows exist.
        layout(screen);
        String shown = shownText(screen.getWindow().getDecorView());
        // The header joins the name, the date and the bracketed weekday with three spaces, and the
        // second job's customer appears as ":Globex".
        assertTrue(shown, shown.contains("Bob   2024-05-07   (Tue)") && shown.contains("Two visits") && shown.contains(":Globex"));
        // Submit is not visible when the screen is opened with only a report_id, unlike the
        // preview in the report-writing test.
        assertTrue(screen.findViewById(R.id.submit_report).getVisibility() != View.VISIBLE);

        ListView jobs = screen.findViewById(R.id.work_report_detail_lv);
        shadowOf(jobs).performItemClick(0);
        Intent customer = nextStarted();
        assertEquals(CustomerDetailActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals(31, customer.getIntExtra("user_id", 0));
        shadowOf(jobs).performItemClick(1);
        Intent order = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("SO-9", order.getStringExtra("order_id"));
    }

    @Test
    public void aReportWithoutJobsSaysSoAndARefusedOneShowsTheServersWord() {
        // This report has an empty jobs array and no id.
        serve("""
                {"answers":{"staff/dailyDetail":{"staffName":"Bob","date":"2024-05-07","week":"Tue","content":"Office day","jobs":[]}}}""");
        WorkReportDetailActivity screen = openReport();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_stroke).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.work_report_detail_lv).getVisibility());

        // The refusal is set on the running backend, and a second screen is opened so the fetch
        // happens again.
        backend.fail("staff/dailyDetail", 6, "Report was withdrawn");
        openReport();
        assertEquals("Report was withdrawn", latestToast());
    }
}
