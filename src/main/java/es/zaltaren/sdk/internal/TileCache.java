package es.zaltaren.sdk.internal;

import java.io.File;

/**
 * The map tiles kept on the device. {@link #STATE} guards their folders while a download is
 * unpacked into them or they are cleared.
 */
public final class TileCache {

    public static final Object STATE = new Object();

    private TileCache() {
    }

    /**
     * Deletes everything inside the directory, keeping the directory.
     */
    public static void clearDirectory(File directory) {
        synchronized (STATE) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        clearDirectory(file);
                    }
                    file.delete();
                }
            }
        }
    }
}
