/*
 * Exercises the add-mobile-energy-test form, which saves through measure/add in one of three types
 * chosen by chooseType. Type 0 takes a customer, flowmeters and meters, type 1 a ComBox energy
 * entry, and type 2 a system. backend() joins AddEnergyActivityTest's PICKERS with this file's
 * ENTRIES into one answers object, and the tick and type helpers come from that test too. Each
 * test fills the form by answering the screens it launches, or by feeding picker results through
 * answerEditor. It then checks the save request's parameters, or checks that a missing pick stops
 * the save before any request.
 */
package com.fentevik.internet_of_things.activity.energy;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.flowmeter.FlowSelectsActivity;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElecSelectsActivity;
import com.fentevik.internet_of_things.server.StubBackend;

import org.junit.Test;

import static com.fentevik.internet_of_things.activity.energy.AddEnergyActivityTest.PICKERS;
import static com.fentevik.internet_of_things.activity.energy.AddEnergyActivityTest.chooseType;
import static com.fentevik.internet_of_things.activity.energy.AddEnergyActivityTest.tickFirstAndConfirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Adding a mobile energy test from the mobile energy tab: on meters, on a ComBox energy entry, or on a system. */
public class AddMobileEnergyActivityTest extends ScreenTestBase {
    /**
     * Has no outer braces so backend() can splice it after PICKERS inside one answers object;
     * measure/add answers with an empty object.
     */
    private static final String ENTRIES = """
            "Energyefficiency/list":{"count":1,"list":[{"id":"31","p_name":"North hall","user_name":"Acme","flowmeter":"FM-1","elec":"EM-1","status":"1"}]},
            "energyefficiency/multList":{"count":1,"item":[{"id":"41","device_name":"Plant system","username":"Acme","flow":[],"elec":[]}]},
            "measure/list":{"count":0,"data":[]},"measure/add":{}""";

    private StubBackend backend() {
        return serve("{\"answers\":{" + PICKERS + "," + ENTRIES + "}}");
    }

    @Test
    public void meterTestIsSavedWithThePickedCustomerFlowmetersAndMeters() {
        StubBackend backend = backend();
        EnergyAnalysisListActivity list = open(EnergyAnalysisListActivity.class);
        ((ViewPager) list.findViewById(R.id.viewPager_container)).setCurrentItem(2);
        settle();
        tap(list, R.id.iv_right);
        Intent opened = nextStarted();
        assertEquals(AddMobileEnergyActivity.class.getName(), opened.getComponent().getClassName());
        // The form is opened with the exact intent the list produced, so any extras the list set
        // carry over.
        AddMobileEnergyActivity add = open(AddMobileEnergyActivity.class, opened);

        input(add, R.id.add_energy_rl1, "Line 2 test");
        tap(add, R.id.add_energy_rl2);
        pickCustomer(add);
        tap(add, R.id.add_energy_rl4);
        answer(add, FlowSelectsActivity.class, AddEnergyActivityTest::tickFirstAndConfirm);
        tap(add, R.id.add_energy_rl5);
        answer(add, ElecSelectsActivity.class, AddEnergyActivityTest::tickFirstAndConfirm);

        tap(add, R.id.actionbar_save2);
        StubBackend.Request saved = backend.last("measure/add");
        assertEquals("Line 2 test", saved.params.get("p_name"));
        // Picked flowmeter and meter ids are sent as JSON array strings, here one id each; type is
        // "0" for a meter test.
        assertEquals("7", saved.params.get("user_id"));
        assertEquals("0", saved.params.get("type"));
        assertEquals("[\"5\"]", saved.params.get("flow_id"));
        assertEquals("[\"6\"]", saved.params.get("ele_id"));
        assertEquals(add.getString(R.string.save_success), latestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void comboxEntryTestSendsThePickedEntry() {
        StubBackend backend = backend();
        AddMobileEnergyActivity add = open(AddMobileEnergyActivity.class);
        input(add, R.id.add_energy_rl1, "ComBox test");
        // Choosing type 1 shows the ComBox entry row and hides the flowmeter row.
        chooseType(add, 1);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_energy_rl6).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.add_energy_rl4).getVisibility());
        tap(add, R.id.add_energy_rl6);
        // Row 0 of the entry picker is North hall from ENTRIES; its id 31 must be sent as
        // energy_id.
        answer(add, ComboxSelectActivity.class, entries -> pickRow(entries.findViewById(R.id.list_view), 0));
        assertTrue(shownText(add.getWindow().getDecorView()).contains("North hall"));

