import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * Polski turns the Strings Polish for the rest of the JVM, so this class runs in its own JVM
 * (surefire's reuseForks is false) and the English cases stay English.
 */
public class PolishTest extends MidletHost {
    @Test
    public void polskiLabelsMainMenuAndLaterScreens() throws Exception {
        choose(1);
        assertArrayEquals(new String[] {"Szukaj", "Napraw", "O programie"}, items(da.getCurrent()));
        assertEquals(Arrays.asList("Wyjdź"), commandLabels());
        choose(0);
        assertEquals("Szukanie - Wzór", ((List) da.getCurrent()).getTitle());
        assertEquals("Biały", ((List) da.getCurrent()).getString(0));
        command("Wstecz");
        choose(1);
        assertEquals("Naprawa - Ustawienia", da.getCurrent().getTitle());
        assertEquals(Arrays.asList("Wstecz", "Uruchom"), commandLabels());
    }
}
