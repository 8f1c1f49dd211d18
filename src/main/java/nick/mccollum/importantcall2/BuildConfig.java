package nick.mccollum.importantcall2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
