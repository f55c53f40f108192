/*
 * Checks that a home-screen widget created through Robolectric's shadow AppWidgetManager ends up
 * showing an image fetched over HTTP. setUp starts a stub server whose /widget/ handler returns a
 * PNG from the stub data and routes the publisher host to it through ToStubServer. tearDown
 * restores the proxy selector and stops the server. The test keeps the layout's first drawable,
 * polls until the ImageView holds a different one, then checks the new image's proportions and the
 * request path.
 */
package com.ralsavia.reader.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.widget.PPAppWidgetProvider;
import com.ralsavia.stubs.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.net.ProxySelector;

/**
 * The home-screen widget loads its image (the widget_url string, routed to the stub server).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private StubServer server;
    private ProxySelector previous;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/data")).start();
        server.handle("/widget/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Every path under /widget/ gets the same bytes, so the test does not depend on
                // the exact image URL the provider builds.
                StubServer.send(ex, 200, Files.readAllBytes(new File("stubs/data/intro/intro/slide1.png").toPath()));
            }
        });
        previous = ToStubServer.install(server.url(""));
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(previous);
        server.stop();
    }

    @Test
    public void anUpdateShowsTheWidgetImage() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // createWidget makes an instance with this provider and layout and runs the provider's
        // update, which starts the image load.
        int widgetId = widgets.createWidget(PPAppWidgetProvider.class, R.layout.appwidget);

        ImageView image = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widget_image);
        // Compared by identity below: any new drawable set on the view ends the wait.
        Drawable placeholder = image.getDrawable();
        long end = System.currentTimeMillis() + 10000;
        while (image.getDrawable() == placeholder && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // the served image (64x96), not the layout's placeholder
        assertEquals(64f / 96f, (float) shown.getWidth() / shown.getHeight(), 0.02f);
        // The first request the server recorded must be the widget's image fetch.
        assertTrue(server.requests().get(0).path.startsWith("/widget/"));
    }
}
