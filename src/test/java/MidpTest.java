import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Base of the tests that call MIDP (Image, Graphics, RecordStore): a headless MicroEmulator behind them, as
 * org.microemu.app.Headless makes it. After each test the game is new again: no save, profile, modules, packs,
 * catalog or root.
 */
public abstract class MidpTest
{
    private static boolean started;
    static Emulator emulator;

    /** The host, whose application properties a test may read from a jad file, as --propertiesjad gives them. */
    static class Emulator extends Common
    {
        Emulator(EmulatorContext context)
        {
            super(context);
        }

        /** The MIDlet's application properties become those of the jad file (null: none). */
        void declare(String jadFile) throws IOException
        {
            // Properties from an earlier declare are dropped, so null leaves none.
            jad.clear();
            if (jadFile != null)
            {
                InputStream in = new FileInputStream(jadFile);
                jad.read(in);
                in.close();
            }
        }
    }

    @BeforeClass
    public static void startEmulator()
    {
        // @BeforeClass runs once per test class. The flag keeps one emulator for the whole JVM.
        if (started)
            return;
        started = true;
        // A context with no window: displays, input and fonts come from the J2SE device classes.
        EmulatorContext context = new EmulatorContext()
        {
            private DisplayComponent display = new NoUiDisplayComponent();
            private InputMethod input = new J2SEInputMethod();
            private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Resources come from the test classpath.
            public InputStream getResourceAsStream(String name) { return MidpTest.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        emulator = new Emulator(context);
        List params = new ArrayList();
        // An in-memory record store keeps saves out of the file system. They last only as long as
        // the JVM.
        params.add("--rms");
        params.add("memory");
        // The default device descriptor from the MicroEmulator jar.
        emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    @After
    public void newGame()
    {
        try
        {
            // Deleting a save that does not exist throws, which is ignored.
            RecordStore.deleteRecordStore(GameUtil.SAVE_NAME);
        }
        catch (Exception e)
        {
        }
        // With no profile, no modules and no packs, the next start builds everything again from
        // nothing.
        GameUtil.profiles[0] = null;
        GameUtil.modules = null;
        GameUtil.packs.clear();
        GameUtil.catalog = new Catalog();
        // A null root makes the next start create a new one.
        GameUtil.stage.root = null;
    }
}
