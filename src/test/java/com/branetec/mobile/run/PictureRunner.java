package com.branetec.mobile.run;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Robolectric's runner, in its native graphics mode (real pixels, so a picture can be saved) on
 * the machines that Robolectric ships a native runtime for (Linux x86-64, macOS); elsewhere, Linux
 * on Arm for one, the default mode, which draws nothing.
 */
public class PictureRunner extends RobolectricTestRunner {

    static {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
        boolean shipped = os.contains("mac") || (os.contains("linux") && (arch.equals("amd64") || arch.equals("x86_64")));
        if (shipped && System.getProperty("robolectric.graphicsMode") == null) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
    }

    public PictureRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** True when this run draws real pixels. */
    public static boolean drawsPictures() {
        return "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
    }
}
