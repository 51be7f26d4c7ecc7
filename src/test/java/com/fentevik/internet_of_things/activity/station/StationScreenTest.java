package com.fentevik.internet_of_things.activity.station;

import com.fentevik.internet_of_things.ScreenTestBase;

/** What the air-station screen tests share beyond ScreenTestBase: fetching the page a WebView would show. */
public abstract class StationScreenTest extends ScreenTestBase {

    /** What a browser gets at url (the page a WebView would show). */
    protected static String fetch(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A failed read becomes an assertion failure, so callers need not declare an
            // IOException.
            throw new AssertionError(e);
        }
    }
}
