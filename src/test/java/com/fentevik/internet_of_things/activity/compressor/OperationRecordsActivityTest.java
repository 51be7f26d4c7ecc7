/*
 * Drives the on/off records screen opened with air_id 5, which asks
 * "compressorcmd/onOffRecordList" with that id as compressor_id. The tests check how record types
 * show, when a pull-up asks for the next page, when the list ends, and how a retry after a failed
 * page behaves.
 */
package com.fentevik.internet_of_things.activity.compressor;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The on/off records of a compressor, as its remote control page opens them. */
public class OperationRecordsActivityTest extends ScreenTestBase {

    /**
     * Builds a records array in which even ids get type 2 and odd ids type 1. The day digit is i %
     * 9 + 1, so it stays between 1 and 9; for example, id 9 gives day 1.
     */
    private static String records(int from, int count) {
        StringBuilder out = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            out.append(i == from ? "" : ",").append("{\"id\":\"").append(i).append("\",\"type\":\"").append(i % 2 == 0 ? 2 : 1)
                    .append("\",\"n_name\":\"Operator ").append(i).append("\",\"create_time\":\"2024-05-0").append(i % 9 + 1).append(" 08:00\"}");
        }
        return out.append("]").toString();
    }

    private OperationRecordsActivity openRecords(String firstPage) {
        serve("{\"answers\":{\"compressorcmd/onOffRecordList\":" + firstPage + "}}");
        return open(OperationRecordsActivity.class, new Intent(app, OperationRecordsActivity.class).putExtra("air_id", 5));
    }

    @Test
    public void listsWhoStartedAndStoppedTheCompressor() {
        OperationRecordsActivity screen = openRecords(records(1, 2));
        assertEquals("5", backend.last("compressorcmd/onOffRecordList").params.get("compressor_id"));
        ListView list = screen.findViewById(R.id.operation_record_lv);
        shadowOf(list).populateItems();
        String shown = shownText(list);
        // Record 1 has type 1 and is expected with the start text; record 2 has type 2 and is
        // expected with the stop text.
        assertTrue(shown, shown.contains("Operator 1") && shown.contains(app.getString(R.string.start_device)));
        assertTrue(shown, shown.contains("Operator 2") && shown.contains(app.getString(R.string.stop_device)));
    }

    @Test
    public void aFullPageLoadsTheNextOnPullUpAndAnEmptyOneEndsTheList() {
        OperationRecordsActivity screen = openRecords(records(1, 11));
        // A first page of 11 records lets a pull-up ask for page 2, and 11 + 11 gives 22 rows.
        backend.answer("compressorcmd/onOffRecordList", JSON.parseArray(records(12, 11)));
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals("2", backend.last("compressorcmd/onOffRecordList").params.get("page"));
        assertEquals(22, ((ListView) screen.findViewById(R.id.operation_record_lv)).getAdapter().getCount());

        // An empty page shows the no-more-data toast, and the next pull-up sends nothing, leaving
        // three requests in all.
        backend.answer("compressorcmd/onOffRecordList", JSON.parseArray("[]"));
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals(app.getString(R.string.no_more_data), latestToast());
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals(3, backend.requests("compressorcmd/onOffRecordList").size());
    }

    @Test
    public void aRetryAfterAFailedLoadMoreShowsPageOneOnce() {
        OperationRecordsActivity screen = openRecords(records(1, 11));
        // The load-more fails with status 503, and the backend is then restarted serving a fresh
        // page 1.
        backend.status("compressorcmd/onOffRecordList", 503);
        pullUp(screen.findViewById(R.id.refreshLayout));
        backend.stop();
        serve("{\"answers\":{\"compressorcmd/onOffRecordList\":" + records(1, 11) + "}}");
        tap(screen, R.id.net_try);
        // The retry asks for page 1 and shows 11 rows, rather than adding page 1 to the earlier
        // rows.
        assertEquals("1", backend.last("compressorcmd/onOffRecordList").params.get("page"));
        assertEquals(11, ((ListView) screen.findViewById(R.id.operation_record_lv)).getAdapter().getCount());
    }

    @Test
    public void aShortPageLoadsNoMore() {
        // Three records make a short page, so a pull-up sends no second request.
        OperationRecordsActivity screen = openRecords(records(1, 3));
        pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals(1, backend.requests("compressorcmd/onOffRecordList").size());
    }
}
