/*
 * Submits the support form of PPSupportActivity, then checks the request it sends and the
 * preference it writes. Each test gets a fresh stub server whose /support handler always answers
 * with a JSON body marking the configuration customizable. setUp also installs ToStubServer as the
 * default proxy selector so the publisher-host address reaches that server; tearDown restores the
 * earlier selector before stopping the server. awaitStatus polls the form's warning text until it
 * reads the wanted status, which is how the tests know the answer has been handled.
 */
package com.ralsavia.reader.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPSupportActivity;
import com.ralsavia.stubs.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;

/**
 * The support form. Its address is the support_url string (the publisher's host); the test
 * routes it to the stub server as an HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportFormTest {

    /**
     * Created fresh in setUp for each test and stopped in tearDown.
     */
    private StubServer server;
    /**
     * The selector in place before setUp, put back in tearDown.
     */
    private ProxySelector previous;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/data")).start();
        server.handle("/support", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StubServer.send(ex, 200, "{\"isCustomizable\":true}".getBytes(StandardCharsets.UTF_8));
            }
        });
        // server.url("") gives the server's base URL, and ToStubServer keeps only its port.
        previous = ToStubServer.install(server.url(""));
    }

    @After
    public void tearDown() {
        // Restored first, since ProxySelector.setDefault is JVM-wide and would otherwise keep
        // routing publisher-host requests to a stopped server.
        ProxySelector.setDefault(previous);
        server.stop();
    }

    /** An empty message is sent too; with a customizable answer it clears the override. */
    @Test
    public void anEmptyMessageIsSentAndClearsTheOverride() throws Exception {
        PPSupportActivity activity = Robolectric.buildActivity(PPSupportActivity.class).setup().get();
        // Submits with the message and email fields left empty.
        activity.findViewById(R.id.support_submit).performClick();
        assertEquals("applied", awaitStatus(activity, "applied"));
        // The empty message still goes out, as an empty message parameter at the end of the query.
        assertTrue(server.requests().get(0).query.endsWith("message="));
        // The plist preference is set to the empty string rather than removed, so getString
        // returns "" and not the null default.
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).getString("plist", null));
    }

    /**
     * Returns the last text seen whether or not it matched, so the caller's assertEquals shows
     * what was reached within ten seconds; each pass sleeps, then idles the main looper so a
     * posted result can update the view.
     */
    private static String awaitStatus(PPSupportActivity activity, String status) throws InterruptedException {
        TextView warning = (TextView) activity.findViewById(R.id.support_warning);
        long end = System.currentTimeMillis() + 10000;
        while (!status.equals(warning.getText().toString()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return warning.getText().toString();
    }

    @Test
    public void aConfigurationUrlMessageIsPostedAndBecomesTheOverride() throws Exception {
        PPSupportActivity activity = Robolectric.buildActivity(PPSupportActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.support_message)).setText("http://example.test/config.zip");
        ((EditText) activity.findViewById(R.id.support_email)).setText("reader@example.test");
        activity.findViewById(R.id.support_submit).performClick();

        assertEquals("applied", awaitStatus(activity, "applied"));
        StubServer.Request request = server.requests().get(0);
        assertEquals("/support", request.path);
        // The form values are URL-encoded in the query: @ becomes %40, and : and / become %3A and
        // %2F.
        assertTrue(request.query.contains("email=reader%40example.test"));
        assertTrue(request.query.contains("message=http%3A%2F%2Fexample.test%2Fconfig.zip"));
        // A message that is a URL is stored as the plist override exactly as typed, not encoded.
        assertEquals("http://example.test/config.zip", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).getString("plist", null));
    }
}
