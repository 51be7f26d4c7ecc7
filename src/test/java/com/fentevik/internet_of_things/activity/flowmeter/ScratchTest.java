package com.fentevik.internet_of_things.activity.flowmeter;

import android.content.Intent;
import android.webkit.WebView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class ScratchTest extends ScreenTestBase {
    @Test
    public void history() {
        serve("""
            {"answers":{
             "flow/lastdata":{"lastTime":"2024-05-01 10:00:00","time":"2024-05-01 10:00","dataList":[{"name":"Flow","value":"12.5","unit":"m3/min","hasChart":1,"chartText":"flow"}]},
             "flow/showdata":{"baseInfo":{"starttime":"2024-05-01 00:00","endtime":"2024-05-02 00:00","remark":"Daily"},"dataTable":[],"chartModel":[{"title":"Flow","text":"flow","data":[{"unit":"m3","list":[{"name":"Flow","value":["1","2"]}]}]},{"title":"Pressure","text":"p","data":[{"unit":"bar","list":[{"name":"P","value":["1","2"]}]}]}],"in_date":["01","02"]}
            }}
            """);
        backend.raw("report/echartData", "<html><body>chart</body></html>");
        Intent intent = new Intent(app, FlowDetailActivity.class);
        intent.putExtra("flow_detai_id", 31);
        intent.putExtra("device_name", "North line");
        FlowDetailActivity d = open(FlowDetailActivity.class, intent);
        d.selectPage(2);
        settle();
        FlowTestKit.layout(d);
        System.out.println(shownText(d.getWindow().getDecorView()).replace('\n', '|'));
        WebView w = d.findViewById(1000);
        System.out.println("web " + w + " " + shadowOf(w).getLastLoadData() + " " + shadowOf(w).getLastLoadDataWithBaseURL());
        nextStarted();
        d.findViewById(2001).performClick();
        Intent started = nextStarted();
        System.out.println(started + " " + started.getExtras());
        LandSpaceChartActivity3 l = open(LandSpaceChartActivity3.class, started);
        System.out.println(backend.last("report/echartData"));
        WebView lw = l.findViewById(R.id.landspace_chart);
        System.out.println(shadowOf(lw).getLastLoadDataWithBaseURL().data + " vis " + lw.getVisibility());
        tap(d, R.id.flow_shaixuan);
        android.app.Dialog dlg = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + shownText(dlg.getWindow().getDecorView()).replace('\n', '|'));
    }
}
