/*
 * Uses the layout of LocationNaviActivity, hides its address and navigate views, and shows the
 * point list instead. onCreate marks every point on the map, labelling the first one as "my
 * position". It collects the remaining points and their addresses into two parallel lists for the
 * list view. An OverlayManager adds the markers and calls zoomToSpan. Tapping a row passes that
 * customer's lat, lon and address to LocationNaviActivity.
 */
package com.fentevik.internet_of_things.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.fentevik.internet_of_things.location.bean.LocationMsgBean;
import com.fentevik.internet_of_things.location.overlayutil.OverlayManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The map mode of the nearby customers (extra "location_list": the caller's own position first,
 * then the customers): every point on the map, and the customers in a list; a customer tapped
 * opens LocationNaviActivity for the route to it.
 */
public class LocationNaviForNearByCustomerActivity extends AppCompatActivity {

    @ViewInject(R.id.services_back)
    TextView back;
    @ViewInject(R.id.services_title)
    TextView title;
    @ViewInject(R.id.services_map)
    MapView mapView;
    @ViewInject(R.id.services_address)
    TextView addressView;
    @ViewInject(R.id.services_navigate)
    View navigate;
    @ViewInject(R.id.services_points)
    ListView pointsView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.services_activity_location_navi);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        title.setText(R.string.services_nearby_title);
        addressView.setVisibility(View.GONE);
        navigate.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra becomes an empty list, so the loop, the overlays and the list run with
        // nothing in them.
        List<LocationMsgBean> points = (List<LocationMsgBean>) getIntent().getSerializableExtra("location_list");
        if (points == null) {
            points = new ArrayList<>();
        }
        final List<OverlayOptions> markers = new ArrayList<>();
        final List<LocationMsgBean> customers = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Example: three points give three markers but only two customers, with names holding
        // their two addresses. Row 1 is then points.get(2).
        for (int i = 0; i < points.size(); i++) {
            LocationMsgBean point = points.get(i);
            // The first point's own address is not shown; it is labelled with the "my position"
            // string instead.
            String name = i == 0 ? getString(R.string.services_my_position) : point.address;
            markers.add(LocationNaviActivity.marker(this, new LatLng(point.lat, point.lon), name));
            if (i > 0) {
                customers.add(point);
                names.add(name);
            }
        }
        // Returns the markers built above. The marker and polyline click handlers do nothing and
        // return false.
        OverlayManager overlays = new OverlayManager(mapView.getMap()) {
            @Override
            public List<OverlayOptions> getOverlayOptions() {
                return markers;
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }

            @Override
            public boolean onPolylineClick(Polyline polyline) {
                return false;
            }
        };
        overlays.addToMap();
        overlays.zoomToSpan();

        // Shown here because this screen uses the list; LocationNaviActivity uses the same layout
        // without touching it.
        pointsView.setVisibility(View.VISIBLE);
        pointsView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        pointsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes customers, not points, because the caller's own position
                // was left out of the list.
                LocationMsgBean customer = customers.get(position);
                Intent intent = new Intent(LocationNaviForNearByCustomerActivity.this, LocationNaviActivity.class);
                intent.putExtra("lat", customer.lat);
                intent.putExtra("lon", customer.lon);
                intent.putExtra("navi_address", customer.address);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
