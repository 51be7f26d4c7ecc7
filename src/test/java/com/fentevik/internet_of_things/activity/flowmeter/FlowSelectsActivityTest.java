package com.fentevik.internet_of_things.activity.flowmeter;

import com.fentevik.internet_of_things.ScreenTestBase;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.energy.AddMobileEnergyActivity;

import org.junit.Test;

import java.util.ArrayList;

import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.answer;
import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.layout;
import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking flowmeters for an energy measure, as its form opens the picker. */
public class FlowSelectsActivityTest extends ScreenTestBase {

    private static void toggle(FlowSelectsActivity picker, int row) {
        layout(picker);
        ListView list = picker.findViewById(R.id.ptrlistview);
        list.getChildAt(row).findViewById(R.id.itemLayout).performClick();
    }

    @Test
    public void pickedFlowmetersGoBackToTheEnergyForm() {
        serve("{\"answers\":{\"flow/list\":{\"count\":3,\"list\":" + rows(1, 3) + "}}}");
        AddMobileEnergyActivity form = open(AddMobileEnergyActivity.class);
        TextView flows = form.findViewById(R.id.add_energy_flow);

        tap(form, R.id.add_energy_rl4);
        answer(form, FlowSelectsActivity.class, picker -> {
            layout(picker);
            assertTrue(shownText(picker.getWindow().getDecorView()).contains("Meter 1\nOnline\nMeter 2\n"));
            toggle(picker, 1);
            tap(picker, R.id.tv_right);
        });
        assertEquals("Meter 2", flows.getText().toString());
        assertEquals("2", backend.last("flow/list").params.get("status"));

        tap(form, R.id.add_energy_rl4);
        answer(form, FlowSelectsActivity.class, picker -> {
            toggle(picker, 2);
            toggle(picker, 1);
            toggle(picker, 0);
            tap(picker, R.id.tv_right);
        });
        assertEquals("Meter 3,Meter 1", flows.getText().toString());
    }

    /** An empty later page ends the list with a message, and a pull up then sends nothing. */
    @Test
    public void pickerStopsLoadingMoreAfterItsLastPage() {
        serve("{\"answers\":{\"flow/list\":{\"count\":12,\"list\":" + rows(1, 10) + "}}}");
        FlowSelectsActivity picker = open(FlowSelectsActivity.class, new Intent(app, FlowSelectsActivity.class).putExtra("data", new ArrayList<>()));
        layout(picker);
        View refresh = picker.findViewById(R.id.refreshLayout);
        backend.answer("flow/list", JSON.parseObject("{\"count\":12,\"list\":" + rows(11, 12) + "}"));
        FlowTestKit.pullUp(refresh);
        settle();
        assertEquals("2", backend.last("flow/list").params.get("currentPage"));
        assertEquals(12, ((ListView) picker.findViewById(R.id.ptrlistview)).getAdapter().getCount());
        FlowTestKit.spinnersStop();
        layout(picker);

        backend.answer("flow/list", JSON.parseObject("{\"count\":12,\"list\":[]}"));
        FlowTestKit.pullUp(refresh);
        settle();
        assertEquals(app.getString(R.string.no_more_data), latestToast());
        FlowTestKit.pullUp(refresh);
        settle();
        assertEquals(3, backend.requests("flow/list").size());
    }

    /** A server's refusal shows its message; a failed request shows the retry, which loads again. */
    @Test
    public void pickerShowsErrorsAndRetries() {
        serve("{\"errors\":{\"flow/list\":{\"code\":3,\"msg\":\"Company closed\"}}}");
        open(FlowSelectsActivity.class, new Intent(app, FlowSelectsActivity.class));
        assertEquals("Company closed", latestToast());

        String seed = "{\"answers\":{\"flow/list\":{\"count\":1,\"list\":" + rows(1, 1) + "}}}";
        serve(seed).stop();
        FlowSelectsActivity picker = open(FlowSelectsActivity.class, new Intent(app, FlowSelectsActivity.class));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.no_net_rl).getVisibility());
        serve(seed);
        tap(picker, R.id.net_try);
        layout(picker);
        assertTrue(shownText(picker.getWindow().getDecorView()).contains("Meter 1\n"));
    }
}
