package es.zaltaren.sdk.internal

/**
 * The locations waiting for upload, oldest first, and the identifiers of those queued.
 */
class LocationDatabase {

    private val locations = ArrayList<StoredLocation>()
    private val identifiers = LinkedHashSet<String>()

    /**
     * The waiting locations newer than the given time, at most [limit], oldest first.
     */
    @Synchronized
    fun pendingSince(fromTime: Long, limit: Int): List<PendingUpdate> =
        locations.filter { it.timestamp > fromTime }.sortedBy { it.timestamp }.take(limit).map { PendingUpdate(it) }

    @Synchronized
    fun insert(stored: StoredLocation) {
        locations.add(stored)
        identifiers.add(stored.identifier)
    }

    @Synchronized
    fun delete(stored: List<StoredLocation>) {
        locations.removeAll(stored.toSet())
    }

    @Synchronized
    fun clearIdentifiers(ids: List<String>) {
        identifiers.removeAll(ids.toSet())
    }
}
