/*
 * Runs every host call once and prints each result, as a smoke run rather than a test: no
 * assertions are made, so it fails only when a class, method or call throws. The make and call
 * helpers find classes and methods by their names alone, so nothing here binds to their types at
 * compile time. The activity must be set up before any call, since the device, ad and font classes
 * read it. ScreenshotBridge is called directly, with a lambda as the adapter.
 */
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.AdAdapter;
import ads.AdParams;
import com.ideaworks3d.marmalade.LoaderActivity;
import screenshot.bridge.ScreenshotBridge;

/**
 * The start: does the host's part. The engine starts LoaderActivity, its native code calls the
 * classes by name as JNI does, and the ad mediation code calls ScreenshotBridge with its adapter.
 * Run with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Sends Log output, such as the NativeHost and AdScreenshoter lines, to standard output,
        // so it appears among the printed results.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(LoaderActivity.class).setup();

        Object device = make("com.jalrorel.s4eDeviceInfo");
        for (String name : new String[] { "s4eDeviceGetRealWidth", "s4eDeviceGetRealHeight", "s4eDeviceGetSdCardPath",
                "s4eDeviceExternalFilesDir", "s4eDeviceGetCRC", "s4eDeviceGetID", "s4eDeviceGetSMSC",
                "s4eDeviceGetPackageName", "s4eDeviceGetSysId", "s4eDeviceCheckInternetConnection",
                "s4eDeviceGetNetworkConnectionInfo" })
            call(device, name);
        // true and false pick the two storage areas, external and then internal, as
        // s4eDeviceInfoTest checks.
        call(device, "s4eDeviceGetFreeSpace", true);
        call(device, "s4eDeviceGetFreeSpace", false);
        call(device, "s4eDeviceGetManifestParamater", "HClicenseKey");

        Object ads = make("com.jalrorel.game.s4eCaramelAds");
        call(ads, "s4eCaramelAdsStart");
        // Idling runs the posted sdkReady and adLoaded, so the first Ready prints true. The second
        // prints false because the looper is not idled after Show.
        shadowOf(Looper.getMainLooper()).idle();
        call(ads, "s4eCaramelAdsReady");
        call(ads, "s4eCaramelAdsShow");
        call(ads, "s4eCaramelAdsReady");

        Object font = make("HCFont");
        // The checksum from HCFontGet is passed back as the uid, so activation runs on this app's
        // own value.
        Object uid = call(font, "HCFontGet");
        call(font, "HCFontActivate", "", uid);

        ScreenshotBridge.INSTANCE.setConfigScreenValue2(true);
        System.out.println("setConfigScreenValue2(true), isConfigScreenValue2 -> " + ScreenshotBridge.INSTANCE.isConfigScreenValue2());
        ScreenshotBridge.INSTANCE.addBannerInfo2("network", "dsp", "cid", "crid", "id", "nurl", "<html/>", 320, 50);
        System.out.println("addBannerInfo2(network, 320x50)");
        AdAdapter adapter = () -> new AdParams("banner-1");
        ScreenshotBridge.INSTANCE.takeAdScreenshot2(adapter);
        System.out.println("takeAdScreenshot2(banner-1)");
        ScreenshotBridge.INSTANCE.notifyClosed();
        System.out.println("notifyClosed()");
    }

    private static Object make(String className) throws Exception {
        // getDeclaredConstructor() needs a no-argument constructor, else it throws
        // NoSuchMethodException; setAccessible lets that constructor be non-public.
        java.lang.reflect.Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        // Matches on name and argument count only, over this class's own methods, so inherited
        // ones are not searched. With two overloads of equal count, the first one
        // getDeclaredMethods returns wins, in an order Java does not fix.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                // invoke unboxes wrapped arguments such as Boolean for primitive parameters; a
                // void method gives null, which is printed as null.
                Object result = method.invoke(target, args);
                System.out.println(target.getClass().getSimpleName() + "." + name + " -> " + result);
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
