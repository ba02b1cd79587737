/*
 * Sends usage report strings to a Kinesis stream through the AWS KinesisRecorder, which holds
 * records in a cache folder under the app's files until they are submitted, using Cognito
 * credentials. The constructor prepares the folder, the credentials and the recorder, partitioning
 * records by the given ID. enqueue adds a report to the queue and, when no sender is counted as
 * active, starts a thread that drains it.
 */
package com.cymevo.jpegmini;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorderConfig;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reports usage records to a Kinesis stream.
 *
 * Reports are queued and submitted from a background thread.
 */
public class UsageReporter {


    private static final String STREAM_NAME = LicenseConfig.KINESIS_STREAM;


    private static final String IDENTITY_POOL_ID = LicenseConfig.IDENTITY_POOL_ID;

    private KinesisRecorder recorder;

    private Queue<String> pendingReports = new ConcurrentLinkedQueue<String>();

    private AtomicInteger activeSenders = new AtomicInteger(0);


    /**
     * Any setup failure is only logged. recorder then stays null, and each later submission fails
     * inside the sender's catch and is logged there.
     */
    public UsageReporter(Context context, String cymevoId) {

        try {
            if (JpegMiniLog.debugLogging) JpegMiniLog.logDebug("Starting Kinesis reporter");

            String cacheFolder = LicenseConfig.kinesisCacheDirectory(context);

            File cachedir = new File(cacheFolder);
            if (!cachedir.exists()) {

                if (JpegMiniLog.verboseLogging)
                    JpegMiniLog.logVerbose("Creating kinesis cache folder");

                if (!cachedir.mkdirs()) {
                    if (JpegMiniLog.warningLogging)
                        JpegMiniLog.logWarning("Failed to create kinesis cache folder. Reporting may not work");
                }
            }


            if (JpegMiniLog.verboseLogging)
                JpegMiniLog.logVerbose("Creating kinesis credentials provider");

            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    context, /* get the context for the application */
                    IDENTITY_POOL_ID, /* Identity Pool ID */
                    Regions.US_EAST_1 /* Region for the identity pool */);


            KinesisRecorderConfig config = new KinesisRecorderConfig();
            // Records are partitioned by the caller's ID, so all records from one installation
            // share a partition key.
            config.withPartitionKey(cymevoId);

            recorder = new KinesisRecorder(new File(cacheFolder),
                    Regions.US_EAST_1,
                    credentialsProvider,
                    config);

            if (JpegMiniLog.verboseLogging) JpegMiniLog.logVerbose("Created kinesis reporter");

        } catch (Exception e) {

            if (JpegMiniLog.errorLogging)
                JpegMiniLog.logError("Failed creating kinesis reporter: " + e.getMessage());

        }
    }

    public void enqueue(final String item) {

        pendingReports.add(item);

        // The sender thread raises the counter itself once it runs, so this check stops new
        // threads only while a sender is draining. Reports added during draining are picked up by
        // the running loop.
        if (activeSenders.get() == 0) {
            class SenderTask implements Runnable {
                public void run() {
                    activeSenders.incrementAndGet();

                    while (!pendingReports.isEmpty()) {
                        String report = pendingReports.poll();

                        try {
                            if (JpegMiniLog.verboseLogging)
                                JpegMiniLog.logVerbose("submitting kinesis report");

                            // Newlines become '|' so that each report is a single line. Each
                            // record is submitted right after it is saved rather than in batches.
                            recorder.saveRecord(report.replace('\n','|').getBytes(), STREAM_NAME);
                            recorder.submitAllRecords();
                        } catch (Exception e) {
                            if (JpegMiniLog.errorLogging)
                                JpegMiniLog.logError("Failed submitting usage: " + e.getMessage());
                        }
                    }

                    activeSenders.decrementAndGet();
                }
            }

            new Thread(new SenderTask()).start();
        }
    }
}
