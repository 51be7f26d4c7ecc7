/*
 * onCreate reads the place from the extras, puts a labelled marker there, centres the map on it at
 * zoom 16, and wires up the back and navigate buttons. navigate builds a "geo:" URI and hands it
 * to any app that can view it. The static marker helper is also used by the nearby customer map.
 * The MapView receives the activity's resume, pause and destroy calls.
 */
package com.fentevik.internet_of_things.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.app.MyApplication3;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Shows a place (extras "lat", "lon", "navi_address") on the map, and hands the route to it to
 * the device's map app.
 */
public class LocationNaviActivity extends AppCompatActivity {

    @ViewInject(R.id.services_back)
    TextView back;
    @ViewInject(R.id.services_title)
    TextView title;
    @ViewInject(R.id.services_map)
    MapView mapView;
    @ViewInject(R.id.services_address)
    TextView addressView;
    @ViewInject(R.id.services_navigate)
    Button navigate;

    private double lat;
    private double lon;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.services_activity_location_navi);
        ViewUtils.inject(this);
        MyApplication3.getInstance().addActivity(this);
        // Missing extras default to 0, which puts the marker at latitude 0, longitude 0.
        lat = getIntent().getDoubleExtra("lat", 0);
        lon = getIntent().getDoubleExtra("lon", 0);
        address = getIntent().getStringExtra("navi_address");
        title.setText(R.string.services_navi_title);
        // The address may be null, and the view then shows no text.
        addressView.setText(address);
        LatLng point = new LatLng(lat, lon);
        mapView.getMap().addOverlay(marker(this, point, address));
        // The map is centred first, then zoomed in with an animation.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate();
            }
        });
    }

    /** Opens the map app on the place ("geo:" link). */
    private void navigate() {
        // Example: lat 31.2, lon 121.5 and address "Main St" give
        // "geo:31.2,121.5?q=31.2,121.5(Main%20St)". With no address, the label part is left off.
        String label = address == null ? "" : "(" + Uri.encode(address) + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + label));
        // Checking for a handler first avoids an ActivityNotFoundException on devices with no map
        // app.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.services_no_map_app, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(intent);
        }
    }

    /** A marker at the point, labelled with the text. */
    static MarkerOptions marker(Context context, LatLng point, String text) {
        // The marker icon is drawn from this TextView: white text on a red background, with
        // padding in pixels.
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0xD3, 0x2F, 0x2F));
        label.setPadding(12, 6, 12, 6);
        return new MarkerOptions().position(point).title(text).icon(BitmapDescriptorFactory.fromView(label));
    }

    @Override
    protected void onResume() {
        // The MapView is told of each lifecycle change of the activity so it can resume, pause and
        // release its map.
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
