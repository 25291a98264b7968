package es.zaltaren.sdk.internal;

/**
 * A record to upload, named in the upload's query by the beacon it was taken at (its primary
 * beacon's key) or, when no beacon was seen, by its own id (the fallback).
 */
public interface ScanRecord {

    Entry entry();

    /**
     * What names a record: the primary beacon, or null, and the fallback.
     */
    final class Entry {
        public final Primary primary;
        public final Fallback fallback;

        public Entry(Primary primary, Fallback fallback) {
            this.primary = primary;
            this.fallback = fallback;
        }
    }

    /**
     * The strongest beacon seen, by its key ({@code ZaltarenSdkUtils.beaconKey}).
     */
    final class Primary {
        public final String key;

        public Primary(String key) {
            this.key = key;
        }
    }

    /**
     * The record's own id.
     */
    final class Fallback {
        public final String id;

        public Fallback(String id) {
            this.id = id;
        }
    }
}
