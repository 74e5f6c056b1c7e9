/*
 * Shows full-screen solid and patterned images, and flashes a cycle of images at a rate the user
 * enters. On first start it loads the image resources, builds both canvases and shows a language
 * list. Choosing a language sets the interface strings and only then builds the menus, so that
 * order must hold. The main menu opens the search list, the repair form or the about form. The
 * search canvas tiles the chosen pattern and steps through patterns with keys, while the repair
 * canvas uses a timer to cycle eight images. Both canvases return to the screen they came from on
 * a key release.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * PixelRepairerMobile MIDlet.
 */
public class PixelRepairerMobile extends MIDlet implements CommandListener {

    /**
     * True only between pauseApp and the next startApp, so startApp can tell a resume from the
     * first launch and skip reloading images and rebuilding canvases.
     */
    private boolean m_is_paused = false;

    /**
     * Icons for the three main menu entries, in the same order as the menu items.
     */
    private Image[] m_menu_images;
    /**
     * Fourteen images shared by the search list icons, the search canvas and, in solid mode, the
     * repair canvas; indices match the search list entries.
     */
    private Image[] m_search_images;
    private SearcherCanvas m_searcher_canvas;
    private RepairerCanvas m_repairer_canvas;

    private List m_language_list;
    private Command m_language_command_select;
    private Command m_language_command_exit;
    private Command m_command_exit;
    private Command m_command_select;
    private Command m_command_back;
    private Command m_command_run;
    private List m_main_menu_list;
    private List m_search_list;
    private Form m_repair_form;
    private Form m_about_form;

    /**
     * Screens opened by the main menu, indexed by the selected menu item: 0 is the search list, 1
     * the repair form and 2 the about form.
     */
    private Displayable[] m_displayables;

    /**
     * Resumes the midlet if it was paused before, otherwise
     * initializes images and calls start() method.
     */
    public void startApp()
    {
        if ( m_is_paused )
            resume();
        else
        {
            // initialize fails if any image resource cannot be loaded, and then the MIDlet exits
            // instead of showing a half-built interface.
            boolean ok = initialize();

            if ( ok )
                start();
            else
                exit();
        }

        m_is_paused = false;
    }
    
    /**
     * Pauses application.
     */
    public void pauseApp()
    {
        pause();
        m_is_paused = true;
    }

    /**
     * Does nothing.
     * @param unconditional Doesn't matter since nothing is done in this method.
     */
    public void destroyApp(boolean unconditional) { 
        // Does nothing
    }

    /**
     * Handles commands.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        if (displayable == m_language_list)
        {
            if (command == m_language_command_exit)
            {
                exit();
            }
            else if (command == m_language_command_select)
            {
                // Index 1 is the second entry of the language list; any other choice keeps the
                // English defaults.
                if (m_language_list.getSelectedIndex() == 1)
                {
                    Strings.setToPolish();
                }
                // The layout must be built after the language is set, because each list, form and
                // command copies the Strings values when it is constructed.
                createLayout();
                Display.getDisplay(this).setCurrent(m_main_menu_list);
            }
        }
        else if (displayable == m_main_menu_list)
        {
            if (command == m_command_exit)
            {
                exit();
            }
            else if (command == m_command_select)
            {
                // This works because m_displayables is filled in the same order as the main menu
                // items.
                Display.getDisplay(this).setCurrent(
                        m_displayables[m_main_menu_list.getSelectedIndex() ]);                        
            }
        }
        else if (displayable == m_search_list)
        {
            if (command == m_command_back)
            {
                Display.getDisplay(this).setCurrent(m_main_menu_list);
            }
            else if (command == m_command_select)
            {
                m_searcher_canvas.show(m_search_list);
            }
        }
        else if (displayable == m_repair_form)
        {
            if (command == m_command_back)
            {
                Display.getDisplay(this).setCurrent(m_main_menu_list);
            }
            else if (command == m_command_run)
            {
                // Get solid/noise repair mode
                ChoiceGroup mode_cg = (ChoiceGroup)m_repair_form.get(0);
                // 0 is noise and 1 is solid, following the order of the choice group entries.
                int mode = mode_cg.getSelectedIndex();

                // Get frequency
                TextField frequency_tf = (TextField)m_repair_form.get(1);
                int frequency = 1;
                try
                {
                    // The field is numeric with at most two characters, so a parse yields 0 to 99;
                    // an empty field throws, and the form simply stays shown.
                    frequency = Integer.valueOf(frequency_tf.getString(), 10).intValue();
                }
                catch (Exception e)
                {
                    return;
                }

                // Zero is rejected here because show divides 1000 by the frequency.
                if (frequency > 0)
                    m_repairer_canvas.show(m_repair_form, mode, frequency);
            }
        }
        else if (displayable == m_about_form)
        {
            if (command == m_command_back)
            {
                Display.getDisplay(this).setCurrent(m_main_menu_list);
            }
        }
        else if (displayable == m_searcher_canvas)
        {
            // The search canvas adds no commands of its own; this branch sends any command from it
            // back to the search list.
            Display.getDisplay(this).setCurrent(m_displayables[0]);
        }        
    }

    /**
     * Initializes data.
     */
    private boolean initialize()
    {
        try
        {
            m_menu_images = new Image[3];
            m_menu_images[0] = Image.createImage("/button_search.png");
            m_menu_images[1] = Image.createImage("/button_repair.png");
            m_menu_images[2] = Image.createImage("/button_about.png");

            // The order must match the search list entries built in createLayout, since the
            // selected list index picks the image.
            m_search_images = new Image[14];
            m_search_images[0] = Image.createImage("/white.png");
            m_search_images[1] = Image.createImage("/black.png");
            m_search_images[2] = Image.createImage("/red.png");
            m_search_images[3] = Image.createImage("/green.png");
            m_search_images[4] = Image.createImage("/blue.png");
            m_search_images[5] = Image.createImage("/cyan.png");
            m_search_images[6] = Image.createImage("/magenta.png");
            m_search_images[7] = Image.createImage("/yellow.png");
            m_search_images[8] = Image.createImage("/checkboard_bf.png");
            m_search_images[9] = Image.createImage("/checkboard_wf.png");
            m_search_images[10] = Image.createImage("/horizontal_bf.png");
            m_search_images[11] = Image.createImage("/horizontal_wf.png");
            m_search_images[12] = Image.createImage("/vertical_bf.png");
            m_search_images[13] = Image.createImage("/vertical_wf.png");
        }
        catch (IOException e)
        {
            return false;
        }

        // The canvases are built here rather than in createLayout because they need the images,
        // and the repair canvas builds its noise images once in its constructor.
        m_searcher_canvas
            = new SearcherCanvas(this, this, m_search_images);
        m_repairer_canvas
            = new RepairerCanvas(this, this, m_search_images);

        return true;
    }

