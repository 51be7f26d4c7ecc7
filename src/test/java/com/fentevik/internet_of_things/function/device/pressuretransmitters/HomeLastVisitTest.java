/*
 * Checks that the home screen's recently visited shortcut opens the pressure transmitter detail
 * screen. The shared seed answers are read from disk, and their last-visited entry is swapped for
 * one with device_type 31 before they are served. The test then taps the shortcut and looks
 * through the started intents for the detail screen.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters;

import android.content.Intent;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;
import com.fentevik.internet_of_things.activity.MainActivity;
import com.fentevik.internet_of_things.function.device.pressuretransmitters.activity.PressureTransmittersDetailActivity;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;

/** The home screen's last-visited device, a pressure transmitter, opens that transmitter's detail. */
public class HomeLastVisitTest extends ScreenTestBase {

    @Test
    public void lastVisitedTransmitterOpensItsDetail() throws Exception {
        // replace matches only this exact text, spacing included; if the seed differs, the seed is
        // served unchanged and the assertions below fail.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8").replace(
                "{\"id\": \"7\", \"name\": \"Compressor A\", \"type\": \"compressor\", \"device_type\": \"0\"}",
                "{\"id\": \"31\", \"name\": \"Header pressure\", \"type\": \"flow\", \"device_type\": \"31\"}");
        serve(seed);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.tvRecentlyConcernedDevice);
        Intent detail = nextStarted();
        // Earlier starts in the queue are skipped until the transmitter detail turns up; if it
        // never does, detail ends as null and the next line throws.
        while (detail != null && !PressureTransmittersDetailActivity.class.getName().equals(detail.getComponent().getClassName()))
            detail = nextStarted();
        // The string id "31" from the seed must arrive as the int 31.
        assertEquals(31, detail.getIntExtra("id", -1));
        assertEquals("Header pressure", detail.getStringExtra("device_name"));
    }
}
