/*
 * Lets the user pick an address on a Baidu map and hands it back to the calling screen. The map
 * starts at a point from the launching intent or from saved preferences. That point, and every
 * later map centre the user drags to, is reverse-geocoded into a list of nearby places. Typing in
 * the top box copies the text into a second search panel, whose watcher asks for keyword
 * suggestions scoped by the saved city. The right-hand button returns whichever entry is selected
 * in the list that `isSearchPoi` points to. Reverse-geocode and POI-search callbacks refill the
 * one shared `poiInfos` list.
 */
package com.fentevik.internet_of_things.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.PoiInfoSt;
import com.fentevik.internet_of_things.location.adapter.PoiSearchResultAdapter;
import com.fentevik.internet_of_things.location.adapter.SuggestionSearchResultAdapter;
import com.fentevik.internet_of_things.location.bean.SuggestionResultBean;
import com.fentevik.internet_of_things.utils.NetWorkUtils;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself receives POI-search and suggestion callbacks; `initPoiSearch` registers it
 * as the listener on both searchers.
 */
public class LocationDemo extends AppCompatActivity implements OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener {

    public static final int RESULT_CODE = 2;

    BaiduMap mBaiduMap;
    MapView mMapView;
    /**
     * Created in onCreate before `initPoiSearch` runs, because that method at once calls
     * `reverseGeoCode` on it.
     */
    GeoCoder mSearch = null; // 搜索模块

    // 首次定位时移动地图中心
    boolean isFirstLoc = true;

    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;


    /**
     * Start latitude: the intent's "lat" extra, or the saved "location_latitude" preference when
     * the extra is 0 or absent.
     */
    private double mLatitude;

    private double mLongitude;

    private ListView poi_listView;
    /**
     * One list shared by the reverse-geocode callback and `onGetPoiResult`. Each clears it and
     * refills it, then passes this same list to an adapter.
     */
    private List<PoiInfoSt> poiInfos = new ArrayList<>();
    private TextView locationTitleTv;
    private List<String> suggest;
    private String user_name;
    /**
     * Read from preferences in onCreate, falling back to ""; `searchButtonProcess` uses it to
     * scope suggestion requests.
     */
    private String locationCity;//定位城市

    private ListPopupWindow mPopupWindow;

    /**
     * Holds only suggestions that carry a coordinate, so the confirm button can read `pt` from any
     * selected entry.
     */
    private List<SuggestionResultBean> suggestionResultBeanList = new ArrayList<>();

    private EditText keyWorldsView = null;
    private PoiSearchResultAdapter poiSearchResultAdapter;
    private SuggestionSearchResultAdapter suggestionSearchResultAdapter;
    private LinearLayout ll_search_next;
    private EditText keyWorldsView_next = null;
    /**
     * Adapter for POI results shown in the second list. `onGetPoiResult` uses it in place of
     * `poiSearchResultAdapter` while `isSearchPoi` is true.
     */
    private PoiSearchResultAdapter sugAdapter = null;
    private int loadIndex = 0;
    private ListView poi_listView_next;
    private ImageView iv_clear;
    private ImageView iv_clear_next;
    /**
     * Set to true by any text change in the second search box; nothing here sets it back. It
     * decides which adapter's selection the confirm button returns.
     */
    private boolean isSearchPoi = false;

    /**
     * Filled by `ViewUtils.inject`, so this view is null until that call in onCreate has run.
     */
    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Must come after `setContentView`, since injection looks the annotated views up in the
        // inflated layout.
        ViewUtils.inject(this);
        //获取地图控件引用
        locationTitleTv = (TextView) findViewById(R.id.tv_title);
        keyWorldsView = (EditText) findViewById(R.id.et_search_location);
        mMapView = (MapView) findViewById(R.id.bmapView);
        poi_listView = (ListView) findViewById(R.id.poi_listView);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        ll_search_next = ((LinearLayout) findViewById(R.id.ll_search_next));
        keyWorldsView_next = ((EditText) findViewById(R.id.et_search_location_next));
        poi_listView_next = ((ListView) findViewById(R.id.poi_listView_next));
        iv_clear_next = (ImageView) findViewById(R.id.iv_clear_next);