    /**
     * Creates language selection menu layout and sets it as current.
     */
    private void start()
    {
        m_language_command_exit
            = new Command("Exit", Command.EXIT, 0);
        m_language_command_select
            = new Command("Select", Command.ITEM, 0);
        m_language_list
            = new List("PixelRepairerMobile", Choice.IMPLICIT, new String[] { "English", "Polski" }, null);

        m_language_list.addCommand(m_language_command_exit);
        // In an implicit list, choosing an entry fires this select command directly.
        m_language_list.setSelectCommand(m_language_command_select);
        m_language_list.setCommandListener(this);

        Display.getDisplay(this).setCurrent(m_language_list);
    }

    /**
     * Creates all menus layouts.
     */
    private void createLayout()
    {
        // Exit has type BACK in the main menu; all commands share priority 0.
        m_command_exit = new Command(Strings.exit, Command.BACK, 0);
        m_command_select = new Command(Strings.select, Command.ITEM, 0);
        m_command_back = new Command(Strings.back, Command.BACK, 0);
        m_command_run = new Command(Strings.run, Command.OK, 0);

        // Main menu
        m_main_menu_list = new List("PixelRepairerMobile", Choice.IMPLICIT,
            new String[] { Strings.search, Strings.repair, Strings.about },
            m_menu_images);

        m_main_menu_list.addCommand(m_command_exit);
        m_main_menu_list.setSelectCommand(m_command_select);
        m_main_menu_list.setCommandListener(this);
        
        // Search
        m_search_list = new List(Strings.search_pattern, Choice.IMPLICIT,
            new String[] {
                Strings.white, Strings.black, Strings.red, Strings.green,
                Strings.blue, Strings.cyan, Strings.magenta, Strings.yellow,
                Strings.checkboard_bf, Strings.checkboard_wf,
                Strings.horizontal_bf, Strings.horizontal_wf,
                Strings.vertical_bf, Strings.vertical_wf
            },
            m_search_images);

        m_search_list.addCommand(m_command_back);
        m_search_list.setSelectCommand(m_command_select);
        m_search_list.setCommandListener(this);

        // Repair
        m_repair_form = new Form(Strings.repair_settings);
        m_repair_form.append(
            new ChoiceGroup(Strings.mode, Choice.EXCLUSIVE,
                new String[] { Strings.noise, Strings.solid }, null));
        // Starts at 30 Hz; the two-digit limit caps the rate at 99 Hz.
        m_repair_form.append(new TextField(Strings.frequency_in_hz, "30", 2, TextField.NUMERIC));
        m_repair_form.addCommand(m_command_back);
        m_repair_form.addCommand(m_command_run);
        m_repair_form.setCommandListener(this);

        // About
        m_about_form = new Form(Strings.about);
        m_about_form.append(new StringItem(null, Strings.info));
        m_about_form.addCommand(m_command_back);
        m_about_form.setCommandListener(this);

        // Others
        m_displayables = new Displayable[3];
        m_displayables[0] = m_search_list;
        m_displayables[1] = m_repair_form;
        m_displayables[2] = m_about_form;
    }

