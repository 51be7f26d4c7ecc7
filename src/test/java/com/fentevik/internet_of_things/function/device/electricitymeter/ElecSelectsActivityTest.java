/*
 * Tests the meter pickers of both energy screens against three seeded meters. In the multi-pick
 * screen, picks passed in the "data" extra stay first, and picks made by tapping rows or choosing
 * search results follow in the order they were made. The screen returns them with result code 200,
 * including after a refresh. The single-pick screen starts on a status tab, switches tabs, and
 * returns the tapped meter's id and name with code 200, then finishes.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.energy.ElectricSelectActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElecSelectsActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityRespBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking meters for an energy system (several, by tap and by search) and for one energy device (one, from a status tab). */
public class ElecSelectsActivityTest extends ScreenTestBase {
    /**
     * Meters 5 and 6 have status "1" and meter 7 has "0"; each request in these tests gets this
     * same reply.
     */
    private static final String SEED = """
            {"answers":{"electricity/list":{"count":3,"list":[
              {"id":"5","p_name":"Hall A meter","status":"1"},{"id":"6","p_name":"Hall B meter","status":"1"},
              {"id":"7","p_name":"Hall C meter","status":"0"}]}}}
            """;

    @Test
    public void systemPicksSeveralMetersKeepingItsEarlierPicks() {
        serve(SEED);
        // Meter 5 arrives as an earlier pick carrying only its id.
        ElectricityRespBean.DataBean.ListBean earlier = new ElectricityRespBean.DataBean.ListBean();
        earlier.id = "5";
        ArrayList<ElectricityRespBean.DataBean.ListBean> picked = new ArrayList<>();
        picked.add(earlier);
        ElecSelectsActivity screen = open(ElecSelectsActivity.class,
                new Intent(app, ElecSelectsActivity.class).putExtra("data", picked));
        ListView rows = rows(screen, R.id.ptrlistview);
        // Taps the third row, Hall C with id 7, through its itemLayout child rather than the
        // list's item click.
        rows.getChildAt(2).findViewById(R.id.itemLayout).performClick();
        tap(screen, R.id.ll_search);
        SearchActivity search = started(screen, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("Hall B");
        tap(search, R.id.search_tv);
        assertEquals("Hall B", backend.last("electricity/list").params.get("kw"));
        // The search reply is the same seeded list, so result row 1 is Hall B, id 6.
        shadowOf(rows(search, R.id.search_lv)).performItemClick(1);
        back(screen, search);
        tap(screen, R.id.tv_right);

        // These pickers report success with code 200, not RESULT_OK.
        assertEquals(200, shadowOf(screen).getResultCode());
        List<ElectricityRespBean.DataBean.ListBean> back =
                (List<ElectricityRespBean.DataBean.ListBean>) shadowOf(screen).getResultIntent().getSerializableExtra("data");
        // The earlier pick comes first, then the new picks in tap order: 5, then 7 from the row,
        // then 6 from the search.
        assertEquals(3, back.size());
        assertEquals("5", back.get(0).id);
        assertEquals("7", back.get(1).id);
        assertEquals("6", back.get(2).id);
    }

    @Test
    public void deviceTakesOneMeterFromTheOnlineTab() {
        serve(SEED);
        ElectricSelectActivity screen = open(ElectricSelectActivity.class,
                new Intent(app, ElectricSelectActivity.class).putExtra("user_id", 9));
        // The screen opens on the status "2" tab, with the int user_id 9 sent as cid "9".
        assertEquals("2", backend.last("electricity/list").params.get("status"));
        assertEquals("9", backend.last("electricity/list").params.get("cid"));
        tap(screen, R.id.tv2);
        // The tv2 tab reloads the list with status "1".
        assertEquals("1", backend.last("electricity/list").params.get("status"));
        ListView rows = rows(screen, R.id.ptrlistview);
        assertTrue(shownText(rows).contains("Hall B meter"));
        // Tapping row 1 picks Hall B, and the screen returns id "6" and its name, then finishes.
        shadowOf(rows).performItemClick(1);

        assertEquals(200, shadowOf(screen).getResultCode());
        assertEquals("6", shadowOf(screen).getResultIntent().getStringExtra("ele_id"));
        assertEquals("Hall B meter", shadowOf(screen).getResultIntent().getStringExtra("ele_name"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void earlierPicksComeBackOnceEachAfterARefresh() {
        serve(SEED);
        ArrayList<ElectricityRespBean.DataBean.ListBean> picked = new ArrayList<>();
        // Meter 9 is not in any list reply, yet it must still be returned.
        for (String id : new String[]{"5", "9"}) {
            ElectricityRespBean.DataBean.ListBean earlier = new ElectricityRespBean.DataBean.ListBean();
            earlier.id = id;
            picked.add(earlier);
        }
        ElecSelectsActivity screen = open(ElecSelectsActivity.class,
                new Intent(app, ElecSelectsActivity.class).putExtra("data", picked));
        // The refresh reloads the list, which contains meter 5 again.
        pullDown(screen.findViewById(R.id.refreshLayout));
        tap(screen, R.id.tv_right);

        List<ElectricityRespBean.DataBean.ListBean> back =
                (List<ElectricityRespBean.DataBean.ListBean>) shadowOf(screen).getResultIntent().getSerializableExtra("data");
        // Each earlier pick comes back exactly once and in its original order, so the reloaded 5
        // is not added twice.
        assertEquals(List.of("5", "9"), back.stream().map(m -> m.id).toList());
    }
}
