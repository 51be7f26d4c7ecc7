package com.fentevik.internet_of_things.activity.device.airdevice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SearchActivity;
import com.fentevik.internet_of_things.activity.compressor.AddAirDeviceActivity;
import com.fentevik.internet_of_things.activity.compressor.FormScreenTestBase;
import com.fentevik.internet_of_things.bean.airdevice.AirModelSupport;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The model picker as the add-compressor form opens it once a brand is chosen: a new model, models kept on the phone, search. */
public class SelectAirModelActivityTest extends FormScreenTestBase {

    /** The form with brand Atlas chosen and the model row tapped. */
    private AddAirDeviceActivity openForm() {
        serve("{\"answers\":{\"compressor/mod\":{\"industry\":[{\"id\":4,\"industry\":\"Textiles\"}],\"fc\":[],\"nodeList\":[],\"plcs\":[],\"brandPlc\":{},"
                + "\"brands\":[{\"brand_id\":3,\"brand_name\":\"Atlas\"}]},"
                + "\"compressor/getModel\":[{\"model_id\":31,\"model_name\":\"GA30\"},{\"model_id\":37,\"model_name\":\"GA37\"}],\"compressor/save\":null}}");
        AddAirDeviceActivity form = open(AddAirDeviceActivity.class, new Intent(app, AddAirDeviceActivity.class));
        tap(form, R.id.add_air_rl4);
        answer(form, SelectAirBrandActivity.class, picker -> tapRow(picker, R.id.recyclerView, 0));
        tap(form, R.id.add_air_rl6);
        return form;
    }

    private void addModel(SelectAirModelActivity picker, String name) {
        tap(picker, R.id.tv_right);
        answer(picker, AddAirModelActivity.class, a -> {
            ((EditText) a.findViewById(R.id.et_content)).setText(name);
            tap(a, R.id.tv_right);
        });
    }

    private static String model(AddAirDeviceActivity form) {
        return ((TextView) form.findViewById(R.id.add_air_xh)).getText().toString();
    }

    @Test
    public void aNewModelIsSentByNameAndKeptOnThePhoneForNextTime() {
        AddAirDeviceActivity form = openForm();
        answer(form, SelectAirModelActivity.class, picker -> addModel(picker, "GA30 VSD+"));
        assertEquals("GA30 VSD+", model(form));
        assertEquals(1, DataSupport.findAll(AirModelSupport.class).size());

        tap(form, R.id.add_air_rl6);
        answer(form, SelectAirModelActivity.class, picker -> {
            assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_myBrand).getVisibility());
            ((ViewGroup) picker.findViewById(R.id.flowLayout)).getChildAt(0).performClick();
        });
        ((TextView) form.findViewById(R.id.add_air_et_name)).setText("North compressor");
        ((TextView) form.findViewById(R.id.add_air_et_gl)).setText("30");
        ((TextView) form.findViewById(R.id.add_air_et_dy)).setText("380");
        tap(form, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("compressor/save").params;
        assertEquals("GA30 VSD+", sent.get("modelDiy"));
        assertNull(sent.get("modelID"));
    }

    @Test
    public void aNewModelNamedLikeASystemModelIsThatModel() {
        AddAirDeviceActivity form = openForm();
        answer(form, SelectAirModelActivity.class, picker -> addModel(picker, "GA37"));
        assertEquals(app.getString(R.string.model_exist), latestToast());
        assertEquals("GA37", model(form));
        assertTrue(DataSupport.findAll(AirModelSupport.class).isEmpty());
    }

    @Test
    public void searchFindsTheModelsContainingTheWords() {
        AddAirDeviceActivity form = openForm();
        answer(form, SelectAirModelActivity.class, picker -> {
            tap(picker, R.id.ll_search);
            answer(picker, SearchActivity.class, search -> {
                ((EditText) search.findViewById(R.id.search_et)).setText("37");
                tap(search, R.id.search_tv);
                ListView found = search.findViewById(R.id.search_lv);
                assertEquals(1, found.getAdapter().getCount());
                shadowOf(found).performItemClick(0);
            });
        });
        assertEquals("GA37", model(form));
    }

    @Test
    public void anEmptyNewModelIsAskedForAndNotReturned() {
        serve("{}");
        AddAirModelActivity add = open(AddAirModelActivity.class);
        tap(add, R.id.tv_right);
        assertEquals(app.getString(R.string.input_model2), latestToast());
        assertFalse(add.isFinishing());
    }
}