    /**
     * Pauses application.
     */
    private void pause() {
        // Does nothing
    }

    /**
     * Resumes paused application.
     */
    private void resume() {
        // Does nothing
    }

    /**
     * Destroys midlet and notifies its destruction.
     */
    private void exit()
    {
        // The screen is cleared and destroyApp is called directly, because notifyDestroyed does
        // not call destroyApp itself.
        Display.getDisplay(this).setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Class of the Canvas used for searching.
     *
     */
    static class SearcherCanvas extends Canvas
    {
        /**
         * Width and height stay 0 until show reads them, so a paint before show draws nothing.
         */
        public SearcherCanvas(PixelRepairerMobile mobile, MIDlet midlet, Image[] patterns)
        {
            m_mobile = mobile;
            m_width = 0;
            m_height = 0;
            m_midlet = midlet;
            m_previous = null;
            m_patterns = patterns;
            m_pattern = 0;
            m_keys_pressed = 0;

            setFullScreenMode(true);
        }

        /**
         * Starts at the pattern selected in the list and remembers the list, so key handling can
         * keep its selection in step and return to it.
         */
        public void show(List previous)
        {
            m_pattern = previous.getSelectedIndex();
            m_previous = previous;
            // The size is read on each show, after full-screen mode was set in the constructor.
            m_width = getWidth();
            m_height = getHeight();
            m_keys_pressed = 0;

            Display.getDisplay(m_midlet).setCurrent(this);
        }

        public void paint(Graphics g)
        {
            Image pattern = m_patterns[m_pattern];

            // Tiles the pattern from the top left, and tiles past the right or bottom edge are
            // clipped; for example, a 16-pixel tile on a 240-pixel width is drawn 15 times per
            // row.
            for (int y = 0; y < m_height; y += pattern.getHeight())
            {
                for (int x = 0; x < m_width; x += pattern.getWidth())
                {
                    g.drawImage(pattern, x, y, 0);
                }
            }
        }

        protected void keyPressed(int key_code)
        {
            // Counts presses on this canvas so that keyReleased ignores a release whose press
            // happened on another screen, such as the key that opened this canvas.
            m_keys_pressed++;
        }

        protected void keyReleased(int key_code)
        {
            if ( m_keys_pressed > 0 )
            {
                getKeyName(key_code);

                switch (key_code)
                {
                // Keys 2 and 4 step back, wrapping from pattern 0 to the last one (13).
                case KEY_NUM4:
                case KEY_NUM2:
                    if (m_pattern == 0)
                        m_pattern = m_patterns.length - 1;
                    else
                        --m_pattern;
                    // Keeps the list selection equal to the shown pattern, so the list highlights
                    // it on return.
                    m_previous.setSelectedIndex(m_pattern, true);
                    repaint();
                    break;
                case KEY_NUM6:
                case KEY_NUM8:
                    // Keys 6 and 8 step forward; for example, from 13 the result is (13 + 1) % 14
                    // = 0.
                    m_pattern = (m_pattern + 1) % m_patterns.length;
                    m_previous.setSelectedIndex(m_pattern, true);
                    repaint();
                    break;
                // Any other key returns to the search list.
                default:
                    Display.getDisplay(m_midlet).setCurrent(m_previous);
                }

                --m_keys_pressed;
            }
        }

        private PixelRepairerMobile m_mobile;
        private int m_width;
        private int m_height;
        private MIDlet m_midlet;
        private List m_previous;
        private Image[] m_patterns;
        /**
         * Index of the shown image in m_patterns, kept within 0 to length - 1.
         */
        private int m_pattern;
        private int m_keys_pressed;
    }

    /**
     * Class of the Canvas used for repairing.
     */
    static class RepairerCanvas extends Canvas
    {
        public RepairerCanvas(PixelRepairerMobile mobile, MIDlet midlet, Image[] patterns)
        {
            m_mobile = mobile;
            m_width = 0;
            m_height = 0;
            m_midlet = midlet;
            m_patterns = patterns;
            m_current = 0;
            m_repair_images = null;
            m_repair_task = null;
            m_timer = null;
            m_keys_pressed = 0;

            // Translate int ARGB to RGB int 
            m_colors = new int[8];
            // Masking with 0x00FFFFFF keeps the low 24 bits, and createRGBImage without alpha
            // processing draws these colours opaque.
            m_colors[0] = 0x00FF0000 & 0x00FFFFFF;
            m_colors[1] = 0x0000FF00 & 0x00FFFFFF;
            m_colors[2] = 0x000000FF & 0x00FFFFFF;
            m_colors[3] = 0x0000FFFF & 0x00FFFFFF;
            m_colors[4] = 0x00FF00FF & 0x00FFFFFF;
            m_colors[5] = 0x00FFFF00 & 0x00FFFFFF;
            m_colors[6] = 0x00000000 & 0x00FFFFFF;
            m_colors[7] = 0x00FFFFFF & 0x00FFFFFF;

            // fill noises
            m_noises = new Image[8];

            // Seeding with the current time gives a different noise layout on each construction.
            Random generator = new Random();
            generator.setSeed(System.currentTimeMillis());
            int[] colors = new int[256];

            for (int c = 0; c < 256; ++c)
            {
                // nextInt() % 8 lies in -7..7, so taking the absolute value gives a colour index
                // 0..7 for each of the 256 pixels of a 16x16 tile.
                int r = generator.nextInt() % 8;
                colors[c] = r < 0 ? -r : r;
            }

            int rgb[] = new int[256];

            for (int i = 0; i < 8; ++i)
            {
                // Image i shifts every pixel's colour index by i, so each pixel passes through all
                // eight colours over the eight images; for example, a pixel with index 5 gets
                // colour (5 + 3) % 8 = 0 in image 3.
                for (int c = 0; c < 256; ++c)
                    rgb[c] = m_colors[(colors[c] + i) % 8];
                m_noises[i] = Image.createRGBImage(rgb, 16, 16, false);
            }
            // The temporary arrays are not needed once the eight images exist.
            generator = null;
            colors = null;
            rgb = null;

            setFullScreenMode(true);
        }

        public void show(Form previous, int mode, int frequency)
        {
            m_previous = previous;
            m_width = getWidth();
            m_height = getHeight();
            m_current = 0;
            m_keys_pressed = 0;

            // Solid mode cycles the shared pattern images and noise mode the eight noise tiles;
            // RepairTask only moves m_current through 0..7, so solid mode shows just the first
            // eight patterns.
            if (mode == 1)
                m_repair_images = m_patterns;
            else
                m_repair_images = m_noises;

            // Timer period in milliseconds, by integer division: 30 Hz gives 33 ms and 99 Hz gives
            // 10 ms.
            long ms = 1000 / frequency;
            
            // A new Timer is created on each show because keyReleased cancels the previous one,
            // and a cancelled Timer cannot schedule again.
            m_timer = new Timer();
            m_repair_task = new RepairTask(this, this);

            Display.getDisplay(m_midlet).setCurrent(this);
            
            // Scheduled after the canvas is shown; the first image change comes after one period.
            m_timer.schedule(m_repair_task, ms, ms);
        }

        public void paint(Graphics g)
        {
            Image image = m_repair_images[m_current];

            for (int y = 0; y < m_height; y += image.getHeight() )
            {
                for (int x = 0; x < m_width; x += image.getWidth() )
                {
                    g.drawImage(image, x, y, 0);
                }
            }
        }

        protected void keyPressed(int key_code)
        {
            m_keys_pressed++;
        }

        protected void keyReleased(int keyCode)
        {
            if ( m_keys_pressed > 0 )
            {
                // Stops the timer thread before leaving, so no more repaints are requested for the
                // hidden canvas.
                m_timer.cancel();
                m_timer = null;
                m_repair_task = null;
                Display.getDisplay(m_midlet).setCurrent(m_previous);
                --m_keys_pressed;
            }
        }

        /**
         * Runs on the timer thread: each tick advances the parent's image index modulo 8 and
         * requests a repaint, and paint then reads that index when the canvas is redrawn.
         */
        private static class RepairTask extends TimerTask
        {
            RepairTask(RepairerCanvas canvas, RepairerCanvas parent)
            {
                m_canvas = canvas;
                m_parent = parent;
            }

            public void run()
            {
                m_parent.m_current = (m_parent.m_current + 1) % 8;
                m_parent.repaint();
            }

            RepairerCanvas m_parent;
            private final RepairerCanvas m_canvas;
        }
        
        private PixelRepairerMobile m_mobile;
        private int m_width;
        private int m_height;
        private MIDlet m_midlet;
        private Form m_previous;
        private Image[] m_patterns;
        private int[] m_colors;
        private Image[] m_noises;
        private Image[] m_repair_images;
        /**
         * Index into m_repair_images, cycled 0..7 by RepairTask and reset to 0 on each show.
         */
        private int m_current;
        private RepairTask m_repair_task;
        private Timer m_timer;
        private int m_keys_pressed;
    }
}
