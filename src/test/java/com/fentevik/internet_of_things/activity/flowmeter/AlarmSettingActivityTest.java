package com.fentevik.internet_of_things.activity.flowmeter;

import com.fentevik.internet_of_things.ScreenTestBase;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SingleInputActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.answer;
import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.layout;
import static com.fentevik.internet_of_things.activity.flowmeter.FlowTestKit.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A flowmeter's alarm settings as its detail opens them: listed, edited, added, deleted. */
public class AlarmSettingActivityTest extends ScreenTestBase {
    private static final String SEED = """
            {"answers":{
             "flow/detail":{"id":"31","sn":"SN31","p_name":"North line"},
             "Alarm/settingList":{"count":1,"pageNum":1,"list":[{"id":"4","name":"pressure","desc":"Pressure","p_id":"31","max_val":"8","min_val":"1"}]},
             "alarm/alarmParams":[{"name":"flow","desc":"Flow"},{"name":"temp","desc":"Temperature"}],
             "alarm/save":null, "alarm/delSetting":null
            }}
            """;

    /** Opens the settings as FlowDetailActivity's alarm page button does. */
    private AlarmSettingActivity openSettings() {
        Intent intent = new Intent(app, AlarmSettingActivity.class);
        intent.putExtra("device_id", "31");
        intent.putExtra("device_sn", "SN31");
        intent.putExtra("from", 0);
        AlarmSettingActivity settings = open(AlarmSettingActivity.class, intent);
        layout(settings);
        return settings;
    }

    private void limit(AddAlarmSettingActivity form, int row, String value) {
        tap(form, row);
        answer(form, SingleInputActivity.class, input -> {
            ((EditText) input.findViewById(R.id.single_et)).setText(value);
            input.findViewById(R.id.single_save).performClick();
        });
    }

    @Test
    public void aSettingIsEditedAndTheListReloads() {
        serve(SEED);
        AlarmSettingActivity settings = openSettings();
        String shown = shownText(settings.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Pressure\nMax\n8\nMin\n1\n"));
        assertEquals("SN31", backend.last("Alarm/settingList").params.get("sn"));

        ListView list = settings.findViewById(R.id.alarm_setting_lv);
        list.getChildAt(0).findViewById(R.id.edit_rl).performClick();
        answer(settings, AddAlarmSettingActivity.class, form -> {
            assertEquals("Pressure", ((TextView) form.findViewById(R.id.add_alarm_param)).getText().toString());
            limit(form, R.id.add_alarm_max_rl, "9");
            tap(form, R.id.actionbar_save2);
            assertTrue(form.isFinishing());
        });
        Map<String, String> sent = backend.last("alarm/save").params;
        assertEquals("4", sent.get("id"));
        assertEquals("pressure", sent.get("name"));
        assertEquals("9", sent.get("max_val"));
        assertEquals("1", sent.get("min_val"));
        assertEquals("31", sent.get("p_id"));
        settle();
        assertEquals(2, backend.requests("Alarm/settingList").size());
    }

    @Test
    public void aSettingIsAddedForAPickedParameter() {
        serve(SEED);
        AlarmSettingActivity settings = openSettings();
        tap(settings, R.id.actionbar_add_device1);
        answer(settings, AddAlarmSettingActivity.class, form -> {
            tap(form, R.id.add_alarm_param_rl);
            assertEquals("SN31", backend.last("alarm/alarmParams").params.get("sn"));
            pick(1);
            assertEquals("Temperature", ((TextView) form.findViewById(R.id.add_alarm_param)).getText().toString());
            limit(form, R.id.add_alarm_min_rl, "2");
            tap(form, R.id.actionbar_save2);
        });
        Map<String, String> sent = backend.last("alarm/save").params;
        assertNull(sent.get("id"));
        assertEquals("temp", sent.get("name"));
        assertEquals("2", sent.get("min_val"));
        assertNull(sent.get("max_val"));
    }

    @Test
    public void aLongPressDeletesASetting() {
        serve(SEED);
        AlarmSettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.alarm_setting_lv);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("4", backend.last("alarm/delSetting").params.get("id"));
        assertEquals(app.getString(R.string.delete_success), latestToast());
        layout(settings);
        assertTrue(shownText(settings.getWindow().getDecorView()).contains(app.getString(R.string.no_data)));
    }

    /** A parameter and one limit are needed; a refused save shows the server's message and stays. */
    @Test
    public void savingNeedsAParameterAndALimit() {
        serve(SEED);
        backend.fail("alarm/save", 2, "Limit out of range");
        AlarmSettingActivity settings = openSettings();
        tap(settings, R.id.actionbar_add_device1);
        answer(settings, AddAlarmSettingActivity.class, form -> {
            tap(form, R.id.actionbar_save2);
            assertEquals(app.getString(R.string.flow_choose_alarm_param), latestToast());
            tap(form, R.id.add_alarm_param_rl);
            pick(0);
            tap(form, R.id.actionbar_save2);
            assertEquals(app.getString(R.string.flow_input_max_or_min), latestToast());
            assertNull(backend.last("alarm/save"));

            limit(form, R.id.add_alarm_max_rl, "900");
            tap(form, R.id.actionbar_save2);
            assertEquals("Limit out of range", latestToast());
            assertFalse(form.isFinishing());
            assertTrue(form.findViewById(R.id.actionbar_save2).isEnabled());
        });
    }

    @Test
    public void aMeterWithoutAComboxClosesWithItsMessage() {
        serve(SEED);
        backend.answer("flow/detail", com.alibaba.fastjson.JSON.parseObject("{\"id\":\"31\",\"sn\":\"\"}"));
        AlarmSettingActivity settings = openSettings();
        assertEquals(app.getString(R.string.no_combox), latestToast());
        assertTrue(settings.isFinishing());
        assertNull(backend.last("Alarm/settingList"));
    }
}
