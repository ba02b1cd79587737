// Stand-in for the consent SDK's network helper (sdk.internal.core.network), which no registry
// serves here. getRetrofit(baseUrl).create(FileDownloadApi.class) gives a downloader over OkHttp;
// downloadImage / downloadFile save one URL into the cache directory and put url -> file path
// into the map. Both return true when the download FAILED, as the worker expects.
package sdk.internal.core.network;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkRequestHandler {

    /** Makes the download API for one base URL. */
    public static class ApiFactory {
        private final HttpUrl baseUrl;
        private final OkHttpClient client;

        ApiFactory(HttpUrl baseUrl, OkHttpClient client) {
            this.baseUrl = baseUrl;
            this.client = client;
        }

        @SuppressWarnings("unchecked")
        public <T> T create(Class<T> type) {
            if (type != FileDownloadApi.class) {
                throw new IllegalArgumentException("Unknown API " + type.getName());
            }
            return (T) (FileDownloadApi) url -> {
                HttpUrl target = HttpUrl.parse(url);
                if (target == null && baseUrl != null) {
                    target = baseUrl.resolve(url);
                }
                if (target == null) {
                    throw new IOException("Bad URL " + url);
                }
                try (Response response = client.newCall(new Request.Builder().url(target).build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + target);
                    }
                    return body.bytes();
                }
            };
        }
    }

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();

    public NetworkRequestHandler(Context context) {
        this.context = context;
    }

    public ApiFactory getRetrofit(String baseUrl) {
        return new ApiFactory(baseUrl == null ? null : HttpUrl.parse(baseUrl), client);
    }

    public boolean downloadImage(Map<String, String> downloaded, FileDownloadApi api, String url) {
        return save(downloaded, api, url);
    }

    public boolean downloadFile(Map<String, String> downloaded, FileDownloadApi api, String url) {
        return save(downloaded, api, url);
    }

    private boolean save(Map<String, String> downloaded, FileDownloadApi api, String url) {
        try {
            byte[] data = api.download(url);
            File dir = new File(context.getCacheDir(), "consent_downloads");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return true;
            }
            File file = File.createTempFile("download", ".tmp", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            downloaded.put(url, file.getAbsolutePath());
            return false;
        } catch (IOException e) {
            return true;
        }
    }
}
