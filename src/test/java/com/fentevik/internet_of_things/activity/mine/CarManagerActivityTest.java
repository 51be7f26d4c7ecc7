package com.fentevik.internet_of_things.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.SingleInputActivity;
import com.fentevik.internet_of_things.function.mine.MineScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company's service cars as company information opens them: listed, renumbered, added, deleted. */
public class CarManagerActivityTest extends MineScreenTest {
    static final String SEED = """
            {"answers":{"Servicecar/add":{},"Servicecar/delete":{},
              "Servicecar/manage":{"list":[{"id":"5","no":"A-1234","addtime":"2024-01-02"},{"id":"6","no":"B-5678","addtime":"2024-02-03"}]}}}""";

    private CarManagerActivity openCars() {
        CarManagerActivity cars = open(CarManagerActivity.class, new Intent(app, CarManagerActivity.class));
        shadowOf((ListView) cars.findViewById(R.id.car_manager_lv)).populateItems();
        return cars;
    }

    @Test
    public void listsTheCarsAndARenumberedCarIsSavedAndReloaded() {
        serve(SEED);
        CarManagerActivity cars = openCars();
        String shown = shownText(cars.getWindow().getDecorView());
        assertTrue(shown, shown.contains("A-1234") && shown.contains("B-5678"));

        shadowOf((ListView) cars.findViewById(R.id.car_manager_lv)).performItemClick(1);
        roundTrip(cars, SingleInputActivity.class, typing("B-9999"));
        assertEquals("6", backend.last("Servicecar/add").params.get("id"));
        assertEquals("B-9999", backend.last("Servicecar/add").params.get("no"));
        assertEquals(2, backend.requests("Servicecar/manage").size());
    }

    @Test
    public void aNewCarIsSavedWithoutAnId() {
        serve(SEED);
        CarManagerActivity cars = openCars();
        tap(cars, R.id.actionbar_add_device1);
        roundTrip(cars, SingleInputActivity.class, typing("C-1111"));
        assertEquals("C-1111", backend.last("Servicecar/add").params.get("no"));
        assertFalse(backend.last("Servicecar/add").params.containsKey("id"));
        assertEquals(2, backend.requests("Servicecar/manage").size());
    }

    @Test
    public void aLongPressedCarIsDeletedAfterConfirmingAndTheLastLeavesNoData() {
        serve(SEED).answer("Servicecar/manage", com.alibaba.fastjson.JSON.parseObject("{\"list\":[{\"id\":\"5\",\"no\":\"A-1234\"}]}"));
        CarManagerActivity cars = openCars();
        longPress(cars.findViewById(R.id.car_manager_lv), 0);
        confirm();
        assertEquals("5", backend.last("Servicecar/delete").params.get("id"));
        assertEquals(app.getString(R.string.delete_success), latestToast());
        assertEquals(View.VISIBLE, cars.findViewById(R.id.no_data_rl).getVisibility());
    }

    @Test
    public void aRefusedDeleteKeepsTheCar() {
        serve(SEED).fail("Servicecar/delete", 9, "The car is on an open order");
        CarManagerActivity cars = openCars();
        ListView list = cars.findViewById(R.id.car_manager_lv);
        longPress(list, 0);
        confirm();
        assertEquals("The car is on an open order", latestToast());
        assertEquals(2, list.getAdapter().getCount());
    }
}
