package com.cymevo.jpegmini;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Configuration parameters for the license management.
 */
public class LicenseConfig {

    /**
     * whether to connect to the staging license host
     */
    private static final Boolean USE_STAGING =
            false;

    /**
     * License server host.
     */
    private static final String LICENSE_HOST =
            USE_STAGING ? "staging.lic.license-host.example" : "lic.license-host.example";

    /**
     * License store name.
     */
    private static final String LICENSE_STORE_NAME =
            "yarls_licenses";

    /**
     * S3 bucket for license files in us-west-2.
     */
    private static final String US_WEST_BUCKET =
            "license-bucket-us-west-2";

    /**
     * S3 bucket for PRD license files.
     */
    private static final String PRD_BUCKET =
            "license-bucket-prd";

    /**
     * S3 bucket for PRD license files.
     */
    private static final String PRD_US_WEST_BUCKET =
            "license-bucket-prd-us-west-2";

    /**
     * S3 bucket for license files.
     */
    private static final String LICENSE_BUCKET = PRD_BUCKET;

    /**
     * S3 bucket for license files.
     */
    private static final String LICENSE_BUCKET_US_WEST = PRD_US_WEST_BUCKET;

    /**
     * Connect timeout in milliseconds for license http connection
     */
    public static final int CONNECT_TIMEOUT_MS = 3000;

    /**
     * Read timeout in milliseconds for license http connection
     */
    public static final int READ_TIMEOUT_MS = 3000;

    /**
     * DNS resolution timeout in milliseconds for lic host
     */
    public static final int DNS_TIMEOUT_MS = 2000;

    /**
     * age at which we even try to refresh the cache
     */
    public static final int MAX_CACHE_AGE_MS = 24 * 60 * 60 * 1000;

    /**
     * refresh interval
     */
    public static final int REFRESH_INTERVAL_MS = 6 * 60 * 60 * 1000;

    /**
     * we will post kinesis data samples into this stream
     */
    public static final String KINESIS_STREAM = "jpegmini-usage";

    /**
     * identity pool for kinesis access identification
     */
    public static final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";

    /**
     * local cache directory for license files
     */
    public static String cacheDirectory(Context context){
        return context.getFilesDir().toString() + "/" + "." + "jpegmini";
    }

    public static String kinesisCacheDirectory(Context context){
        return cacheDirectory(context) + "/" + "kinesis";
    }


    /**
     * Setting that points the license host and the S3 host at another address (such as a server
     * on this machine); both are asked under it. Unset, the hosts above are asked.
     */
    public static final String LICENSE_URL_PROPERTY = "branetec.jpegmini.license.url";

    /**
     * S3 host/endpoint.
     */
    public static URL s3LicenseUrl(String licenseId) throws MalformedURLException {
        String host = System.getProperty(LICENSE_URL_PROPERTY, "https://s3.us-east-1.amazonaws.com") + "/" + LICENSE_BUCKET;
        String path = "lic" + "/" + licenseId + "/" + licenseId + ".lic";
        return new URL(host + "/" + path);
    }

    public static URL hostLicenseUrl(String licenseId) throws MalformedURLException {
        String host = System.getProperty(LICENSE_URL_PROPERTY, "https://" + LICENSE_HOST);
        String path = "lic" + "/" + licenseId + "/" + licenseId + ".lic";
        return new URL(host + "/" + path);
    }


    public static String licenseFile(Context context, String licenseId) {
        return cacheDirectory(context) + "/" + licenseId + ".lic";
    }
}
