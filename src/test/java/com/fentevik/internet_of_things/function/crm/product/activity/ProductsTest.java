/*
 * Covers the CRM product and part store screens against the stubbed backend. A "pType" extra picks
 * the kind: 1 for parts and 0 for products, as the titles checked below show. That value is sent
 * as pType with store/list and carried into detail, add and select screens. The add screen
 * collects its fields through editor screens started for result and a category tree walked level
 * by level. It sends store/save and then uploads the photo under the id that save returns. The
 * select list returns picked goods through its result intent, and the search screen feeds picks
 * back into it.
 */
package com.fentevik.internet_of_things.function.crm.product.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.activity.MyWebActivity;
import com.fentevik.internet_of_things.constants.ReceiverActionUtils;
import com.fentevik.internet_of_things.function.crm.order.OrderScreenTest;
import com.fentevik.internet_of_things.server.StubBackend;
import com.common.util.pagerindicator.AutoLoopViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product and part store as the CRM screen opens it: list, detail, add with categories and a photo, search. */
public class ProductsTest extends OrderScreenTest {
    /**
     * Two list rows, the second with sale price "0"; the detail has two pictures; the tree nests
     * Spare parts → Filters → Oil filters with Belts (id 8) beside Filters; save answers id 777,
     * which the upload must reuse.
     */
    private static final String STORE = """
            {"answers":{
              "store/list":{"total":2,"list":[
                {"id":"501","name":"Oil filter","brand":"Atlas","model":"OF-2","salePrice":"40.00","pn":"P-9","pic":""},
                {"id":"502","name":"Air filter","brand":"Atlas","model":"AF-1","salePrice":"0","pic":""}]},
              "store/detail":{"id":"501","name":"Oil filter","brand":"Atlas","model":"OF-2","salePrice":"40.00","costPrice":"22",
                "categoryId":"9","categoryName":"Filters","point":["Long life","OEM"],
                "pic":[{"url":"http://pics/1.jpg","key":"k1"},{"url":"http://pics/2.jpg","key":"k2"}]},
              "store/graphicDetails":{"url":"http://pages/501.html"},
              "store/add":{"categoryTree":[{"id":"1","name":"Spare parts","child":[
                  {"id":"9","name":"Filters","child":[{"id":"91","name":"Oil filters"}]},{"id":"8","name":"Belts"}]}]},
              "store/save":{"id":"777"},
              "store/delete":null,
              "file/uploadPic":{}}}
            """;

