// Stand-in for the AWS Kinesis recorder's settings (com.amazonaws.mobileconnectors.kinesis), which
// no registry serves here. It keeps the partition key the caller sets.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

public class KinesisRecorderConfig {

    private String partitionKey;

    /** Sets the partition key. */
    public KinesisRecorderConfig withPartitionKey(String key) {
        partitionKey = key;
        return this;
    }

    public String getPartitionKey() {
        return partitionKey;
    }
}
