package es.zaltaren.sdk.internal

import android.content.Context
import java.io.File

/**
 * The folder of the app's files where the SDK keeps what it downloads for positioning.
 */
class ZaltarenCache(context: Context) {
    @JvmField
    val directory = File(context.filesDir, "zaltaren")
}
