// Stand-in for the consent SDK's internal helpers (sdk.internal.core.utils), which no registry
// serves here.
package sdk.internal.core.utils;

public final class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
