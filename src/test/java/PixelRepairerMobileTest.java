/*
 * Drives the MIDlet through the headless host as a user would and checks each job by its screens,
 * command labels and painted pixel colours. Each test starts at the language list of the fresh
 * host that setUp starts. openSearch and openRepair pick English and then a main-menu entry to
 * reach the pattern list or the repair form. Canvas checks read pixels from a new paint of the
 * current screen, and timed checks poll that paint until the frame changes.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test for each job, in English. The Polish case is in PolishTest, which runs in its own
 * JVM.
 */
public class PixelRepairerMobileTest extends MidletHost {

    /**
     * English is item 0 of the language list and Search is item 0 of the main menu; the cast holds
     * only while the pattern list is what is then shown.
     */
    static List openSearch() throws Exception {
        choose(0);
        choose(0);
        return (List) da.getCurrent();
    }

    /**
     * English, then Repair, which is item 1 of the main menu, as englishShowsMainMenu checks.
     */
    static Form openRepair() throws Exception {
        choose(0);
        choose(1);
        return (Form) da.getCurrent();
    }

    @Test
    public void startShowsLanguageList() {
        List list = (List) da.getCurrent();
        assertEquals("PixelRepairerMobile", list.getTitle());
        assertArrayEquals(new String[] {"English", "Polski"}, items(list));
        assertEquals(Arrays.asList("Exit"), commandLabels());
    }

    @Test
    public void englishShowsMainMenu() throws Exception {
        choose(0);
        assertArrayEquals(new String[] {"Search", "Repair", "About"}, items(da.getCurrent()));
        assertEquals(Arrays.asList("Exit"), commandLabels());
    }

    @Test
    public void exitEndsMidletFromLanguageListAndMainMenu() throws Exception {
        // Exit is tried on both screens that offer it; start() brings up a new host after the
        // first exit, so the second case begins again at the language list.
        exit();
        start();
        choose(0);
        exit();
    }

    /** Exit ends the MIDlet: the host is then back at its launcher. */
    static void exit() throws Exception {
        // The MIDlet is captured before Exit is posted, so the loop can see the end as the host's
        // current MIDlet changing; it polls every 10 ms for up to 5 seconds.
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        post("Exit");
        for (long end = System.currentTimeMillis() + 5000; MIDletBridge.getCurrentMIDlet() == midlet; Thread.sleep(10))
            assertTrue("still running", System.currentTimeMillis() < end);
    }

    @Test
    public void searchFillsScreenWithChosenPattern() throws Exception {
        List patterns = openSearch();
        assertEquals("Search - Pattern", patterns.getTitle());
        assertEquals(14, patterns.size());
        assertEquals("Red", patterns.getString(2));

        choose(2);
        Canvas canvas = (Canvas) da.getCurrent();
        assertEquals(0xFF0000, pixel(0, 0));
        assertEquals(0xFF0000, pixel(canvas.getWidth() - 1, canvas.getHeight() - 1));

        // Key 5 on the pattern canvas must return to the very same list object, not a new one.
        key(Canvas.KEY_NUM5);
        assertSame(patterns, da.getCurrent());
        // The points checked for item 8 agree with black where x + y is even, as (0,0) with sum 0
        // and (17,1) with sum 18, and white where it is odd, as (1,0).
        choose(8);
        assertEquals(0x000000, pixel(0, 0));
        assertEquals(0xFFFFFF, pixel(1, 0));
        assertEquals(0xFFFFFF, pixel(0, 1));
        assertEquals(0x000000, pixel(17, 1));
    }

    @Test
    public void searchKeysStepThroughPatternsWithWrapAndListFollows() throws Exception {
        List patterns = openSearch();
        choose(0);
        assertEquals(0xFFFFFF, pixel(0, 0));

        // A release with no press before it must not step the pattern.
        da.keyReleased(Canvas.KEY_NUM6);
        settle();
        assertEquals(0xFFFFFF, pixel(0, 0));

        // Keys 4 and 2 step back and 6 and 8 step forward, wrapping over the 14 patterns: back
        // from item 0 gives item 13 and forward from 13 gives 0, with the list selection kept in
        // step.
        key(Canvas.KEY_NUM4);
        assertEquals(13, patterns.getSelectedIndex());
        assertEquals(0xFFFFFF, pixel(0, 0));
        assertEquals(0x000000, pixel(1, 0));
        key(Canvas.KEY_NUM8);
        assertEquals(0, patterns.getSelectedIndex());
        key(Canvas.KEY_NUM6);
        assertEquals(0x000000, pixel(0, 0));
        key(Canvas.KEY_NUM2);
        assertEquals(0xFFFFFF, pixel(0, 0));
        assertEquals(0, patterns.getSelectedIndex());

        key(Canvas.KEY_POUND);
        assertSame(patterns, da.getCurrent());
        command("Back");
        assertEquals("Search", items(da.getCurrent())[0]);
    }

