/*
 * An immutable holder for one decoded answer; toString leaves out the timestamp.
 */
package com.kwai.chat.kwailink.probe.dns;

/**
 * One answer record: its value as text, type, time to live (s) and when it was received (ms).
 */
public class Record {
    public final String value;
    public final int recordType;
    public final int ttl;
    /**
     * Wall-clock ms taken once per reply at parse time, so all records of one reply share it.
     */
    public final long timestamp;

    public Record(String value, int recordType, int ttl, long timestamp) {
        this.value = value;
        this.recordType = recordType;
        this.ttl = ttl;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "Record{" + value + ", type=" + recordType + ", ttl=" + ttl + '}';
    }
}
