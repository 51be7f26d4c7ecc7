package com.fentevik.internet_of_things.activity.energy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.activity.UserManageActivity2;
import com.fentevik.internet_of_things.server.StubBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a fixed energy entry from the system energy tab, each field picked on the screen that the app opens for it. */
public class AddEnergyActivityTest extends ScreenTestBase {
    static final String PICKERS = """
            "user/list":{"total":1,"list":[{"id":7,"username":"Acme"}],"sortList":[]},
            "flow/list":{"count":1,"list":[{"id":5,"sn":"FS-9","p_name":"Main flow","status":"1"}]},
            "electricity/list":{"count":1,"list":[{"id":"6","sn":"ES-8","p_name":"Main meter","status":"1"}]}""";

    /** Runs the screen the caller just started for a result, lets the user act on it, and hands its result back. */
    static <A extends Activity> A pick(StubBackend backend, Activity caller, Class<A> screen, Consumer<A> act) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        A picker = Robolectric.buildActivity(screen, started.intent).setup().get();
        backend.settle();
        act.accept(picker);
        backend.settle();
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        backend.settle();
        return picker;
    }

    static void pickRow(Activity screen, int listId) {
        ListView rows = screen.findViewById(listId);
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
    }

    /** Ticks the first row of a multi-select screen and confirms. */
    static void tickFirstAndConfirm(Activity screen) {
        ListView rows = screen.findViewById(R.id.ptrlistview);
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.itemLayout).performClick();
        screen.findViewById(R.id.tv_right).performClick();
    }

    /** Picks an entry of the type list that the type row's button shows. */
    static void chooseType(Activity screen, int position) {
        screen.findViewById(R.id.add_energy_iv_type).performClick();
        ListView types = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.single_lv);
        shadowOf(types).performItemClick(position);
    }

    static void typeName(StubBackend backend, Activity caller, String name) {
        caller.findViewById(R.id.add_energy_rl1).performClick();
        pick(backend, caller, SingleInputActivity.class, input -> {
            ((EditText) input.findViewById(R.id.single_et)).setText(name);
            input.findViewById(R.id.single_save).performClick();
        });
    }

    @Test
    public void singleDeviceEntryIsSavedWithThePickedCustomerFlowmeterAndMeter() {
        StubBackend backend = serve("{\"answers\":{" + PICKERS + """
                ,"Energyefficiency/list":{"count":0,"list":[]},"energyefficiency/multList":{"count":0,"item":[]},"Energyefficiency/add":{}}}""");
        EnergyAnalysisListActivity list = open(EnergyAnalysisListActivity.class);
        ((ViewPager) list.findViewById(R.id.viewPager_container)).setCurrentItem(1);
        settle();
        tap(list, R.id.iv_right);
        Intent opened = nextStarted();
        assertEquals(AddEnergyActivity.class.getName(), opened.getComponent().getClassName());
        AddEnergyActivity add = open(AddEnergyActivity.class, opened);

        typeName(backend, add, "West hall");
        tap(add, R.id.add_energy_rl2);
        pick(backend, add, UserManageActivity2.class, customers -> pickRow(customers, R.id.test_listview));
        tap(add, R.id.add_energy_rl4);
        pick(backend, add, FlowSelectActivity.class, flows -> pickRow(flows, R.id.ptrlistview));
        assertEquals("7", backend.last("flow/list").params.get("cid"));
        tap(add, R.id.add_energy_rl5);
        pick(backend, add, ElectricSelectActivity.class, meters -> pickRow(meters, R.id.ptrlistview));
        assertEquals("7", backend.last("electricity/list").params.get("cid"));
        String shown = shownText(add.getWindow().getDecorView());
        assertTrue(shown, shown.contains("West hall") && shown.contains("Acme") && shown.contains("Main flow") && shown.contains("Main meter"));

        int refreshed = backend.requests("Energyefficiency/list").size();
        tap(add, R.id.actionbar_save2);
        StubBackend.Request saved = backend.last("Energyefficiency/add");
        assertEquals("West hall", saved.params.get("p_name"));
        assertEquals("7", saved.params.get("user_id"));
        assertEquals("5", saved.params.get("flowmeter_id"));
        assertEquals("6", saved.params.get("elec_id"));
        assertEquals(add.getString(R.string.save_success), latestToast());
        assertTrue(add.isFinishing());
        assertEquals(refreshed + 1, backend.requests("Energyefficiency/list").size());
    }

    @Test
    public void systemEntryIsSavedWithEveryPickedFlowmeterAndMeter() {
        StubBackend backend = serve("{\"answers\":{" + PICKERS + """
                ,"Energyefficiency/list":{"count":0,"list":[]},"energyefficiency/multList":{"count":0,"item":[]},"energyefficiency/multAdd":{}}}""");
        EnergyAnalysisListActivity list = open(EnergyAnalysisListActivity.class);
        ((ViewPager) list.findViewById(R.id.viewPager_container)).setCurrentItem(1);
        settle();
        tap(list, R.id.iv_right);
        AddEnergyActivity add = open(AddEnergyActivity.class, nextStarted());
        typeName(backend, add, "Plant system");
        chooseType(add, 1);
        assertEquals(add.getString(R.string.system_energy), ((android.widget.TextView) add.findViewById(R.id.add_energy_type_name)).getText().toString());
        assertEquals(android.view.View.GONE, add.findViewById(R.id.add_energy_rl3).getVisibility());
        tap(add, R.id.add_energy_rl4);
        pick(backend, add, com.fentevik.internet_of_things.activity.flowmeter.FlowSelectsActivity.class, AddEnergyActivityTest::tickFirstAndConfirm);
        tap(add, R.id.add_energy_rl5);
        pick(backend, add, com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElecSelectsActivity.class, AddEnergyActivityTest::tickFirstAndConfirm);
        String shown = shownText(add.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Main flow") && shown.contains("Main meter"));

        int refreshed = backend.requests("energyefficiency/multList").size();
        tap(add, R.id.actionbar_save2);
        StubBackend.Request saved = backend.last("energyefficiency/multAdd");
        assertEquals("Plant system", saved.params.get("p_name"));
        assertEquals("[\"5\"]", saved.params.get("flow_id"));
        assertEquals("[\"6\"]", saved.params.get("ele_id"));
        assertTrue(add.isFinishing());
        assertEquals(refreshed + 1, backend.requests("energyefficiency/multList").size());
    }
}