    @Test
    public void repairSolidShowsColoursOneAfterAnotherAtFrequency() throws Exception {
        Form form = openRepair();
        ChoiceGroup mode = (ChoiceGroup) form.get(0);
        TextField frequency = (TextField) form.get(1);
        assertEquals("Noise", mode.getString(0));
        assertEquals("Solid", mode.getString(1));
        assertEquals("Frequency in Hz", frequency.getLabel());
        assertEquals("30", frequency.getString());

        mode.setSelectedIndex(1, true);
        frequency.setString("2");
        long started = System.currentTimeMillis();
        command("Run");
        assertTrue(da.getCurrent() instanceof Canvas);
        assertEquals(0xFFFFFF, pixel(0, 0));
        awaitChangeFrom(0xFFFFFF);
        // At 2 Hz each colour stays 500 ms; 450 ms leaves slack for timer and polling drift.
        assertTrue(System.currentTimeMillis() - started >= 450);
        assertEquals(0x000000, pixel(0, 0));
        awaitChangeFrom(0x000000);
        // Solid shows white, black and red in turn, the colours that pattern items 0, 1 and 2 show
        // at (0,0).
        assertEquals(0xFF0000, pixel(0, 0));

        key(Canvas.KEY_NUM1);
        assertSame(form, da.getCurrent());
    }

    /**
     * Only pixel (0,0) is watched, polled every 5 ms, failing after 5 seconds.
     */
    static void awaitChangeFrom(int rgb) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; pixel(0, 0) == rgb; Thread.sleep(5))
            assertTrue("no new frame", System.currentTimeMillis() < end);
    }

    @Test
    public void repairNoiseChangesEveryPixelBetweenFrames() throws Exception {
        Form form = openRepair();
        ((TextField) form.get(1)).setString("5");
        command("Run");
        int[] before = pixels(0, 0, 32, 32);
        // Each pixel of the top-left 16 x 16 quarter must equal the one 16 right and 16 down; for
        // i = 17 that is row 1, column 1, index 33, against (17,17), index 561.
        for (int i = 0; i < 256; i++)
            assertEquals(before[i / 16 * 32 + i % 16], before[(16 + i / 16) * 32 + 16 + i % 16]);
        awaitChangeFrom(before[0]);
        int[] after = pixels(0, 0, 32, 32);
        // The next noise frame must differ at every one of the 1024 pixels.
        for (int i = 0; i < before.length; i++)
            assertNotEquals(before[i], after[i]);

        key(Canvas.KEY_STAR);
        assertSame(form, da.getCurrent());
    }

    @Test
    public void repairIgnoresEmptyAndZeroFrequencyAndGoesBack() throws Exception {
        Form form = openRepair();
        TextField frequency = (TextField) form.get(1);
        // An empty and a zero frequency must both leave Run with the form still shown.
        frequency.setString("");
        command("Run");
        assertSame(form, da.getCurrent());
        frequency.setString("0");
        command("Run");
        assertSame(form, da.getCurrent());
        command("Back");
        assertEquals("Search", items(da.getCurrent())[0]);
    }

    @Test
    public void aboutShowsInfoAndGoesBack() throws Exception {
        choose(0);
        Displayable menu = da.getCurrent();
        choose(2);
        Form about = (Form) da.getCurrent();
        assertEquals("About", about.getTitle());
        assertTrue(((StringItem) about.get(0)).getText().startsWith("PixelRepairerMobile\nversion 1.0\n"));
        command("Back");
        assertSame(menu, da.getCurrent());
    }

    @Test
    public void pauseAndResumeKeepShownScreenWorking() throws Exception {
        List patterns = openSearch();
        // Pausing and resuming must keep the shown list working, so choosing item 3 still paints
        // green.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        settle();
        assertSame(patterns, da.getCurrent());
        choose(3);
        assertEquals(0x00FF00, pixel(0, 0));
    }
}
