// Stand-in for the AWS Kinesis recorder's settings (com.amazonaws.mobileconnectors.kinesis), which
// no registry serves here. The caller sets the partition key through the minified name g.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

public class KinesisRecorderConfig {

    private String partitionKey;

    /** Sets the partition key. */
    public KinesisRecorderConfig g(String key) {
        partitionKey = key;
        return this;
    }

    public String getPartitionKey() {
        return partitionKey;
    }
}
