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

    @BeforeClass
    public static void startEmulator()
    {
        if (started)
            return;
        started = true;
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
            public InputStream getResourceAsStream(String name) { return MidpTest.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context);
        List params = new ArrayList();
        params.add("--rms");
        params.add("memory");
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    @After
    public void newGame()
    {
        try
        {
            RecordStore.deleteRecordStore(GameUtil.SAVE_NAME);
        }
        catch (Exception e)
        {
        }
        GameUtil.profiles[0] = null;
        GameUtil.modules = null;
        GameUtil.packs.clear();
        GameUtil.catalog = new Catalog();
        GameUtil.stage.root = null;
    }
}
