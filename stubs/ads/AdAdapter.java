// Stand-in for the ad mediation code's adapter type; that code hands its adapters to ScreenshotBridge.
package ads;

public interface AdAdapter {
	AdParams adParams();
}
