package es.zaltaren.sdk.internal

/**
 * One upload step of a [LocationUploader]: the next batch of stored locations after the given
 * time goes to [LocationUploader.uploadLocations]; without a database the batch is empty.
 */
class UpdateRunnable(val uploader: LocationUploader, val fromTime: Long) : Runnable {
    override fun run() {
        val batch = uploader.database?.pendingSince(fromTime, BATCH_SIZE) ?: emptyList()
        uploader.uploadLocations(batch, fromTime)
    }

    companion object {
        const val BATCH_SIZE = 50
    }
}
