/*
 * Reads the app's first signing certificate into an int (HCFontGet) and passes the current
 * activity and a caller-given int to dh (HCFontActivate). Both methods take the activity from
 * LoaderActivity.m_Activity on each call, so that field must be set before either runs.
 */
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.jalrorel.sdk.m.android.dh;
import com.jalrorel.sdk.m.android.yi;
import com.ideaworks3d.marmalade.LoaderActivity;

public class HCFont {

    /**
     * Null until a method runs; each call replaces it.
     */
    private Activity activity = null;

    public static native void LogP(String message);

    public int HCFontGet() {
        this.activity = LoaderActivity.m_Activity;
        // Stays -1 if any step below throws, such as when the package has no signatures.
        int uid = -1;
        try {
            Signature[] sigs = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            byte[] sig = sigs[0].toByteArray();
            yi crc = new yi();
            crc.a(sig);
            uid = (int) crc.a();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return uid;
    }

    public void HCFontActivate(String optParam, int optParamUid) {
        this.activity = LoaderActivity.m_Activity;
        try {
            dh.a(true);
            dh.a(activity, optParamUid, new a(0), new a(1), new a(2));
        } catch (Throwable ex) {
            ex.printStackTrace();
            // Rethrown unchecked so callers see the failure, unlike HCFontGet, which only logs it
            // and returns -1.
            throw new RuntimeException(ex);
        }
    }

    public void HCFontPrepare(String HClicenseKey, String HClibPath, int HClibPathUid) {

    }

    public void HCFontNeedDialog(String HClibPath, int HClibPathUid) {

    }

    public static native void ShowMessage();
    public static native void Start(boolean run_game);

}
