// Stand-in for the consent SDK's download state holder (sdk.internal.core), which no registry
// serves here: keeps the last download status the worker reports.
package sdk.internal.core;

import android.util.Log;

import com.lansano.otpublisherssdk.DownloadStatus;

public class DownloadStateManager {

    private static DownloadStateManager instance;

    public DownloadStatus downloadStatus;

    public static synchronized DownloadStateManager getInstance() {
        if (instance == null) {
            instance = new DownloadStateManager();
        }
        return instance;
    }

    public void logStatus(String prefix, DownloadStatus status) {
        Log.d("DownloadStateManager", prefix + status.getDownloadCompleteStatus() + ", "
                + status.getDownloadStatus() + ", " + status.getMessage());
    }
}
