// Stand-in for the AWS Kinesis recorder (com.amazonaws.mobileconnectors.kinesis), which no registry
// serves here. saveRecord keeps each record in memory; submitAllRecords()
// sends nothing and leaves the records counted as pending.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KinesisRecorder {

    private final List<byte[]> records = new ArrayList<>();
    private final List<String> streams = new ArrayList<>();
    private int submitRequests;

    public KinesisRecorder(File directory, Regions region, CognitoCachingCredentialsProvider credentials,
            KinesisRecorderConfig config) {
    }

    public synchronized void saveRecord(byte[] data, String streamName) {
        records.add(data.clone());
        streams.add(streamName);
    }

    /** Submits all records: no service here, so nothing leaves the device. */
    public synchronized void submitAllRecords() {
        submitRequests++;
    }

    public synchronized int getPendingRecords() {
        return records.size();
    }

    public synchronized int getSubmitRequests() {
        return submitRequests;
    }
}
