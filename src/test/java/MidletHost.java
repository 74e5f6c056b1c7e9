import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the MIDlet in MicroEmulator's headless host, a fresh one for each test, and drives it
 * with the host's keys and soft-key commands, as a user does.
 */
public abstract class MidletHost {

    static final int SELECT_KEY = -5;
    static DisplayAccess da;

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** Starts the MIDlet as the host does and waits for its first screen. */
    static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "PixelRepairerMobile"});
        da = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (long end = System.currentTimeMillis() + 5000; da.getCurrent() == null; Thread.sleep(10))
            assertTrue("no screen shown", System.currentTimeMillis() < end);
        settle();
    }

    /** Waits until the host's event queue has run what was posted, and what that posted. */
    static void settle() throws Exception {
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            da.getDisplay().callSerially(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    static void key(int code) throws Exception {
        da.keyPressed(code);
        da.keyReleased(code);
        settle();
    }

    /** Selects an item of the IMPLICIT list shown and presses the select key. */
    static void choose(int index) throws Exception {
        ((List) da.getCurrent()).setSelectedIndex(index, true);
        key(SELECT_KEY);
    }

    /** Does what the emulator's soft key for the command labelled so does. */
    static void command(String label) throws Exception {
        post(label);
        settle();
    }

    static void post(String label) {
        for (Object ui : da.getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label)) {
                da.commandAction(command, da.getCurrent());
                return;
            }
        }
        fail("no command " + label + " on " + da.getCurrent());
    }

    static java.util.List<String> commandLabels() {
        java.util.List<String> labels = new java.util.ArrayList<String>();
        for (Object ui : da.getCurrentUI().getCommandsUI())
            labels.add(((CommandUI) ui).getCommand().getLabel());
        return labels;
    }

    static String[] items(Displayable list) {
        String[] items = new String[((List) list).size()];
        for (int i = 0; i < items.length; i++)
            items[i] = ((List) list).getString(i);
        return items;
    }

    /** The RGB of the pixels in a w x h area at (x, y), row by row, of what the host paints now. */
    static int[] pixels(int x, int y, int w, int h) {
        Displayable shown = da.getCurrent();
        Image screen = Image.createImage(shown.getWidth(), shown.getHeight());
        da.paint(screen.getGraphics());
        int[] rgb = new int[w * h];
        screen.getRGB(rgb, 0, w, x, y, w, h);
        for (int i = 0; i < rgb.length; i++)
            rgb[i] &= 0xFFFFFF;
        return rgb;
    }

    static int pixel(int x, int y) {
        return pixels(x, y, 1, 1)[0];
    }
}
