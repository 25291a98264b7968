package es.zaltaren.sdk.internal

import java.io.File

/**
 * Run once at SDK start on the worker: makes the folder of the positioning engine's building
 * models ready, under the app's files.
 */
class DataSyncTask(val engineConfig: EngineConfig) : Runnable {
    override fun run() {
        File(SdkState.context.filesDir, "models").mkdirs()
    }
}