    /**
     * The same intent the CRM screen sends, differing only in pType.
     */
    private static Intent fromCrm(int pType) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityProductList.class).putExtra("pType", pType);
    }

    @Test
    public void partsListShowsTheStoreAndATapOpensTheDetail() {
        serve(STORE);
        ActivityProductList screen = open(ActivityProductList.class, fromCrm(1));
        ListView rows = rows(screen, R.id.air_listview);
        String shown = shownText(rows);
        assertTrue(shown, shown.contains("Oil filter") && shown.contains("Air filter") && shown.contains("¥40.00"));
        // The title is the kind's label plus the reply's total in brackets, here (2).
        assertEquals(screen.getString(R.string.part_string) + "(2)", text(screen, R.id.tv_title));
        assertEquals("1", backend.last("store/list").params.get("pType"));

        // Tapping row 0 opens its detail with the row's id and the list's pType as "type".
        shadowOf(rows).performItemClick(0);
        Intent detail = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", detail.getStringExtra("product_id"));
        assertEquals(1, detail.getIntExtra("type", 0));
    }

    @Test
    public void productDeletedFromTheListOnConfirm() {
        serve(STORE);
        ActivityProductList screen = open(ActivityProductList.class, fromCrm(0));
        ListView rows = rows(screen, R.id.air_listview);
        // Long-pressing row 1 (Air filter) and confirming deletes id 502; the title count then
        // drops from (2) to (1).
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        confirm();
        assertEquals("502", backend.last("store/delete").params.get("id"));
        assertEquals(screen.getString(R.string.product) + "(1)", text(screen, R.id.tv_title));
    }

    @Test
    public void detailShowsTheProductItsPicturesAndItsPages() {
        serve(STORE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("product_id", "501").putExtra("type", 0);
        ProductDetailActivity screen = open(ProductDetailActivity.class, intent);
        layout(screen);
        String shown = shownText(screen.getWindow().getDecorView());
        // costPrice "22" must show as ¥22.00, so prices are shown with two decimals, and each
        // entry of point is shown.
        for (String s : new String[]{"Oil filter", "Atlas", "OF-2", "¥40.00", "¥22.00", "Long life", "OEM"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertEquals("501", backend.last("store/detail").params.get("id"));
        // One pager page per picture in the detail reply.
        assertEquals(2, ((AutoLoopViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());

        // The picture-and-text page opens in the web screen with the url from
        // store/graphicDetails.
        tap(screen, R.id.tv_picTextDetail);
        Intent page = nextStarted();
        assertEquals(MyWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://pages/501.html", page.getStringExtra("url"));

        tap(screen, R.id.tv_right);
        // Editing passes the loaded detail bean to the add screen, started for result.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActivityAddProduct.class.getName(), edit.getComponent().getClassName());
        assertEquals("501", ((com.fentevik.internet_of_things.function.crm.product.bean.ProductDetailBean.DataBean) edit.getSerializableExtra("dataBean")).id);
    }

    @Test
    public void newProductWithCategoryAndPhotoIsSavedThenItsPhotoUploaded() {
        serve(STORE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityAddProduct screen = open(ActivityAddProduct.class, new Intent(app, ActivityAddProduct.class).putExtra("pType", 0));
        // A new product starts on the first leaf of the tree, reached by first children: Spare
        // parts → Filters → Oil filters.
        assertEquals("Oil filters", text(screen, R.id.tv_category));

        // Saving without a brand is refused with a toast before any request, and the save button
        // is left enabled.
        tap(screen, R.id.tv_right);
        assertEquals(screen.getString(R.string.input_brand2), latestToast());
        assertNull(backend.last("store/save"));
        assertTrue(screen.findViewById(R.id.tv_right).isEnabled());

        // Each field is filled through its editor screen, and the returned text appears on the add
        // screen.
        edit(screen, R.id.tv_brand, CommonContentEditActivity.class, "Atlas");
        edit(screen, R.id.tv_model, CommonContentEditActivity.class, "GA-37");
        edit(screen, R.id.tv_name, CommonContentEditActivity.class, "Compressor");
        edit(screen, R.id.tv_more, RemarkEditActivity.class, "Floor model");
        assertEquals("Atlas", text(screen, R.id.tv_brand));
        assertEquals("Floor model", text(screen, R.id.tv_more));

        tap(screen, R.id.tv_category);
        // The first level picks row 0 (Spare parts), then its children open in a second list where
        // row 1 is Belts; Belts has no children, so picking stops there and the save carries
        // categoryID "8".
        answer(screen, CategoryListActivity.class, top -> {
            pickRow(top.findViewById(R.id.listView), 0);
            answer(top, CategoryListActivity.class, second -> pickRow(second.findViewById(R.id.listView), 1));
        });
        assertEquals("Belts", text(screen, R.id.tv_category));

        tap(screen, R.id.rl_choicePic);
        answer(screen, BGAPhotoPickerActivity.class, OrderScreenTest::takePhoto);

        tap(screen, R.id.tv_right);
        Map<String, String> saved = backend.last("store/save").params;
        assertEquals("Atlas", saved.get("brand"));
        assertEquals("GA-37", saved.get("model"));
        assertEquals("Compressor", saved.get("name"));
        assertEquals("8", saved.get("categoryID"));
        assertEquals("Floor model", saved.get("remark"));
        assertEquals("0", saved.get("pType"));
        // The upload comes after the save and uses the id 777 from the save reply, with from
        // "store" and the photo as file0.
        StubBackend.Request upload = backend.last("file/uploadPic");
        assertEquals("777", upload.params.get("id"));
        assertEquals("store", upload.params.get("from"));
        assertNotNull(upload.files.get("file0"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The add screen returns OK and broadcasts the product-list update action so open lists
        // reload.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ReceiverActionUtils.UPDATE_PRODUCT_LIST_ACTION.equals(i.getAction())));
    }

    @Test
    public void editorsRefuseEmptyTextButTheRetailPrice() {
        serve("{}");
        CommonContentEditActivity name = open(CommonContentEditActivity.class, new Intent(app, CommonContentEditActivity.class).putExtra("type", 2));
        tap(name, R.id.tv_right);
        assertEquals(name.getString(R.string.pls_input_content), latestToast());
        assertEquals(false, name.isFinishing());

        CommonContentEditActivity price = open(CommonContentEditActivity.class, new Intent(app, CommonContentEditActivity.class).putExtra("type", 4));
        tap(price, R.id.tv_right);
        assertEquals(Activity.RESULT_OK, shadowOf(price).getResultCode());
        assertEquals("", shadowOf(price).getResultIntent().getStringExtra("content"));

        RemarkEditActivity remark = open(RemarkEditActivity.class, new Intent(app, RemarkEditActivity.class).putExtra("type", 6));
        tap(remark, R.id.tv_right);
        assertEquals(remark.getString(R.string.pls_input_content), latestToast());
        assertEquals(false, remark.isFinishing());
    }

    @Test
    public void searchSendsTheWordsAndPicksComeBackThroughThePicker() {
        serve(STORE);
        ProductSelectListActivity parts = open(ProductSelectListActivity.class,
                new Intent(app, ProductSelectListActivity.class).putExtra("pType", 1).putExtra("isSelect", true));
        tap(parts, R.id.ll_search);
        answer(parts, SearchResultActivity.class, search -> {
            ((EditText) search.findViewById(R.id.search_et)).setText("Oil");
            tap(search, R.id.search_tv);
            pickRow(search.findViewById(R.id.listView_search), 0);
            tap(search, R.id.actionbar_save);
        });
        assertEquals("Oil", backend.last("store/list").params.get("kw"));
        assertEquals("1", backend.last("store/list").params.get("pType"));
        // The select list answers with result code 5, and the picked rows come back as goods beans
        // carrying the row id and the list's pType.
        assertEquals(5, shadowOf(parts).getResultCode());
        @SuppressWarnings("unchecked")
        java.util.List<com.fentevik.internet_of_things.function.crm.order.bean.OrderDetailBean.DataBean.GoodListsBean.GoodsBean> picked =
                (java.util.List) shadowOf(parts).getResultIntent().getSerializableExtra("mProductListBeans");
        assertEquals("501", picked.get(0).product_id);
        assertEquals(1, picked.get(0).pType);
    }

    @Test
    public void pickedProductDeletedFromTheStoreIsNotReturned() {
        serve(STORE);
        ProductSelectListActivity products = open(ProductSelectListActivity.class,
                new Intent(app, ProductSelectListActivity.class).putExtra("pType", 0).putExtra("isSelect", true));
        ListView rows = rows(products, R.id.air_listview);
        // A row is picked and then deleted from the store; the result list must then be empty, not
        // still hold the deleted row.
        pickRow(rows, 0);
        longPress(rows, 0);
        confirm();
        assertEquals("501", backend.last("store/delete").params.get("id"));
        tap(products, R.id.tv_right);
        assertTrue(((java.util.List<?>) shadowOf(products).getResultIntent().getSerializableExtra("mProductListBeans")).isEmpty());
    }

    @Test
    public void selectAndSearchListsShowAProductSentWithoutAPicture() {
        // A row with no pic, brand or model must still be shown both in the select list and in
        // search results.
        serve("""
                {"answers":{"store/list":{"total":1,"list":[{"id":"503","name":"Drain valve","salePrice":"15"}]}}}
                """);
        ProductSelectListActivity products = open(ProductSelectListActivity.class,
                new Intent(app, ProductSelectListActivity.class).putExtra("pType", 0).putExtra("isSelect", true));
        assertTrue(shownText(rows(products, R.id.air_listview)).contains("Drain valve"));
        tap(products, R.id.ll_search);
        answer(products, SearchResultActivity.class, search -> {
            ((EditText) search.findViewById(R.id.search_et)).setText("Drain");
            tap(search, R.id.search_tv);
            assertTrue(shownText(rows(search, R.id.listView_search)).contains("Drain valve"));
            tap(search, R.id.actionbar_save);
        });
    }

    @Test
    public void refusedListShowsTheServersMessageAndTheEmptyPanel() {
        serve("{}");
        // store/list fails with code 5; its message is shown as a toast and the empty panel
        // replaces the list.
        backend.fail("store/list", 5, "No store for this account");
        ActivityProductList screen = open(ActivityProductList.class, fromCrm(0));
        assertEquals("No store for this account", latestToast());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.list_nodata_rl).getVisibility());
        assertEquals(screen.getString(R.string.no_data), text(screen, R.id.tv_no_data));
    }

    @Test
    public void experienceAccountsMayNotAddOrEdit() {
        serve(STORE);
        // With is_experience_user stored as 0, both the list's add button and the detail's edit
        // button give the experience tip and start nothing.
        com.fentevik.internet_of_things.utils.SharedPreferencesUtils.saveParam(app, "is_experience_user", 0);
        ActivityProductList list = open(ActivityProductList.class, fromCrm(0));
        tap(list, R.id.iv_right);
        assertEquals(list.getString(R.string.experience_tips), latestToast());
        assertNull(shadowOf(list).getNextStartedActivityForResult());

        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent(app, ProductDetailActivity.class).putExtra("product_id", "501"));
        tap(detail, R.id.tv_right);
        assertEquals(detail.getString(R.string.experience_tips), latestToast());
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }
}
