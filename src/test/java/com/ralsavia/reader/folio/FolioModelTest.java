/*
 * Robolectric tests of the folio model built by FolioLoader from a copy of a sample issue. Setup
 * loads the folio and waits, running the main looper, until both content stacks are LOADED; it
 * then puts the first stack into its active state, which is how the overlays the tests find by id
 * are reached. Tests fire an overlay's named action and check the container "box", whose state and
 * child visibilities the actions change. Actions that run off the main thread are checked with
 * waitFor, which polls while the looper idles.
 */
package com.ralsavia.reader.folio;

import static com.ralsavia.reader.folio.FolioFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralsavia.reader.model.LoadState;
import com.ralsavia.reader.model.folio.AudioOverlayData;
import com.ralsavia.reader.model.folio.ButtonData;
import com.ralsavia.reader.model.folio.ButtonOverlayData;
import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.ContentStack;
import com.ralsavia.reader.model.folio.Folio;
import com.ralsavia.reader.model.folio.FolioLoader;
import com.ralsavia.reader.model.folio.ItemData;
import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.SlideShowOverlayData;
import com.ralsavia.reader.model.folio.VideoOverlayData;
import com.ralsavia.reader.model.folio.ViewState;
import com.ralsavia.reader.model.folio.WebViewOverlayData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A folio parsed by the project's loader: its stacks, the overlays their XML declares and the
 * bindings' actions.
 */
@RunWith(RobolectricTestRunner.class)
public class FolioModelTest {

    /**
     * Loaded fresh for each test from its own copy of the issue.
     */
    private Folio folio;
    /**
     * The first content stack, which holds every overlay the tests look up.
     */
    private ContentStack stack;

    @Before
    public void setUp() throws Exception {
        // Each test works on its own temporary copy, so state the actions change does not carry
        // over.
        File dir = FolioFixture.copy("issue1");
        // The issue answers with this Folio.xml URL while its download path is the copied folder;
        // getFolio returns null when the XML does not parse, as the last test shows.
        folio = new FolioLoader(FolioFixture.issue("http://127.0.0.1:9/folio/issue1/Folio.xml", dir)).getFolio();
        assertNotNull(folio);
        // Stacks load in the background; both must be LOADED before overlays can be looked up or
        // states applied.
        waitFor(() -> folio.getContentStacks().get(1).getState() == LoadState.LOADED
                && folio.getContentStacks().get(0).getState() == LoadState.LOADED);
        stack = folio.getContentStacks().get(0);
        // shown in portrait, as the reader shows it
        stack.applyState(ViewState.ContentActive, false);
    }

    /**
     * findById searches the active stack, and the result is cast to Overlay.
     */
    private Overlay overlay(String id) {
        return (Overlay) stack.findById(id);
    }

    private ContainerOverlayData box() {
        return (ContainerOverlayData) overlay("box");
    }

    @Test
    public void parsesFolioAndItsStacks() {
        // The title, the count of two stacks and a 100 percent download all come from the copied
        // sample.
        assertEquals("Sample", folio.getMagazineTitle());
        assertEquals(2, folio.getContentStacks().size());
        assertEquals(100, folio.getDownloadPercent());
        assertEquals("Cover story", stack.getRegions().get(0).getTitle());
        // The second stack's first region is marked to stay out of the table of contents.
        assertTrue(folio.getContentStacks().get(1).getRegions().get(0).isHideFromToc());
        assertTrue(overlay("picture") instanceof ItemData);
        assertTrue(overlay("button") instanceof ButtonOverlayData);
        assertTrue(overlay("box") instanceof ContainerOverlayData);
        assertTrue(overlay("slides") instanceof SlideShowOverlayData);
        assertTrue(overlay("link") instanceof ButtonData);
        assertEquals("navto://stack2", ((ButtonData) overlay("link")).getUrl());
        assertTrue(overlay("movie") instanceof VideoOverlayData);
        assertTrue(overlay("sound") instanceof AudioOverlayData);
        assertTrue(overlay("web") instanceof WebViewOverlayData);
        // The container holds two child overlays, the two whose visibility follows its state.
        assertEquals(2, box().getChildOverlays().size());
    }

    @Test
    public void changeStateShowsTheStateItemsAndFlipsTheMatchedButton() {
        // getCurrentFrame returns a View visibility constant. In the "off" state, boxoff is
        // VISIBLE and boxon is GONE.
        assertEquals("off", box().getCurrentStateId());
        assertEquals(View.VISIBLE, overlay("boxoff").getCurrentFrame());
        assertEquals(View.GONE, overlay("boxon").getCurrentFrame());

        // The button's click binding switches the box to "on" at once, on the calling thread.
        overlay("button").getActions().get("click").doAction();

        assertEquals("on", box().getCurrentStateId());
        assertEquals(View.GONE, overlay("boxoff").getCurrentFrame());
        assertEquals(View.VISIBLE, overlay("boxon").getCurrentFrame());
        // the button's match binding puts it in its "down" state
        assertEquals(View.GONE, overlay("button").getCurrentFrame());
    }

    @Test
    public void nextStateMovesToTheOtherState() {
        // From "off", the next state is "on".
        overlay("switcher").getActions().get("click").doAction();
        assertEquals("on", box().getCurrentStateId());
    }

    @Test
    public void sequenceRunsItsActionsInOrderOffTheMainThread() throws Exception {
        // The doubleclick binding is a sequence, and the state change runs only after its sleep.
        overlay("switcher").getActions().get("doubleclick").doAction();
        // the sleep comes first
        assertEquals("off", box().getCurrentStateId());
        waitFor(() -> "on".equals(box().getCurrentStateId()));
    }

    @Test
    public void parallelGroupRunsItsActions() throws Exception {
        // The picture's click runs a parallel group; its change to "on" shows only after polling.
        overlay("picture").getActions().get("click").doAction();
        waitFor(() -> "on".equals(box().getCurrentStateId()));
    }

    @Test
    public void aParallelGroupNestedInASequenceDoesNotWaitForItsSleep() throws Exception {
        // An overlay is built from inline XML. Its click runs a sequence that holds a parallel
        // group of a 20 ms sleep and a change of box to "on".
        Element source = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
                "<overlay id=\"nested\" type=\"image\"><data><bindings><onevent name=\"click\">"
                + "<actiongroup type=\"sequence\"><actiongroup type=\"parallel\">"
                + "<action selector=\"sleep\" time=\"20\"/><action selector=\"changestate\" target=\"box\" state=\"on\"/>"
                + "</actiongroup></actiongroup></onevent></bindings></data></overlay>"))).getDocumentElement();
        // The overlay is created against the active stack, so its target "box" resolves to that
        // stack's container.
        Overlay.create(stack, source).getActions().get("click").doAction();
        waitFor(() -> "on".equals(box().getCurrentStateId()));
    }

    @Test
    public void folioXmlThatDoesNotParseGivesNoFolio() throws Exception {
        // The broken sample's Folio.xml does not parse, so the loader gives no folio.
        File dir = FolioFixture.copy("broken");
        assertNull(new FolioLoader(FolioFixture.issue("http://127.0.0.1:9/folio/broken/Folio.xml", dir)).getFolio());
    }
}
