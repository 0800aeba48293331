/**
 * Licence SDK callback: tells the native game what the licence check came to.
 */
public class a implements Runnable {

    /**
     * Fixed at construction, so one instance reports the same outcome however often it runs.
     */
    private final int code;

    public a(int code) {
        this.code = code;
    }

    @Override
    public void run() {
        // Codes other than 0, 1 and 2 match no case, so run does nothing for them.
        switch (code) {
            case 0: // activated
                HCFont.Start(true);
                break;
            case 1: // refused
                HCFont.Start(false);
                break;
            case 2: // a message to show
                HCFont.ShowMessage();
                break;
        }
    }
}
