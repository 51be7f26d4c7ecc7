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

    /** Taps a row and hands back the result that its picker gives. */
    static void answerRow(Activity screen, int row, int resultCode, Intent result) {
        screen.findViewById(row).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, resultCode, result);
    }

    private void save(AddEnergyActivity add, int expectedMessage) {
        tap(add, R.id.actionbar_save2);
        assertEquals(add.getString(expectedMessage), latestToast());
    }

    @Test
    public void requiredFieldsShowTheirMessageAndSendNothing() {
        StubBackend backend = serve("{}");
        AddEnergyActivity add = open(AddEnergyActivity.class);
        save(add, R.string.pls_input_energy_name);
        answerRow(add, R.id.add_energy_rl1, 2029, new Intent().putExtra("complete_content", "West hall"));
        save(add, R.string.pls_choose_flow);
        answerRow(add, R.id.add_energy_rl4, 100, new Intent().putExtra("flow_id", 5).putExtra("flow_name", "Main flow"));
        save(add, R.string.pls_choose_ele);
        answerRow(add, R.id.add_energy_rl5, 200, new Intent().putExtra("ele_id", "6").putExtra("ele_name", "Main meter"));
        chooseType(add, 1);
        save(add, R.string.pls_choose_flow);
        chooseType(add, 0);
        save(add, R.string.pls_choose_flow);
        assertTrue(backend.requests().isEmpty());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void aNewCustomerClearsThePickedDevices() {
        StubBackend backend = serve("{}");
        AddEnergyActivity add = open(AddEnergyActivity.class);
        answerRow(add, R.id.add_energy_rl1, 2029, new Intent().putExtra("complete_content", "West hall"));
        answerRow(add, R.id.add_energy_rl4, 100, new Intent().putExtra("flow_id", 5).putExtra("flow_name", "Main flow"));
        answerRow(add, R.id.add_energy_rl5, 200, new Intent().putExtra("ele_id", "6").putExtra("ele_name", "Main meter"));
        answerRow(add, R.id.add_energy_rl2, 101, new Intent().putExtra("select_user_id", 8).putExtra("select_user_name", "Beta"));
        String shown = shownText(add.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Beta") && !shown.contains("Main flow") && !shown.contains("Main meter"));
        save(add, R.string.pls_choose_flow);
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void aRefusedSaveShowsTheServersMessageAndKeepsTheForm() {
        StubBackend backend = serve("{}").fail("Energyefficiency/add", 3, "Name already used");
        AddEnergyActivity add = open(AddEnergyActivity.class);
        answerRow(add, R.id.add_energy_rl1, 2029, new Intent().putExtra("complete_content", "West hall"));
        answerRow(add, R.id.add_energy_rl4, 100, new Intent().putExtra("flow_id", 5).putExtra("flow_name", "Main flow"));
        answerRow(add, R.id.add_energy_rl5, 200, new Intent().putExtra("ele_id", "6").putExtra("ele_name", "Main meter"));
        tap(add, R.id.actionbar_save2);
        assertEquals("Name already used", latestToast());
        assertTrue(!add.isFinishing());
        assertTrue(add.findViewById(R.id.actionbar_save2).isEnabled());
        backend.answer("Energyefficiency/add", new Object());
        tap(add, R.id.actionbar_save2);
        assertEquals(2, backend.requests("Energyefficiency/add").size());
        assertTrue(add.isFinishing());
    }

    @Test
    public void editLoadsTheEntryAndSavesItUnderItsId() {
        StubBackend backend = serve("{\"answers\":{" + EnergyDetailActivityTest.DETAIL + ",\"Energyefficiency/add\":{}}}");
        AddEnergyActivity add = open(AddEnergyActivity.class,
                new Intent(app, AddEnergyActivity.class).putExtra("energy_id", "31").putExtra("type", 0));
        assertEquals(android.view.View.GONE, add.findViewById(R.id.add_energy_rl4).getVisibility());
        String shown = shownText(add.getWindow().getDecorView());
        assertTrue(shown, shown.contains(add.getString(R.string.edit_energy_monitor)) && shown.contains("North hall"));
        tap(add, R.id.actionbar_save2);
        StubBackend.Request saved = backend.last("Energyefficiency/add");
        assertEquals("31", saved.params.get("id"));
        assertEquals("North hall", saved.params.get("p_name"));
        assertEquals("5", saved.params.get("flowmeter_id"));
        assertEquals("6", saved.params.get("elec_id"));
        assertEquals("4", saved.params.get("compressor_id"));
    }

    @Test
    public void pickersPassOnWhatTheirSearchFindsAndSwitchTabs() {
        serve("{\"answers\":{" + PICKERS + "}}");
        FlowSelectActivity flows = open(FlowSelectActivity.class, new Intent(app, FlowSelectActivity.class).putExtra("user_id", 7));
        tap(flows, R.id.flow_search);
        ShadowActivity.IntentForResult search = shadowOf(flows).getNextStartedActivityForResult();
        assertEquals(101, search.intent.getIntExtra("search_type", 0));
        assertEquals(7, search.intent.getIntExtra("user_id", 0));
        shadowOf(flows).receiveResult(search.intent, 200, new Intent().putExtra("flow_id", 9).putExtra("flow_name", "Spare flow"));
        assertEquals(100, shadowOf(flows).getResultCode());
        assertEquals(9, shadowOf(flows).getResultIntent().getIntExtra("flow_id", 0));
        assertTrue(flows.isFinishing());

        ElectricSelectActivity meters = open(ElectricSelectActivity.class, new Intent(app, ElectricSelectActivity.class).putExtra("user_id", 7));
        tap(meters, R.id.tv2);
        assertTrue(meters.getSupportFragmentManager().findFragmentById(R.id.flow_frameLayout)
                instanceof com.fentevik.internet_of_things.fragment.electric.EleOnlineFragmentForSelect);
        tap(meters, R.id.flow_search);
        search = shadowOf(meters).getNextStartedActivityForResult();
        assertEquals(108, search.intent.getIntExtra("search_type", 0));
        shadowOf(meters).receiveResult(search.intent, 108, new Intent().putExtra("ele_id", "12").putExtra("ele_name", "Spare meter"));
        assertEquals(200, shadowOf(meters).getResultCode());
        assertEquals("12", shadowOf(meters).getResultIntent().getStringExtra("ele_id"));
        assertEquals("Spare meter", shadowOf(meters).getResultIntent().getStringExtra("ele_name"));
        assertTrue(meters.isFinishing());
    }
}