        mBaiduMap = mMapView.getMap();
        // Lets the map draw a my-location layer when `MyLocationListenner` supplies location data.
        mBaiduMap.setMyLocationEnabled(true);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_OK with an empty intent, so the caller gets no address from
                // this path.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });

        // The preference is read twice; a null value becomes "", so `locationCity` is never null.
        locationCity = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "location_city", "") == null ? "" : (String) SharedPreferencesUtils.getParam(getApplicationContext(), "location_city", "");

        locationTitleTv.setText(getString(R.string.search_address));

        tv_right.setText(getString(R.string.sure));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a keyword search has happened, the answer comes from the suggestion list;
                // otherwise it comes from the nearby-places list under the map.
                if (isSearchPoi) {
                    if (suggestionSearchResultAdapter != null && suggestionSearchResultAdapter.getSelectPoiInfoSt() != null) {
                        Intent intent = new Intent();
                        // "city_name" joins city and district with no separator, e.g. city "A" and
                        // district "B" give "AB".
                        intent.putExtra("city_name", suggestionSearchResultAdapter.getSelectPoiInfoSt().suggestionInfo.city
                                + suggestionSearchResultAdapter.getSelectPoiInfoSt().suggestionInfo.district);
                        intent.putExtra("address_detail", suggestionSearchResultAdapter.getSelectPoiInfoSt().suggestionInfo.key);
                        // `pt` is non-null here because `onGetSuggestionResult` drops suggestions
                        // without a coordinate.
                        intent.putExtra("latitude", suggestionSearchResultAdapter.getSelectPoiInfoSt().suggestionInfo.pt.latitude);
                        intent.putExtra("longitude", suggestionSearchResultAdapter.getSelectPoiInfoSt().suggestionInfo.pt.longitude);
                        // Both confirm branches report result code 2009 with the same four extras.
                        setResult(2009, intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.pls_choose_address, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (poiSearchResultAdapter != null && poiSearchResultAdapter.getSelectPoiInfoSt() != null) {
                        Intent intent = new Intent();
                        // In this branch the place's address fills "city_name" and its name fills
                        // "address_detail".
                        intent.putExtra("city_name", poiSearchResultAdapter.getSelectPoiInfoSt().poiInfo.address);
                        intent.putExtra("address_detail", poiSearchResultAdapter.getSelectPoiInfoSt().poiInfo.name);
                        intent.putExtra("latitude", poiSearchResultAdapter.getSelectPoiInfoSt().poiInfo.location.latitude);
                        intent.putExtra("longitude", poiSearchResultAdapter.getSelectPoiInfoSt().poiInfo.location.longitude);
                        setResult(2009, intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.pls_choose_address, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        user_name = getIntent().getStringExtra("user_name");

        // A missing extra reads as 0, which triggers the fallback. The saved string is parsed by
        // `Double.valueOf`, and the default "0" gives 0.0. A real latitude of exactly 0 is
        // therefore treated as absent.
        mLatitude = getIntent().getDoubleExtra("lat", 0) != 0 ?
                getIntent().getDoubleExtra("lat", 0) :
                Double.valueOf((String) SharedPreferencesUtils.getParam(getApplicationContext(), "location_latitude", "0"));

        mLongitude = getIntent().getDoubleExtra("lon", 0) != 0 ?
                getIntent().getDoubleExtra("lon", 0) :
                Double.valueOf((String) SharedPreferencesUtils.getParam(getApplicationContext(), "location_longitude", "0"));

        if (!TextUtils.isEmpty(user_name)) {
            keyWorldsView.setHint(user_name);
        }

        // Map overlays are cleared, the map jumps to the start point, and then it animates to zoom
        // level 18.
        LatLng cenpt = new LatLng(mLatitude, mLongitude);
        mBaiduMap.clear();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(cenpt));
        mBaiduMap.animateMapStatus(msu);

        poi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (poiInfos == null) return;
                // The adapter keeps the tapped row as its selection; the confirm button reads it
                // back through `getSelectPoiInfoSt`.
                poiSearchResultAdapter.resetState(position);
            }
        });

        poi_listView_next.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (poiInfos == null) return;
                suggestionSearchResultAdapter.resetState(position);
            }
        });

        // Each finished pan or zoom reverse-geocodes the new centre, so the nearby list follows
        // the map.
        mBaiduMap.setOnMapStatusChangeListener(new MyOnMapStatusChangeListener());

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new MyOnGetGeoCoderResultListener());

        iv_clear_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyWorldsView_next.setText("");
            }
        });

        // Runs last, after the start coordinates are known and the geocoder exists, because it
        // geocodes that start point at once.
        initPoiSearch();

    }


    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // On an empty or null answer the shown list is emptied too; the adapter is built on first
        // use and refreshed after that.
        if (res == null || res.getAllSuggestions() == null || res.getAllSuggestions().size() == 0) {
            suggestionResultBeanList.clear();
            if (suggestionSearchResultAdapter == null) {
                suggestionSearchResultAdapter = new SuggestionSearchResultAdapter(this, suggestionResultBeanList);
                poi_listView_next.setAdapter(suggestionSearchResultAdapter);
            } else {
                suggestionSearchResultAdapter.setData(suggestionResultBeanList);
            }
            return;
        }
        suggestionResultBeanList.clear();
        for (int i = 0; i < res.getAllSuggestions().size(); i++) {
            // Suggestions without a coordinate are skipped, e.g. three results where the second
            // has no `pt` leave two entries.
            if (res.getAllSuggestions().get(i).pt == null) continue;
            SuggestionResultBean suggestionResultBean = new SuggestionResultBean();
            suggestionResultBean.suggestionInfo = res.getAllSuggestions().get(i);
            suggestionResultBeanList.add(suggestionResultBean);
        }
        // The first kept entry starts selected, so confirming without a tap still returns a
        // result.
        if (suggestionResultBeanList != null && suggestionResultBeanList.size() != 0)
            suggestionResultBeanList.get(0).isSelect = true;
        if (suggestionSearchResultAdapter == null) {
            suggestionSearchResultAdapter = new SuggestionSearchResultAdapter(this, suggestionResultBeanList);
            poi_listView_next.setAdapter(suggestionSearchResultAdapter);
        } else {
            suggestionSearchResultAdapter.setData(suggestionResultBeanList);
        }
    }

    /**
     * Creates the POI and suggestion searchers with this activity as listener, and starts the
     * first reverse geocode. It also wires the two search boxes so that typing in the first feeds
     * the second.
     */
    private void initPoiSearch() {
        // 初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        LatLng local = new LatLng(mLatitude, mLongitude);
        // Its answer arrives in `MyOnGetGeoCoderResultListener` and fills the list under the map.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(local));

        keyWorldsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text only hides the clear icon. Otherwise the text is copied into the
                // second box and its panel is shown. That `setText` fires the second watcher,
                // which starts the search.
                if (s.length() <= 0) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    keyWorldsView_next.setText(s);
                    ll_search_next.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        keyWorldsView_next.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box empties the suggestion list at once, creating the adapter if no
                // result has arrived yet.
                if (s.length() <= 0) {
                    iv_clear_next.setVisibility(View.GONE);
                    suggestionResultBeanList.clear();
                    if (suggestionSearchResultAdapter == null) {
                        suggestionSearchResultAdapter = new SuggestionSearchResultAdapter(LocationDemo.this, suggestionResultBeanList);
                        poi_listView_next.setAdapter(suggestionSearchResultAdapter);
                    } else {
                        suggestionSearchResultAdapter.setData(suggestionResultBeanList);
                    }
                } else {
                    if (!iv_clear_next.isShown()) {
                        iv_clear_next.setVisibility(View.VISIBLE);
                    }
                }
                // Any edit here, even clearing, switches the confirm button over to the suggestion
                // list.
                isSearchPoi = true;
                searchButtonProcess(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Stops with a toast when there is no network. Otherwise it sends the text as the suggestion
     * keyword, and the answer arrives in `onGetSuggestionResult`.
     */
    public void searchButtonProcess(String city) {

        if (!NetWorkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_wrong, Toast.LENGTH_SHORT).show();
            return;
        }

        // `city` is set twice in the chain; the saved `locationCity` is the later value.
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(city)
                .city("全国")
                .city(locationCity));
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or RESULT_NOT_FOUND shows a toast and leaves the current lists unchanged.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, R.string.no_result, Toast.LENGTH_LONG).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {

            Log.i("poi result:", "poi result:" + result.getAllPoi().get(0).address);
            Log.i("poi result:", "poi result:" + result.getAllPoi().get(0).name);
            Log.i("poi result:", "poi result:" + result.getAllPoi().get(0).city);

            // Results replace the shared list, and the first place starts selected, just as in the
            // reverse-geocode callback.
            poiInfos.clear();
            if (result.getAllPoi() == null || result.getAllPoi().size() == 0) {

            } else {
                for (int i = 0; i < result.getAllPoi().size(); i++) {
                    PoiInfoSt poiInfoSt = new PoiInfoSt();
                    poiInfoSt.poiInfo = result.getAllPoi().get(i);
                    if (i == 0) poiInfoSt.isSelect = true;
                    poiInfos.add(poiInfoSt);
                }
            }

            // The flag picks the target list: the search panel's list after keyword input,
            // otherwise the list under the map.
            if (isSearchPoi) {
                if (sugAdapter == null) {
                    sugAdapter = new PoiSearchResultAdapter(this, poiInfos);
                    poi_listView_next.setAdapter(sugAdapter);
                } else {
                    sugAdapter.setData(poiInfos);
                }
            } else {
                if (poiSearchResultAdapter == null) {
                    poiSearchResultAdapter = new PoiSearchResultAdapter(this, poiInfos);
                    poi_listView.setAdapter(poiSearchResultAdapter);
                } else {
                    poiSearchResultAdapter.setData(poiInfos);
                }
            }
            return;
        }
        // The city names are only logged. For cities A and B the text is the "zai" string, then
        // "A,B,", then the "find_result" string.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = getString(R.string.zai);
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += getString(R.string.find_result);
            Log.i("location", "location result:" + strInfo);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // A detail answer is only shown as a toast: an error message, or "name: address".
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, R.string.no_result, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Each fix moves the my-location marker. Only the first fix, guarded by `isFirstLoc`,
         * recentres the map at zoom 18, so later fixes leave the user's panning alone.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null `mMapView` means onDestroy has already run, so late fixes are ignored.
            if (location == null || mMapView == null)
                return;

            // Heading is fixed at 100 and not taken from the fix; the accuracy circle uses the
            // fix's radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        /**
         * Receives answers both for the start point and for each new map centre after a drag.
         */
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            Log.i("result", "result:" + result);

            // Rebuilds the shared list from the nearby places; an empty or null list leaves it
            // empty. The first place starts selected.
            poiInfos.clear();
            if (result.getPoiList() == null || result.getPoiList().size() == 0) {

            } else {
                for (int i = 0; i < result.getPoiList().size(); i++) {
                    PoiInfoSt poiInfoSt = new PoiInfoSt();
                    poiInfoSt.poiInfo = result.getPoiList().get(i);
                    if (i == 0) poiInfoSt.isSelect = true;
                    poiInfos.add(poiInfoSt);
                }
            }

            // Always targets the list under the map, whatever `isSearchPoi` says.
            if (poiSearchResultAdapter == null) {
                poiSearchResultAdapter = new PoiSearchResultAdapter(LocationDemo.this, poiInfos);
                poi_listView.setAdapter(poiSearchResultAdapter);
            } else {
                poiSearchResultAdapter.setData(poiInfos);
            }

        }
    }

    /**
     * 地图状态变化事件监听
     */
    class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // `target` is the map centre once the gesture has settled; it is final so the Runnable
            // can capture it.
            final LatLng centerLatLng = mapStatus.target;
            LocationDemo.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String locationInfo = "地图中心点坐标: ("
                            + centerLatLng.latitude + "," + centerLatLng.longitude
                            + ")";
                    Log.i("地图中心点坐标", locationInfo + " " + centerLatLng.describeContents());
                    LatLng local = new LatLng(centerLatLng.latitude, centerLatLng.longitude);
                    // Starts a new reverse geocode for the centre; the answer refills the nearby
                    // list through the geocoder listener.
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(local));
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The three searchers were created in onCreate and are released here before the map view
        // is destroyed.
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        mSearch.destroy();
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
        mMapView.onDestroy();
        // Nulling the field lets `onReceiveLocation` detect a destroyed activity and return early.
        mMapView = null;
        super.onDestroy();
    }
}