        tap(add, R.id.actionbar_save2);
        assertEquals("1", backend.last("measure/add").params.get("type"));
        assertEquals("31", backend.last("measure/add").params.get("energy_id"));
    }

    @Test
    public void systemTestSendsThePickedSystem() {
        StubBackend backend = backend();
        AddMobileEnergyActivity add = open(AddMobileEnergyActivity.class);
        input(add, R.id.add_energy_rl1, "System test");
        chooseType(add, 2);
        tap(add, R.id.add_energy_rl7);
        // Row 0 of the system picker is Plant system from ENTRIES; its id 41 must be sent as
        // mult_id.
        answer(add, SystemSelectActivity.class, systems -> pickRow(systems.findViewById(R.id.list_view), 0));
        assertTrue(shownText(add.getWindow().getDecorView()).contains("Plant system"));

        tap(add, R.id.actionbar_save2);
        assertEquals("2", backend.last("measure/add").params.get("type"));
        assertEquals("41", backend.last("measure/add").params.get("mult_id"));
    }

    @Test
    public void anOpenedTestIsSavedAgainWithItsFlowmeterAndMeter() {
        // An energy_id extra makes the form load the stored test through Energyefficiency/detail.
        StubBackend backend = serve("""
                {"answers":{"measure/add":{},"Energyefficiency/detail":{"baseInfo":{"p_name":"Line 2 test","user_id":"3",
                  "compressor_id":"4","flowmeter_id":"5","elec_id":"6"}}}}""");
        AddMobileEnergyActivity add = open(AddMobileEnergyActivity.class, new Intent(app, AddMobileEnergyActivity.class).putExtra("energy_id", "51"));
        tap(add, R.id.actionbar_save2);
        StubBackend.Request saved = backend.last("measure/add");
        // Saving unchanged must resend id 51 with the stored flowmeter 5 and meter 6, each wrapped
        // in an array.
        assertEquals("51", saved.params.get("id"));
        assertEquals("[\"5\"]", saved.params.get("flow_id"));
        assertEquals("[\"6\"]", saved.params.get("ele_id"));
    }

    /**
     * Taps save and requires the given validation toast; calls in sequence show which missing
     * field is checked next.
     */
    private void save(AddMobileEnergyActivity add, int expectedMessage) {
        tap(add, R.id.actionbar_save2);
        assertEquals(add.getString(expectedMessage), latestToast());
    }

    @Test
    public void eachTypeAsksForItsOwnRequiredPickAndSendsNothing() {
        StubBackend backend = serve("{}");
        AddMobileEnergyActivity add = open(AddMobileEnergyActivity.class);
        // For type 0, validation asks for the name, then the flowmeter, then the meter.
        save(add, R.string.pls_input_energy_name);
        // answerEditor feeds each row a result directly (request codes 2029 and 100) instead of
        // opening the picker screens.
        answerEditor(add, R.id.add_energy_rl1, 2029, new Intent().putExtra("complete_content", "Line 2 test"));
        save(add, R.string.pls_choose_flow);
        // One flowmeter detail with id 5 is enough to pass the flowmeter check.
        java.util.ArrayList<com.fentevik.internet_of_things.bean.flowmeter.FlowListBean.FlowList.FlowListDetail> flows = new java.util.ArrayList<>();
        flows.add(new com.fentevik.internet_of_things.bean.flowmeter.FlowListBean.FlowList.FlowListDetail());
        flows.get(0).id = 5;
        answerEditor(add, R.id.add_energy_rl4, 100, new Intent().putExtra("data", flows));
        save(add, R.string.pls_choose_ele);
        // After type 1 and then type 2 are chosen, the meter message gives way to each type's own
        // required pick.
        chooseType(add, 1);
        save(add, R.string.please_combox_auto_energy);
        chooseType(add, 2);
        save(add, R.string.please_system_energy);
        // None of these failed saves may have reached the backend.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void aRefusedSaveShowsTheServersMessageAndStays() {
        // measure/add fails with code 2.
        StubBackend backend = serve("{}").fail("measure/add", 2, "The system is already being tested");
        AddMobileEnergyActivity add = open(AddMobileEnergyActivity.class);
        answerEditor(add, R.id.add_energy_rl1, 2029, new Intent().putExtra("complete_content", "System test"));
        chooseType(add, 2);
        answerEditor(add, R.id.add_energy_rl7, 301, new Intent().putExtra("id", "41").putExtra("name", "Plant system"));
        tap(add, R.id.actionbar_save2);
        assertEquals("The system is already being tested", latestToast());
        // After the refusal, the form must stay open, re-enable its save action, and have sent
        // exactly one request.
        assertTrue(!add.isFinishing());
        assertTrue(add.findViewById(R.id.actionbar_save2).isEnabled());
        assertEquals(1, backend.requests("measure/add").size());
    }
}
