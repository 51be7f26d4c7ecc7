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
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;
import com.fentevik.internet_of_things.bean.airdevice.AirBrandSupport;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The brand picker as the add-compressor form opens it: system brands, brands kept on the phone, a new brand, search. */
public class SelectAirBrandActivityTest extends FormScreenTestBase {

    private AddAirDeviceActivity openForm() {
        serve("{\"answers\":{\"compressor/mod\":{\"industry\":[{\"id\":4,\"industry\":\"Textiles\"}],\"fc\":[],\"nodeList\":[],\"plcs\":[],\"brandPlc\":{},"
                + "\"brands\":[{\"brand_id\":3,\"brand_name\":\"Atlas\"},{\"brand_id\":7,\"brand_name\":\"Kaishan\"}]},\"compressor/save\":null}}");
        return open(AddAirDeviceActivity.class, new Intent(app, AddAirDeviceActivity.class));
    }

    /** Taps "add brand" on the picker and types the name in the new-brand screen. */
    private void addBrand(SelectAirBrandActivity picker, String name) {
        tap(picker, R.id.tv_right);
        answer(picker, AddAirBrandActivity.class, a -> {
            ((EditText) a.findViewById(R.id.et_content)).setText(name);
            tap(a, R.id.tv_right);
        });
    }

    private static String brand(AddAirDeviceActivity form) {
        return ((TextView) form.findViewById(R.id.add_air_pp)).getText().toString();
    }

    @Test
    public void aNewBrandIsSentByNameAndKeptOnThePhoneForNextTime() {
        AddAirDeviceActivity form = openForm();
        tap(form, R.id.add_air_rl4);
        answer(form, SelectAirBrandActivity.class, picker -> {
            assertEquals(View.GONE, picker.findViewById(R.id.ll_myBrand).getVisibility());
            addBrand(picker, "Hanbell");
        });
        assertEquals("Hanbell", brand(form));
        assertEquals(1, DataSupport.findAll(AirBrandSupport.class).size());

        tap(form, R.id.add_air_rl4);
        answer(form, SelectAirBrandActivity.class, picker -> {
            assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_myBrand).getVisibility());
            assertTrue(shownText(picker.findViewById(R.id.flowLayout)).contains("Hanbell"));
            ((ViewGroup) picker.findViewById(R.id.flowLayout)).getChildAt(0).performClick();
        });
        assertEquals("Hanbell", brand(form));
        ((TextView) form.findViewById(R.id.add_air_et_name)).setText("North compressor");
        ((TextView) form.findViewById(R.id.add_air_et_gl)).setText("30");
        ((TextView) form.findViewById(R.id.add_air_et_dy)).setText("380");
        tap(form, R.id.actionbar_save2);
        Map<String, String> sent = backend.last("compressor/save").params;
        assertEquals("Hanbell", sent.get("brandDiy"));
        assertNull(sent.get("brandID"));
    }

    @Test
    public void aNewBrandNamedLikeASystemBrandIsThatBrand() {
        AddAirDeviceActivity form = openForm();
        tap(form, R.id.add_air_rl4);
        answer(form, SelectAirBrandActivity.class, picker -> addBrand(picker, "Kaishan"));
        assertEquals(app.getString(R.string.brand_exist), latestToast());
        assertEquals("Kaishan", brand(form));
        assertTrue(DataSupport.findAll(AirBrandSupport.class).isEmpty());
    }

    @Test
    public void aKeptBrandCanBeDeleted() {
        serve("{}");
        AirBrandSupport kept = new AirBrandSupport();
        kept.brand_name = "Hanbell";
        kept.brand_id = 151;
        kept.type = 1;
        kept.save();
        SelectAirBrandActivity picker = open(SelectAirBrandActivity.class, new Intent(app, SelectAirBrandActivity.class)
                .putExtra("brandList", new ArrayList<AddAirDeviceBean.AddFlowDevice.Brands>()));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_myBrand).getVisibility());
        picker.findViewById(R.id.iv_delete).performClick();
        assertEquals(View.GONE, picker.findViewById(R.id.ll_myBrand).getVisibility());
        assertTrue(DataSupport.findAll(AirBrandSupport.class).isEmpty());
    }

    @Test
    public void anEmptyNewBrandIsAskedForAndNotReturned() {
        serve("{}");
        AddAirBrandActivity add = open(AddAirBrandActivity.class);
        tap(add, R.id.tv_right);
        assertEquals(app.getString(R.string.input_brand2), latestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void searchFindsTheBrandsContainingTheWords() {
        AddAirDeviceActivity form = openForm();
        tap(form, R.id.add_air_rl4);
        answer(form, SelectAirBrandActivity.class, picker -> {
            tap(picker, R.id.ll_search);
            answer(picker, SearchActivity.class, search -> {
                ((EditText) search.findViewById(R.id.search_et)).setText("Kai");
                tap(search, R.id.search_tv);
                ListView found = search.findViewById(R.id.search_lv);
                assertEquals(1, found.getAdapter().getCount());
                shadowOf(found).performItemClick(0);
            });
        });
        assertEquals("Kaishan", brand(form));
    }
}
