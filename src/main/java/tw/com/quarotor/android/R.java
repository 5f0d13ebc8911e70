package tw.com.quarotor.android;

public final class R {
    private R() {
    }
}
