package com.fentevik.internet_of_things.function.device.electricitymeter;

import android.content.Intent;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.function.device.electricitymeter.activity.ElectricMeterListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ElectricMeterListActivityTest extends ScreenTestBase {

    @Test
    public void homeOpensTheListOfMeters() {
        serve("""
                {"answers":{"electricity/list":{"count":2,"pageNum":1,"list":[
                  {"id":"5","sn":"E5","combox_sn":"CB-5","p_name":"Hall A meter","user_name":"Acme","brand_name":"Chint","plate_sn":"P-5","status":"1"},
                  {"id":"6","sn":"E6","combox_sn":"CB-6","p_name":"Hall B meter","user_name":"Acme","brand_name":"Delixi","plate_sn":"P-6","status":"0"}]}}}
                """);
        Intent intent = new Intent(app, ElectricMeterListActivity.class).putExtra("ele_status", "ele_all");
        ElectricMeterListActivity screen = open(ElectricMeterListActivity.class, intent);
        System.out.println(backend.requests());
        ListView list = screen.findViewById(R.id.ptrlistview);
        shadowOf(list).populateItems();
        String shown = shownText(screen.getWindow().getDecorView());
        System.out.println(shown);
        assertTrue(shown.contains("Hall A meter"));
    }
}
