/**
 * User interface strings, English by default.
 */
public class Strings
{
    /**
     * Overwrites every public string with its Polish form; it must run before the MIDlet builds
     * its screens, because lists, forms and commands copy these values when they are created.
     */
    static void setToPolish()
    {
        exit = "Wyjdź";
        select = "Wybierz";
        ok = "Ok";
        back = "Wstecz";
        run = "Uruchom";
        search = "Szukaj";
        repair = "Napraw";
        about = "O programie";
        search_pattern = "Szukanie - Wzór";
        repair_settings = "Naprawa - Ustawienia";
        red = "Czerwony";
        green = "Zielony";
        blue = "Niebieski";
        cyan = "Turkusowy";
        magenta = "Fuksja";
        yellow = "Żółty";
        black = "Czarny";
        white = "Biały";
        // Each _bf and _wf pair labels two search list entries, which stay in the same order as
        // their images.
        checkboard_bf = "Szachownica (b)";
        checkboard_wf = "Szachownica (cz)";
        horizontal_bf = "Linie poziome (b)";
        horizontal_wf = "Linie poziome (cz)";
        vertical_bf = "Linie pionowe (b)";
        vertical_wf = "Linie pionowe (cz)";
        mode = "Tryb";
        noise = "Szum";
        solid = "Jednolity";
        frequency_in_hz = "Częstotliwość w Hz";
        // About text, shown as a single StringItem on the about form, with newlines separating its
        // paragraphs.
        info = "PixelRepairerMobile\nwersja 1.0\n\nPrawo autorskie © 2010\nJan Przykladowy.\nWszelkie prawa zastrzeżone.\n\nOdwiedź stronę programu PixelRepairerMobile:\nhttp://pixelrepairer.example/?page=pixelrepairerm\n\nLICENCJA\n\nOprogramowanie może zostać wykorzystane w dowolnym celu, włącznie z wykorzystaniem w celach komercyjnych. Nie może ono zostać w żaden sposób zmodyfikowane. Można je rozprowadzać ale należy zaznaczyć z jakiego źródła pochodzi. Nie można podpisywać się jako autor lub współautor tego oprogramowania.\n\nAutor nie gwarantuje spełnienia oczekiwań użytkownika względem tego oprogramowania. Autor nie odpowiada też za żadne szkody wywołane jego używaniem. Oprogramowanie jest instalowane i używane na odpowiedzialność użytkownika.";
    }

    /**
     * The fields are public, static and non-final so that setToPolish can replace them; the
     * English values here are the defaults used when the first language is chosen.
     */
    public static String exit = "Exit";
    public static String select = "Select";
    public static String ok = "Ok";
    public static String back = "Back";
    public static String run = "Run";
    public static String search = "Search";
    public static String repair = "Repair";
    public static String about = "About";
    /**
     * Titles of the search list and of the repair settings form.
     */
    public static String search_pattern = "Search - Pattern";
    public static String repair_settings = "Repair - Settings";
    public static String red = "Red";
    public static String green = "Green";
    public static String blue = "Blue";
    public static String cyan = "Cyan";
    public static String magenta = "Magenta";
    public static String yellow = "Yellow";
    public static String black = "Black";
    public static String white = "White";
    public static String checkboard_bf = "Checkboard (b)";
    public static String checkboard_wf = "Checkboard (w)";
    public static String horizontal_bf = "Horizontal lines (b)";
    public static String horizontal_wf = "Horizontal lines (w)";
    public static String vertical_bf = "Vertical lines (b)";
    public static String vertical_wf = "Vertical lines (w)";
    /**
     * Label and entries of the exclusive choice group; noise comes first, so its selected index is
     * 0 and solid is 1.
     */
    public static String mode = "Mode";
    public static String noise = "Noise";
    public static String solid = "Solid";
    /**
     * Label of the numeric field whose value sets the repair rate.
     */
    public static String frequency_in_hz = "Frequency in Hz";
    public static String info = "PixelRepairerMobile\nversion 1.0\n\nCopyright © 2010\nJan Przykladowy.\nAll rights reserved.\n\nVisit PixelRepairerMobile's webpage:\nhttp://pixelrepairer.example/?page=pixelrepairerm\n\nLICENSE\n\nPermission is granted to anyone to use this software for any purpose, including commercial use. However software cannot be modified in any way. You may redistribute it freely but the origin of this software must not be misrepresented. You must not claim that you wrote the original software.\n\nThis software is provided 'as-is', without any express or implied warranty. In no event will the author be held liable for any damages arising from the use of this software. Software is installed and used by user on his/her own responsibility.";

    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * fields.
     */
    private Strings()
    {}
}
