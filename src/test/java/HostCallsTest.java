/*
 * Robolectric tests for the classes that the native game and ad code call: s4eCaramelAds
 * readiness, the HCFont certificate checksum and licence outcome, the a callbacks, and
 * ScreenshotBridge. Each test gets a freshly set up LoaderActivity. Results that only reach the
 * log are read back through ShadowLog by tag: NativeHost for the native game and AdScreenshoter
 * for screenshots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.jalrorel.game.s4eCaramelAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import ads.AdParams;
import screenshot.bridge.ScreenshotBridge;

@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {

    private LoaderActivity activity;

    @Before
    public void start() {
        // setup() runs onCreate, which stores this activity in LoaderActivity.m_Activity, where
        // the classes under test find it.
        activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
    }

    @Test
    public void adIsReadyOnlyOnceLoadedAndCachedAgainAfterShow() {
        s4eCaramelAds ads = new s4eCaramelAds();
        assertFalse(ads.s4eCaramelAdsReady());
        ads.s4eCaramelAdsShow();
        assertFalse(ads.s4eCaramelAdsReady());

        ads.s4eCaramelAdsStart();
        assertFalse(ads.s4eCaramelAdsReady());
        // Readiness only comes once the main looper runs the queued work, so readiness just after
        // start is still false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.s4eCaramelAdsReady());

        // Showing drops readiness until the looper is idled again, so s4eCaramelAds is expected to
        // cache a new ad once the shown one closes.
        ads.s4eCaramelAdsShow();
        assertFalse(ads.s4eCaramelAdsReady());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.s4eCaramelAdsReady());
    }

    @Test
    public void fontGetIsTheCertificateCrc() {
        // With no signatures set on the package, the checksum is -1.
        assertEquals(-1, new HCFont().HCFontGet());

        byte[] cert = { 9, 8, 7, 6, 5, 4 };
        // The expected value is the CRC32 of the signature bytes cut to int, so a checksum of 2^31
        // or more comes back negative.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] { new Signature(cert) };
        CRC32 crc = new CRC32();
        crc.update(cert);
        assertEquals((int) crc.getValue(), new HCFont().HCFontGet());
    }

    @Test
    public void refusedLicenceTellsTheGameNotToStart() {
        ShadowLog.clear();
        // dh.a always runs its refused runnable, so only Start(false) is logged, whatever key and
        // uid are passed.
        new HCFont().HCFontActivate("", 1234);
        assertEquals(List.of("Start(false)"), logLines("NativeHost"));
    }

    @Test
    public void licenceCallbacksReachTheNativeGame() {
        ShadowLog.clear();
        new a(0).run();
        new a(1).run();
        new a(2).run();
        assertEquals(List.of("Start(true)", "Start(false)", "ShowMessage()"), logLines("NativeHost"));
    }

    @Test
    public void screenshotSwitchBannerAndClose() {
        ScreenshotBridge.INSTANCE.setConfigScreenValue2(false);
        assertFalse(ScreenshotBridge.INSTANCE.isConfigScreenValue2());
        ScreenshotBridge.INSTANCE.setConfigScreenValue2(true);
        assertTrue(ScreenshotBridge.INSTANCE.isConfigScreenValue2());

        ShadowLog.clear();
        // AdScreenshoter keeps only the network, width and height, so nulls for the other fields
        // change nothing.
        ScreenshotBridge.INSTANCE.addBannerInfo2("net", null, null, null, null, null, "<html/>", 320, 50);
        ScreenshotBridge.INSTANCE.takeAdScreenshot2(() -> new AdParams("tag-1"));
        // notifyClosed is expected to drop the banner, so the tag-2 shot logs no banner.
        ScreenshotBridge.INSTANCE.notifyClosed();
        ScreenshotBridge.INSTANCE.takeAdScreenshot2(() -> new AdParams("tag-2"));
        assertEquals(List.of("screenshot tag-1: net 320x50", "screenshot tag-2: no banner"), logLines("AdScreenshoter"));
    }

    /**
     * Collects the message texts logged under the tag, in the order they were written.
     */
    private static List<String> logLines(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            lines.add(item.msg);
        return lines;
    }
}
