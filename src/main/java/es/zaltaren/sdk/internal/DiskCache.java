package es.zaltaren.sdk.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Keeps dashboard answers as files under a directory, one per key and dashboard URL
 * ({@code ZaltarenSdkUtils.buildCachePath}); an answer's age is its file's.
 */
public class DiskCache {

    public final File directory;

    public DiskCache(File directory) {
        this.directory = directory;
    }

    /**
     * The answer kept under the key, or null when there is none or it is older than maxAge ms.
     */
    public synchronized byte[] read(String key, long maxAge) {
        File file = file(key);
        if (!file.isFile() || System.currentTimeMillis() - file.lastModified() > maxAge) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Keeps the answer under the key; a failure to write only leaves it uncached.
     */
    public synchronized void write(String key, byte[] data) {
        File file = file(key);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            Logger.d("Cache write failed: " + e, "fetch_info");
        }
    }

    public synchronized void clear() {
        TileCache.clearDirectory(new File(directory, "cache"));
    }

    private File file(String key) {
        return new File(directory, ZaltarenSdkUtils.buildCachePath(key));
    }
}
