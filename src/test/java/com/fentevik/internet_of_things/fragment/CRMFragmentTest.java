package com.fentevik.internet_of_things.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.BusinessActivity;
import com.fentevik.internet_of_things.activity.ContactsActivity;
import com.fentevik.internet_of_things.activity.NewCustomerActivity;
import com.fentevik.internet_of_things.activity.employee.EmployeeActivity;
import com.fentevik.internet_of_things.activity.potential.PotentialListActivity;
import com.fentevik.internet_of_things.function.crm.order.activity.OrderListActivity;
import com.fentevik.internet_of_things.function.crm.product.activity.ActivityProductList;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The CRM menu: each row opens its screen in the mode the row names. */
public class CRMFragmentTest extends ScreenTestBase {
    private FragmentActivity host() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CRMFragment()).commitNow();
        return host;
    }

    private Intent opened(FragmentActivity host, int row) {
        host.findViewById(row).performClick();
        return nextStarted();
    }

    @Test
    public void eachRowOpensItsScreen() {
        FragmentActivity host = host();
        assertEquals(NewCustomerActivity.class.getName(), opened(host, R.id.crm_fragment_rl2).getComponent().getClassName());
        assertEquals(PotentialListActivity.class.getName(), opened(host, R.id.crm_fragment_rl9).getComponent().getClassName());
        assertEquals(ContactsActivity.class.getName(), opened(host, R.id.crm_fragment_rl7).getComponent().getClassName());
        assertEquals(OrderListActivity.class.getName(), opened(host, R.id.crm_fragment_rl1).getComponent().getClassName());
        assertEquals(EmployeeActivity.class.getName(), opened(host, R.id.crm_fragment_rl_new).getComponent().getClassName());

        Intent sales = opened(host, R.id.crm_fragment_rl3);
        Intent saving = opened(host, R.id.crm_fragment_rl4);
        assertEquals(BusinessActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals(0, sales.getIntExtra("business_type", -1));
        assertEquals(1, saving.getIntExtra("business_type", -1));

        Intent products = opened(host, R.id.crm_fragment_rl5);
        Intent parts = opened(host, R.id.crm_fragment_rl6);
        assertEquals(ActivityProductList.class.getName(), parts.getComponent().getClassName());
        assertEquals(0, products.getIntExtra("pType", -1));
        assertEquals(1, parts.getIntExtra("pType", -1));
        assertNull(latestToast());
    }

    @Test
    public void aLevelThreeUserIsToldHeHasNoPermission() {
        SharedPreferencesUtils.saveParam(RuntimeEnvironment.getApplication(), "level", 3);
        host();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_permission), latestToast());
    }
}
