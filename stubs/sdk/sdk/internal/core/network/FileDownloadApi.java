// Stand-in for the consent SDK's file download call (sdk.internal.core.network), which no
// registry serves here: fetches one URL (absolute, or relative to the base URL) as bytes.
package sdk.internal.core.network;

import java.io.IOException;

public interface FileDownloadApi {
    byte[] download(String url) throws IOException;
}
