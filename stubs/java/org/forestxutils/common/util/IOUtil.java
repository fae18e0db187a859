/*
 * Stand-in for the IO helper org.forestxutils.common.util.IOUtil, written for this project.
 */
package org.forestxutils.common.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /**
     * Closes the stream or reader, ignoring null and any error while closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
