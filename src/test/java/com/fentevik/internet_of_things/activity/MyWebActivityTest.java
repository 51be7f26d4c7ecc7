/*
 * Tests the web screen when the main screen's ad banner opens it and when it is opened directly
 * with a text-type intent. The shared seed file is edited to hold one ad before the backend
 * starts. A WebView shadow supplies printing so that the screen's PDF export can run: it reports
 * one page at layout and writes a minimal PDF. The export test checks that nothing is written
 * before the storage permission result, that exactly one PDF then appears at the external storage
 * root, that save gives way to share, and that share sends the file as a content URI.
 */
package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fentevik.internet_of_things.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page with its export to PDF and sharing, as the home page's ad opens it. */
@Config(shadows = MyWebActivityTest.PrintingWebView.class)
public class MyWebActivityTest extends StartScreenTest {

    /**
     * Stand-in for the system WebView engine's printing (Robolectric's WebView has none): lays the
     * page out as one page and writes a small PDF, reporting through the callbacks the engine uses.
     */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        /**
         * Returns a fresh adapter on each call. The page name is used only as the document's name.
         */
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
                                     LayoutResultCallback callback, Bundle extras) {
                    // Passing true marks the layout as changed, so the framework goes on to ask
                    // for the write.
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(name).setPageCount(1).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
                                    WriteResultCallback callback) {
                    // Writes straight to the destination's descriptor. On an IOException only
                    // onWriteFailed is called, never onWriteFinished.
                    try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                        out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException e) {
                        callback.onWriteFailed(e.getMessage());
                        return;
                    }
                    // Reports the requested ranges as the ones written.
                    callback.onWriteFinished(pages);
                }
            };
        }

        /**
         * Delegates with the name "page", so both engine entry points print the same way.
         */
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter() {
            return createPrintDocumentAdapter("page");
        }
    }

    private MyWebActivity fromHomeAd() throws Exception {
        // The path is resolved against the test's working directory.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
        // The replace needs the seed to hold exactly "adList": [] with one space; otherwise the
        // seed is unchanged and the banner has no ad to tap.
        serve(seed.replace("\"adList\": []", "\"adList\": [{\"name\":\"Spring service\",\"h5_url\":\"http://127.0.0.1:9/ad\",\"pic_url\":\"\"}]"));
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.viewPagerBg);
        return follow(MyWebActivity.class);
    }

    @Test
    public void showsThePageExportsItAndSharesIt() throws Exception {
        MyWebActivity web = fromHomeAd();
        assertEquals("Spring service", text(web, R.id.tv_title));
        assertEquals("http://127.0.0.1:9/ad", shadowOf((WebView) web.findViewById(R.id.air_landspace_chart)).getLastLoadedUrl());

        tap(web, R.id.save);
        // exported() gives an empty array when the storage root does not exist.
        assertEquals("nothing is written before the storage permission", 0, exported().length);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants first and then delivers the result with request code 101, as the host would after
        // the user agrees.
        web.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets the print adapter's layout and write callbacks run.
        settle();
        File[] pdf = exported();
        assertEquals(1, pdf.length);
        // The prefix checked is the one the shadow writes.
        assertTrue(new String(Files.readAllBytes(pdf[0].toPath()), "US-ASCII").startsWith("%PDF"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.share).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.save).getVisibility());

        tap(web, R.id.share);
        // Other intents may be started before the send, so the loop skips to the first send or
        // chooser.
        Intent send = nextStarted();
        while (!Intent.ACTION_SEND.equals(send.getAction()) && !Intent.ACTION_CHOOSER.equals(send.getAction())) send = nextStarted();
        // A chooser carries the actual send in EXTRA_INTENT.
        if (Intent.ACTION_CHOOSER.equals(send.getAction())) send = send.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("the file goes out through the app's provider", "content", stream.getScheme());
        // The URI's last segment is the exported file's own name.
        assertEquals(pdf[0].getName(), stream.getLastPathSegment());
    }

    /** The PDFs written to the root of the external storage. */
    private static File[] exported() {
        // listFiles returns null when the directory is missing or cannot be listed.
        File[] pdf = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".pdf"));
        return pdf == null ? new File[0] : pdf;
    }

    /** A plain text page, as the login screen's terms open it, offers no export. */
    @Test
    public void aPlainTextPageIsNotExported() {
        // An empty seed is enough, because this entry path sends no request the test reads.
        serve("{}");
        MyWebActivity web = open(MyWebActivity.class, new Intent(app, MyWebActivity.class)
                .putExtra("type", "text").putExtra("title", "Privacy").putExtra("url", "http://127.0.0.1:9/policy"));
        // The "text" type hides the export button; the given URL is still loaded.
        assertEquals(View.GONE, web.findViewById(R.id.save).getVisibility());
        assertEquals("http://127.0.0.1:9/policy", shadowOf((WebView) web.findViewById(R.id.air_landspace_chart)).getLastLoadedUrl());
    }
}
