package com.fentevik.internet_of_things.activity.station;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The station list as the home screen opens it: rows, paging, opening and deleting a station. */
public class StationListActivityTest extends StationScreenTest {
    private static String page(int count, String... names) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"id\":\"").append(40 + i).append("\",\"p_name\":\"").append(names[i])
                    .append("\",\"user_name\":\"Acme Works\"}");
        }
        return "{\"count\":" + count + ",\"list\":[" + rows + "]}";
    }

    private StationListActivity openList(Intent intent, String firstPage) {
        serve("{}").answer("station/list", com.alibaba.fastjson.JSON.parse(firstPage));
        StationListActivity list = open(StationListActivity.class, intent);
        layout(list);
        return list;
    }

    @Test
    public void listShowsStationsAndARowOpensItsDetail() {
        Intent fromReports = new Intent(app(), StationListActivity.class).putExtra("for_report", true);
        StationListActivity list = openList(fromReports, page(2, "North Hall", "South Hall"));

        String shown = shownText(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Air station(2)") && shown.contains("North Hall") && shown.contains("Acme Works"));
        assertEquals("1", backend.last("station/list").params.get("currentPage"));

        pick((ListView) list.findViewById(R.id.energy_lv), 1);
        Intent detail = nextStarted();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(41, detail.getIntExtra("flow_detai_id", 0));
        assertEquals("South Hall", detail.getStringExtra("station_name"));
        assertTrue(detail.getBooleanExtra("for_report", false));

        tap(list, R.id.energy_list_search);
        Intent search = nextStarted();
        assertEquals(com.fentevik.internet_of_things.activity.SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(113, search.getIntExtra("search_type", 0));
    }

    @Test
    public void aSavedStationReloadsTheListFromItsFirstPage() {
        StationListActivity list = openList(new Intent(app(), StationListActivity.class), page(1, "North Hall"));
        backend.answer("station/list", com.alibaba.fastjson.JSON.parse(page(2, "East Hall", "North Hall")));
        app.sendBroadcast(new Intent(com.fentevik.internet_of_things.constants.ReceiverActionUtils.UPDATE_STATIONLIST_ACTION));
        settle();
        layout(list);
        assertEquals(2, backend.requests("station/list").size());
        String shown = shownText(list.findViewById(R.id.energy_lv));
        assertTrue(shown, shown.contains("East Hall") && shown.indexOf("North Hall") == shown.lastIndexOf("North Hall"));
    }

    @Test
    public void loadingMoreStopsAfterAnEmptyPage() {
        String[] ten = {"S1", "S2", "S3", "S4", "S5", "S6", "S7", "S8", "S9", "S10"};
        StationListActivity list = openList(new Intent(app(), StationListActivity.class), page(11, ten));
        ListView rows = list.findViewById(R.id.energy_lv);
        View refresh = list.findViewById(R.id.refreshLayout);

        backend.answer("station/list", com.alibaba.fastjson.JSON.parse(page(11, "S11")));
        pullUp(refresh);
        assertEquals("2", backend.last("station/list").params.get("currentPage"));
        assertEquals(11, rows.getAdapter().getCount());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        backend.answer("station/list", com.alibaba.fastjson.JSON.parse(page(11)));
        layout(list);
        pullUp(refresh);
        assertEquals("3", backend.last("station/list").params.get("currentPage"));
        assertEquals("the no-more footer follows the rows", 12, rows.getAdapter().getCount());

        layout(list);
        pullUp(refresh);
        assertEquals(3, backend.requests("station/list").size());
    }

    @Test
    public void deletingAsksFirstAndARefusalKeepsTheRow() {
        StationListActivity list = openList(new Intent(app(), StationListActivity.class), page(2, "North Hall", "South Hall"));
        ListView rows = list.findViewById(R.id.energy_lv);

        backend.fail("station/delete", 3, "Station still has devices");
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        tapInDialog(R.id.tv_submit);
        assertEquals("40", backend.last("station/delete").params.get("id"));
        assertEquals("Station still has devices", latestToast());
        assertTrue(shownText(rows).contains("North Hall"));

        backend.answer("station/delete", null);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        tapInDialog(R.id.tv_submit);
        layout(list);
        String shown = shownText(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Air station(1)") && shown.contains("South Hall") && !shown.contains("North Hall"));
    }

    @Test
    public void anExperienceUserNeitherAddsNorDeletes() {
        StationListActivity list = openList(new Intent(app(), StationListActivity.class), page(1, "North Hall"));
        tap(list, R.id.actionbar_add_device1);
        assertEquals(AddStationActivity.class.getName(), nextStarted().getComponent().getClassName());

        SharedPreferencesUtils.saveParam(app, "is_experience_user", 0);
        tap(list, R.id.actionbar_add_device1);
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.experience_tips), latestToast());
        ListView rows = list.findViewById(R.id.energy_lv);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        assertNull(backend.last("station/delete"));
    }

    @Test
    public void anEmptyFirstPageOrTheNoDataCodeShowsTheEmptyView() {
        StationListActivity list = openList(new Intent(app(), StationListActivity.class), page(0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_rl).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.energy_lv).getVisibility());

        backend.fail("station/list", 10, "");
        list = open(StationListActivity.class, new Intent(app(), StationListActivity.class));
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_rl).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.energy_lv).getVisibility());
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
