package cz.zenrario.mobilewms;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
