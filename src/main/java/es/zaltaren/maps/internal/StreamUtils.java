package es.zaltaren.maps.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {


    /**
     * Loads contents from an InputStream.
     *
     * @param is InputStream
     * @return contents
     */
    public String readStream(InputStream is) {
        // A null stream yields an empty string.
        String content = "";

        char[] tmp = new char[4096];
        StringBuilder stringBuilder = new StringBuilder();
        // The reader decodes with the platform default charset.
        InputStreamReader isr = null;

        if (is != null) {
            try {
                isr = new InputStreamReader(is);
                int numberRead;
                // A read error is rethrown as an unchecked exception, so partial text is never
                // returned. The stream is closed through the reader in every case.
                while ((numberRead = isr.read(tmp)) > 0) {
                    stringBuilder.append(tmp, 0, numberRead);
                }
            } catch (IOException e) {
                //we couldn't read
                throw new RuntimeException(e);
            } finally {

                try {
                    if (isr != null) {
                        isr.close();
                    }
                } catch (IOException e) {
                  //we couldn't close
                }
            }
        }
        content = stringBuilder.toString();
        return content;
    }
}
