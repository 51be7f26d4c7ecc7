/*
 * Opens each step screen of order 149545 the way the detail would, with the order id and an
 * "active" step code. Each test checks the order/active request the screen sends and the result it
 * hands back. Review, return, the refused step and dispatch ask for confirmation, so those tests
 * call confirm() after submit. Arrival, summary, back-at-company and companions are driven without
 * it. On success a screen sets RESULT_OK. A refusal or an unreadable reply keeps the screen open
 * with submit enabled.
 */
package com.fentevik.internet_of_things.function.crm.order.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.ServiceSettingActivity;
import com.fentevik.internet_of_things.function.crm.order.OrderScreenTest;
import com.fentevik.internet_of_things.server.StubBackend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order's step screens, each opened as the detail's button opens it: what they send, and that the detail hears back. */
public class OrderStepsTest extends OrderScreenTest {

    /**
     * The screen echoes the "active" extra back as the "active" parameter, so a test can check it
     * passed through unchanged: 4 in, "4" out.
     */
    private static Intent step(Class<?> screen, int active) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("order_id", "149545");
        intent.putExtra("active", active);
        return intent;
    }

    private <A extends Activity> A openStep(Class<A> screen, int active) {
        // The only served answer is a null body for order/active, which is what a plain step's
        // submission gets here.
        serve("{\"answers\":{\"order/active\":null}}");
        return open(screen, step(screen, active));
    }

    /**
     * All these step screens take their text from the same et_content field.
     */
    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
    }

    @Test
    public void reviewSendsTheOpinionAndReportsBack() {
        ReviewedOrderActivity screen = openStep(ReviewedOrderActivity.class, 4);
        type(screen, "Parts in stock");
        tap(screen, R.id.tv_submit);
        // The order/active request is read only after the confirmation is accepted.
        confirm();
        Map<String, String> sent = backend.last("order/active").params;
        assertEquals("4", sent.get("active"));
        assertEquals("149545", sent.get("order_id"));
        assertEquals("Parts in stock", sent.get("reason"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void returnNeedsAReasonThenSendsIt() {
        ReturnOrderActivity screen = openStep(ReturnOrderActivity.class, 3);
        tap(screen, R.id.tv_submit);
        // An empty reason is stopped on the screen with a toast, and no order/active request goes
        // out.
        assertEquals(screen.getString(R.string.rejected_not_empty), latestToast());
        assertNull(backend.last("order/active"));

        type(screen, "Wrong customer");
        tap(screen, R.id.tv_submit);
        confirm();
        assertEquals("3", backend.last("order/active").params.get("active"));
        assertEquals("Wrong customer", backend.last("order/active").params.get("reason"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void refusedStepShowsTheServersMessageAndStays() {
        ReviewedOrderActivity screen = openStep(ReviewedOrderActivity.class, 4);
        // Failing the step with code 3 and a message: the screen should toast that message
        // verbatim, stay open and re-enable submit so it can be sent again.
        backend.fail("order/active", 3, "The order was changed meanwhile");
        tap(screen, R.id.tv_submit);
        confirm();
        assertEquals("The order was changed meanwhile", latestToast());
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.tv_submit).isEnabled());
    }

    @Test
    public void arrivalWithATakenPhotoIsUploaded() {
        // Storage and camera are granted up front so the picker can take a photo without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        OrderArriveActivity screen = openStep(OrderArriveActivity.class, 10);
        tap(screen, R.id.tv_submit);
        // With nothing entered the screen asks for content and sends nothing.
        assertEquals(screen.getString(R.string.enter_content), latestToast());
        assertNull(backend.last("order/active"));

        BGASortableNinePhotoLayout photos = screen.findViewById(R.id.snpl_moment_add_photos);
        // The last child of the photo grid is tapped as its add tile, which opens the photo picker
        // that takePhoto answers.
        tap(photos.getChildAt(photos.getChildCount() - 1));
        answer(screen, BGAPhotoPickerActivity.class, OrderScreenTest::takePhoto);
        assertEquals(1, photos.getData().size());

        type(screen, "On site");
        tap(screen, R.id.tv_submit);
        StubBackend.Request sent = backend.last("order/active");
        assertEquals("10", sent.params.get("active"));
        assertEquals("On site", sent.params.get("reason"));
        // act_time is whatever the screen shows in tv_complete_time, so the check compares against
        // the shown text rather than a fixed value.
        assertEquals(text(screen, R.id.tv_complete_time), sent.params.get("act_time"));
        // The one taken photo goes up as the file part "file0".
        assertNotNull(sent.files.get("file0"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void summarySentOpensTheDevicesServiceSettings() {
        serve("{\"answers\":{\"order/active\":null}}");
        Intent intent = step(OrderSummaryActivity.class, 9);
        // The device id is a string extra here, yet the settings screen is expected to get it as
        // the int extra "air_id" with value 12.
        intent.putExtra("device_id", "12");
        OrderSummaryActivity screen = open(OrderSummaryActivity.class, intent);
        type(screen, "Bearing replaced");
        tap(screen, R.id.tv_submit);
        assertEquals("9", backend.last("order/active").params.get("active"));
        assertEquals("Bearing replaced", backend.last("order/active").params.get("reason"));
        Intent settings = nextStarted();
        assertEquals(ServiceSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(12, settings.getIntExtra("air_id", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void summaryAnsweredWithAnErrorPageStaysOpenToSendAgain() {
        // An HTML gateway error page in place of JSON must not count as success: the screen stays
        // open and submit stays enabled.
        serve("{}").raw("order/active", "<html><body>502 Bad Gateway</body></html>");
        OrderSummaryActivity screen = open(OrderSummaryActivity.class, step(OrderSummaryActivity.class, 9));
        type(screen, "Bearing replaced");
        tap(screen, R.id.tv_submit);
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.tv_submit).isEnabled());
    }

    @Test
    public void backAtTheCompanySendsTheTime() {
        OrderReturnCompanyActivity screen = openStep(OrderReturnCompanyActivity.class, 11);
        tap(screen, R.id.tv_submit);
        assertEquals("11", backend.last("order/active").params.get("active"));
        assertEquals(text(screen, R.id.tv_complete_time), backend.last("order/active").params.get("act_time"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * One department with two fitters, ids 21 and 22. Both staff tests serve it together with a
     * null order/active answer.
     */
    private static final String STAFF = """
            {"answers":{"order/active":null,"staff/list":{"count":2,"list":[{"departmentName":"Service","departmentManager":"Wang",
               "staffList":[{"id":"21","name":"Zhao Lei","job":"Fitter"},{"id":"22","name":"Sun Li","job":"Fitter"}]}]}}}
            """;

    @Test
    public void dispatchSendsThePickedFitter() {
        serve(STAFF);
        Intent intent = step(EmployeeSelectActivity.class, 5);
        // The "from" extra is passed on to the staff/list request, which is checked below as "2".
        intent.putExtra("from", 2);
        EmployeeSelectActivity screen = open(EmployeeSelectActivity.class, intent);
        tap(screen, R.id.tv_submit);
        // Submitting before a fitter is picked is refused with a toast.
        assertEquals(screen.getString(R.string.pls_choose_paigong), latestToast());

        layout(screen);
        RecyclerView staff = screen.findViewById(R.id.employee_lv);
        // Adapter position 1 is the fitter with id 22, as the sent builder_staff_id shows.
        tap(staff.findViewHolderForAdapterPosition(1).itemView);
        tap(screen, R.id.tv_submit);
        confirm();
        Map<String, String> sent = backend.last("order/active").params;
        assertEquals("5", sent.get("active"));
        assertEquals("22", sent.get("builder_staff_id"));
        assertEquals("2", backend.last("staff/list").params.get("from"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void companionsStartFromTheOrdersAndAreSentTogether() {
        serve(STAFF);
        // The companions go to order/modCompanions, so that endpoint gets its own null answer.
        backend.answer("order/modCompanions", null);
        Intent intent = step(EmployeeSelectActivity.class, 6);
        intent.putExtra("from", 4);
        // One companion, id 21, is preloaded on the order, so the pick starts from it.
        java.util.ArrayList<com.fentevik.internet_of_things.function.crm.order.bean.OrderDetailBean.DataBean.BaseInfoBean.Companion> companions = new java.util.ArrayList<>();
        companions.add(new com.fentevik.internet_of_things.function.crm.order.bean.OrderDetailBean.DataBean.BaseInfoBean.Companion());
        companions.get(0).id = "21";
        companions.get(0).name = "Zhao Lei";
        intent.putExtra("companions", companions);
        EmployeeSelectActivity screen = open(EmployeeSelectActivity.class, intent);
        layout(screen);
        RecyclerView staff = screen.findViewById(R.id.employee_lv);
        tap(staff.findViewHolderForAdapterPosition(1).itemView);
        tap(screen, R.id.tv_submit);
        // The preloaded 21 and the tapped 22 are joined with a comma, in that order.
        assertEquals("21,22", backend.last("order/modCompanions").params.get("companions"));
        assertEquals("149545", backend.last("order/modCompanions").params.get("order_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
