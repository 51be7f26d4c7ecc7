/*
 * Follows a pending customer's note from the customer list, through the confirm dialog, into the
 * invitation screen. It then checks the web page that screen loads: its path under the backend's
 * base URL and the query parameters for type, customer id, user id, token and signature.
 */
package com.fentevik.internet_of_things.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting a customer again, from the note of a customer who has not joined yet. */
public class ReInviteActivityTest extends StartScreenTest {

    /**
     * One customer with status 0 and id 3; that id must reappear as the id parameter of the loaded
     * page.
     */
    private static final String SEED = """
            {"answers":{"user/list":{"total":1,"sortList":[],"list":[{"id":3,"username":"Acme Works","status":0,"color":"#e65100",
                "statusTip":"Invited","description":"Invited on 1 May, not joined yet"}]}}}
            """;

    @Test
    public void theNoteOfAPendingCustomerOpensTheInvitationPage() {
        serve(SEED);
        NewCustomerActivity customers = open(NewCustomerActivity.class);
        ListView list = rows(customers, R.id.test_listview);
        tap(list.getChildAt(0).findViewById(R.id.customer_tips_ll));
        agree();
        ReInviteActivity invite = follow(ReInviteActivity.class);

        // The page is read from the WebView shadow's last loaded URL, so only the final load is
        // checked.
        Uri page = Uri.parse(shadowOf((WebView) invite.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(page.toString(), page.toString().startsWith(backend.baseUrl() + "user/Inviteagain?"));
        assertEquals("1", page.getQueryParameter("type"));
        assertEquals("3", page.getQueryParameter("id"));
        // The uid 7 and token tk are in neither SEED nor this test, so they come from state set up
        // before it runs.
        assertEquals("7", page.getQueryParameter("uid"));
        assertEquals("tk", page.getQueryParameter("token"));
        // Only the signature's length, 32 characters, is pinned, not its value.
        assertEquals(32, page.getQueryParameter("signature").length());
        tap(invite, R.id.iv_back);
        assertTrue(invite.isFinishing());
    }
}
