/*
 * Drives the customer detail screen against a seeded stub backend and checks the requests it
 * sends, the text it shows and the intents it starts. Each test opens the screen through
 * openCustomer, which passes user id 5, so every list request is expected to carry cid "5". The
 * devices page loads on open, and the rl1, rl2, rl3 and rl4 tabs load the info, actions, contacts
 * and orders pages. After each tap, backend.last gives the parameters of the latest call to an
 * endpoint and nextStarted gives the intent the screen launched. Tests that need another reply
 * override one endpoint with backend.answer before the tap that loads it.
 */
package com.fentevik.internet_of_things.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's detail as the customer list opens it: its devices, info, contacts, orders and actions pages. */
public class CustomerDetailActivityTest extends ScreenTestBase {
    /**
     * One reply per endpoint the screen calls. The device type list has two types, so the filter
     * can switch from compressor with status "all" to flow with status "1". The two follows are
     * what the info page joins into "Li,Wang". Comment/like and Comment/reply are answered with
     * null.
     */
    private static final String SEED = """
            {"answers":{
              "user/mod":{"isShowFollows":1,"info":{"id":5,"username":"Acme Air","mobile":"13900000001","phone":"021-5550101",
                "address":"1 Dock Road","lat":"31.2","lon":"121.5","userStatus":"Active","userValue":"High","levelName":"A",
                "industry":"Steel","status":1,"followUp":"Li","follows":[{"id":"1","name":"Li"},{"id":"2","name":"Wang"}]}},
              "compressor/list":{"total":1,"list":[{"id":31,"name":"Compressor A","sn":"SN-1","user":"Acme Air","station":"North","status":"run","color":"#33aa33","tip":{"content":""}}]},
              "user/deviceTypeList":[{"name":"Compressors","type":"compressor","list":[{"status":"all","name":"All"}]},
                {"name":"Flow meters","type":"flow","list":[{"status":"2","name":"All"},{"status":"1","name":"Online"}]}],
              "flow/list":{"count":1,"list":[{"id":41,"p_name":"Flow A","combox_sn":"C-1","user_name":"Acme Air","status":"1"}]},
              "contacts/list":{"count":1,"list":[{"id":61,"name":"Zhang San","company":"Acme Air","job":"Buyer","isBusiness":0}]},
              "order/list":{"total":"1","list":[{"id":"71","order_id":"O-71","userName":"Acme Air","statusName":"Pending",
                "nums":"2","total_price":"10","add_time":"1500000000"}]},
              "FollowUp/list":{"isShowPublishButton":1,"list":[{"id":81,"title":"Visited site","remark":"Talked about dryers",
                "actTime":"2024-01-02","isHadLike":0,"likeList":[],"replyList":[],"pic":[],"contacts":{"id":61,"name":"Zhang San"},
                "extra":{"type":0}}]},
              "Comment/like":null, "Comment/reply":null
            }}""";

    /**
     * The seed must be served before open because the screen asks for its devices as it starts;
     * user_id goes in as an int extra and comes back in request params as the string "5".
     */
    private CustomerDetailActivity openCustomer() {
        serve(SEED);
        Intent intent = new Intent(app, CustomerDetailActivity.class);
        intent.putExtra("user_id", 5);
        intent.putExtra("user_name", "Acme Air");
        return open(CustomerDetailActivity.class, intent);
    }

    /**
     * Text of the screen's whole window, so pages and layered views all count; the tests pass it
     * as the assertTrue message, so a failure prints what was shown.
     */
    private String shown(CustomerDetailActivity screen) {
        return shownText(layout(screen).getWindow().getDecorView());
    }

    @Test
    public void opensOnItsDevicesAndTheFilterSwitchesToAnotherTypeAndStatus() {
        CustomerDetailActivity screen = openCustomer();
        // Opening alone loads compressors, the first type in user/deviceTypeList, with that type's
        // only status, "all".
        assertEquals("5", backend.last("compressor/list").params.get("cid"));
        assertEquals("all", backend.last("compressor/list").params.get("status"));
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Acme Air") && shown.contains("Compressor A"));

        // The type is picked before the status because "Online" exists in the seed only in the
        // Flow meters status list.
        tap(screen, R.id._customer_device_screening);
        PopupWindow filter = shadowOf(app).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.c_sliding_sel_type).performClick();
        pickInDialog("Flow meters");
        filter.getContentView().findViewById(R.id.b_sliding_sel_status).performClick();
        pickInDialog("Online");
        tap(filter.getContentView().findViewById(R.id.b_sliding_sure));

