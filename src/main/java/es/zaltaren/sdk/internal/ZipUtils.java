/*
 * Static helpers for zip archives. unzipFile and unzipToList extract every entry under a target
 * directory and reject any entry whose canonical path leaves it; zipFiles writes files into one
 * archive under their bare names. unzipFile reports success as a boolean, while unzipToList
 * returns the absolute paths of the entries it reached and only prints errors.
 */
package es.zaltaren.sdk.internal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static boolean unzipFile(String zipFile, String targetDirectory) {
        BufferedOutputStream dest = null;
        FileOutputStream fos = null;
        // Try-with-resources closes the archive streams; dest and fos hold only the latest entry's
        // output, which finally closes if an exception cuts a copy short.
        try (FileInputStream fis = new FileInputStream(zipFile);
             ZipInputStream zis = new ZipInputStream(fis)) {
            // Reads go through this buffer over zis, and ZipInputStream returns -1 at each entry's
            // end, so the copy loop stops per entry and getNextEntry moves on.
            BufferedInputStream bis = new BufferedInputStream(zis);
            int BUFFER = 64 * 1024; // 64KB buffer
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, entry.getName());

                String canonicalPath = new File(targetDirectory).getCanonicalPath();
                // Adding the separator to both sides stops a sibling from passing as a child: with
                // target /data/out, an entry resolving to /data/outside/x fails because
                // "/data/outside/x/" doesn't start with "/data/out/", and an entry like ../x fails
                // in the same way.
                if (!(file.getCanonicalPath() + File.separator).startsWith(canonicalPath + File.separator)) {
                    // The catch below takes this exception, so extraction stops and the method
                    // returns false, while files written from earlier entries stay on disk.
                    throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
                }

                if (entry.isDirectory()) {
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }
                } else {
                    file.getParentFile().mkdirs();
                    fos = new FileOutputStream(file);
                    dest = new BufferedOutputStream(fos);
                    byte[] buffer = new byte[BUFFER];
                    int count;
                    while ((count = bis.read(buffer)) != -1) {
                        dest.write(buffer, 0, count);
                    }
                    dest.flush();
                    zis.closeEntry();
                    fos.close();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (dest != null) {
                    dest.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void zipFiles(File[] files, File zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile)));
        try {
            byte data[] = new byte[8192]; // 8KB buffer
            // Each entry is named by file.getName() alone, so folder structure is dropped, and two
            // files with the same name would give duplicate entries, which ZipOutputStream rejects
            // with a ZipException.
            for (File file : files) {
                FileInputStream fi = new FileInputStream(file);
                BufferedInputStream origin = new BufferedInputStream(fi, 8192); // 8KB buffer
                try {
                    ZipEntry entry = new ZipEntry(file.getName());
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, 8192)) != -1) { // 8KB buffer
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        } finally {
            // The archive is closed and finished even when a file fails to read, and the exception
            // still propagates to the caller.
            out.close();
        }
    }
    
    public static List<String> unzipToList(final String zipPath, final String targetDirectory) {

        List<String> returnList = new ArrayList<>();

        byte [] inbuffer = new byte[1024];
        Logger.log("Thread unZipIt: " + Thread.currentThread().getName(),"thread_info");

        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            // Create initial folder if not exist
            File folder = new File(targetDirectory);
            if (!folder.exists()) {
                folder.mkdir();
            }

            // Reading File from zip
            zis =
                    new ZipInputStream(
                            new BufferedInputStream(
                                    new FileInputStream(zipPath)));
            ZipEntry ze;
            int bytesIn;
            while ((ze = zis.getNextEntry()) != null) {
                final String fileName = ze.getName();
                File newFile = new File(targetDirectory, fileName);
                final String canonicalPath = newFile.getCanonicalPath();
                final String destinationDirectoryCanonicalPath = new File(targetDirectory).getCanonicalPath();
                // This is the same canonical-prefix check as in unzipFile; the SecurityException
                // is caught below and stops extraction.
                if (!(canonicalPath + File.separator).startsWith(destinationDirectoryCanonicalPath + File.separator)) {
                    throw new SecurityException();
                }
                newFile.getAbsolutePath();
                // Paths are recorded before writing, and directories are listed as well as files,
                // so the list may name an entry whose write then failed.
                returnList.add(newFile.getAbsolutePath());
                if (ze.isDirectory()) {
                    newFile.mkdirs();
                    continue;
                }
                new File(newFile.getParent()).mkdirs();
                fos = new FileOutputStream(newFile);
                while ((bytesIn = zis.read(inbuffer)) > 0) {
                    fos.write(inbuffer, 0, bytesIn);
                }
                fos.close();
            }

            zis.closeEntry();
            zis.close();
        }
        catch(IOException | SecurityException ex){
            // Errors are only printed, so the caller gets the paths gathered so far with no error
            // signal.
            ex.printStackTrace();
        }
        finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return returnList;
    }

}