        // Confirming switches the endpoint to flow/list, sends Online's status value "1", and the
        // compressor row must be gone.
        assertEquals("1", backend.last("flow/list").params.get("status"));
        assertEquals("5", backend.last("flow/list").params.get("cid"));
        shown = shown(screen);
        assertTrue(shown, shown.contains("Flow A") && !shown.contains("Compressor A"));
    }

    @Test
    public void aTypePickedInACancelledFilterIsNotLoaded() {
        CustomerDetailActivity screen = openCustomer();
        // Cancel drops the pending type. Reopening the filter and confirming reloads compressors,
        // so compressor/list has two requests, from the open and the confirm, and flow/list has
        // none.
        tap(screen, R.id._customer_device_screening);
        PopupWindow filter = shadowOf(app).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.c_sliding_sel_type).performClick();
        pickInDialog("Flow meters");
        tap(filter.getContentView().findViewById(R.id.b_sliding_cancel));
        tap(screen, R.id._customer_device_screening);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.b_sliding_sure));

        assertEquals(null, backend.last("flow/list"));
        assertEquals(2, backend.requests("compressor/list").size());
        assertTrue(shown(screen).contains("Compressor A"));
    }

    @Test
    public void infoPageShowsTheCustomerAndOpensItsNearbyCustomers() {
        CustomerDetailActivity screen = openCustomer();
        tap(screen, R.id.customer_detail_rl1);
        String shown = shown(screen);
        // "Li,Wang" is the names of the seed's two follows joined by a comma with no space.
        assertTrue(shown, shown.contains("1 Dock Road") && shown.contains("021-5550101") && shown.contains("Li,Wang"));

        // Edit passes the customer id as the int to_save_id, while the nearby action below passes
        // cid, lat and lon as strings from the seed's info.
        tap(screen, R.id.actionbar_edit);
        Intent edit = nextStarted();
        assertEquals(UserMessageModActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(5, edit.getIntExtra("to_save_id", 0));
        assertEquals(1, edit.getIntExtra("mod_login_status", 0));

        tap(screen, R.id.iv_nearByCustomer);
        Intent nearby = nextStarted();
        assertEquals(NearByCustomerActivity.class.getName(), nearby.getComponent().getClassName());
        assertEquals("5", nearby.getStringExtra("cid"));
        assertEquals("31.2", nearby.getStringExtra("lat"));
        assertEquals("121.5", nearby.getStringExtra("lon"));
    }

    @Test
    public void confirmingACallOpensTheDialerOnTheCustomersMobile() {
        CustomerDetailActivity screen = openCustomer();
        tap(screen, R.id.customer_detail_rl1);
        // The mobile row asks for confirmation first. Only after confirm does an ACTION_DIAL
        // intent start, which opens the dialer with the number filled in rather than placing the
        // call.
        tap(screen, R.id.user_msg_lm);
        confirm();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void contactsPageListsTheCustomersContactsAndAddsOneForIt() {
        CustomerDetailActivity screen = openCustomer();
        tap(screen, R.id.customer_detail_rl3);
        assertEquals("5", backend.last("contacts/list").params.get("cid"));
        assertTrue(shown(screen).contains("Zhang San"));

        // A ListView that has not been laid out has no child views, so rows is called before
        // getChildAt. Clicking position 0 opens the contact whose id, 61, comes from the seed.
        ListView list = rows(screen.findViewById(R.id.customer_contacts_lv));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(61, nextStarted().getIntExtra("contacts_id", 0));

        // The add action hands on the customer's id and name, so the new contact is made for this
        // customer.
        tap(screen, R.id.actionbar_add_device1);
        Intent add = nextStarted();
        assertEquals(AddContactsActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(5, add.getIntExtra("user_id", 0));
        assertEquals("Acme Air", add.getStringExtra("user_name"));
    }

    @Test
    public void ordersPageListsTheCustomersOrdersAndOpensOne() {
        CustomerDetailActivity screen = openCustomer();
        tap(screen, R.id.customer_detail_rl4);
        assertEquals("5", backend.last("order/list").params.get("cid"));
        String shown = shown(screen);
        // The orders label is the customer_order string followed by the total in brackets; the
        // seed's total "1" gives "(1)".
        assertTrue(shown, shown.contains("Pending") && shown.contains(app.getString(R.string.customer_order) + "(1)"));

        ListView list = rows(screen.findViewById(R.id.air_listview));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent order = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The detail is opened by the order's order_id string "O-71", not by its numeric id 71.
        assertEquals("O-71", order.getStringExtra("order_id"));
    }

    @Test
    public void ordersPageWithNoDataObjectShowsNoOrders() {
        CustomerDetailActivity screen = openCustomer();
        // Answering null before the tab is tapped means the first orders request returns no data
        // object, and the count must fall back to "(0)".
        backend.answer("order/list", null);
        tap(screen, R.id.customer_detail_rl4);
        assertTrue(shown(screen).contains(app.getString(R.string.customer_order) + "(0)"));
    }

    @Test
    public void actionsPageShowsFollowUpsThatCanBeLikedAndCommented() {
        CustomerDetailActivity screen = openCustomer();
        tap(screen, R.id.customer_detail_rl2);
        assertEquals("5", backend.last("FollowUp/list").params.get("cid"));
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Visited site") && shown.contains("Talked about dryers"));

        ListView list = rows(screen.findViewById(R.id.fba_lv));
        View row = list.getChildAt(0);
        // The row's reply button reveals its pop, which holds the like and reply actions.
        tap(row.findViewById(R.id.baf_item_reply));
        assertEquals(View.VISIBLE, row.findViewById(R.id.baf_item_pop).getVisibility());
        tap(row.findViewById(R.id.pop_zan_ll));
        // The seed row has isHadLike 0, and the like is sent for follow-up 81 with isCancel "0".
        assertEquals("81", backend.last("Comment/like").params.get("followUpID"));
        assertEquals("0", backend.last("Comment/like").params.get("isCancel"));

        // rows is called again so the row view comes from the current layout after the like.
        tap(rows(list).getChildAt(0).findViewById(R.id.pop_reply_ll));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fba_reply_ll).getVisibility());
        ((android.widget.EditText) screen.findViewById(R.id.fba_reply_et)).setText("  Call back on Monday ");
        tap(screen, R.id.fba_send_reply);
        assertEquals("81", backend.last("Comment/reply").params.get("followUpID"));
        // The content is sent trimmed: the spaces around "  Call back on Monday " are stripped,
        // and the reply bar hides after sending.
        assertEquals("Call back on Monday", backend.last("Comment/reply").params.get("content"));
        assertEquals(View.GONE, screen.findViewById(R.id.fba_reply_ll).getVisibility());

        tap(screen, R.id.fba_publish);
        Intent follow = nextStarted();
        assertEquals(AddFollowActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals(5, follow.getIntExtra("add_follow_customer_id", 0));
        assertEquals(1, follow.getIntExtra("from_customer_action", 0));
    }

    @Test
    public void anotherOnesReplyIsAnsweredAndOnesOwnReplyDeleted() {
        CustomerDetailActivity screen = openCustomer();
        // The replies are, in order, one by another user (isOwner 0, publisherID 3) and one's own
        // (isOwner 1, id 502); they appear as children 0 and 1 of baf_item_reply_ll.
        backend.answer("FollowUp/list", com.alibaba.fastjson.JSON.parse("""
                {"isShowPublishButton":1,"list":[{"id":81,"title":"Visited site","actTime":"2024-01-02","isHadLike":1,
                 "likeList":[{"publisherID":3,"publisher":"Wang"}],"pic":[],"contacts":{"id":0,"name":""},"extra":{"type":0},
                 "replyList":[{"id":501,"publisherID":3,"isOwner":0,"publisher":"Wang","content":"Agreed"},
                              {"id":502,"publisherID":7,"isOwner":1,"publisher":"Me","content":"Thanks"}]}]}"""));
        // Comment/deleteReply is not in the seed, so it gets a null answer before it is called.
        backend.answer("Comment/deleteReply", null);
        tap(screen, R.id.customer_detail_rl2);
        ListView list = rows(screen.findViewById(R.id.fba_lv));
        android.view.ViewGroup replies = list.getChildAt(0).findViewById(R.id.baf_item_reply_ll);
        // Each reply row shows the publisher and the content joined by a full-width colon.
        assertTrue(shownText(replies).contains("Wang：Agreed"));

        // Tapping another user's reply opens the reply bar, and the reply sent names that reply's
        // publisherID, 3, as replyTo.
        tap(replies.getChildAt(0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fba_reply_ll).getVisibility());
        ((android.widget.EditText) screen.findViewById(R.id.fba_reply_et)).setText("See you Monday");
        tap(screen, R.id.fba_send_reply);
        assertEquals("3", backend.last("Comment/reply").params.get("replyTo"));
        assertEquals("81", backend.last("Comment/reply").params.get("followUpID"));

        // Tapping one's own reply offers delete instead. deleteReply carries the reply's id, 502,
        // and three FollowUp/list requests in all show that the list is loaded again after the
        // tab's first load.
        tap(rows(list).getChildAt(0).<android.view.ViewGroup>findViewById(R.id.baf_item_reply_ll).getChildAt(1));
        tapInDialog(R.id.tv_delete);
        assertEquals("502", backend.last("Comment/deleteReply").params.get("id"));
        assertEquals(3, backend.requests("FollowUp/list").size());
    }
}
