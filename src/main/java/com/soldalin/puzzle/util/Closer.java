package com.soldalin.puzzle.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without throwing.
 */
public class Closer {

    /**
     * Closes each non-null closeable in turn; a failing close is printed and the rest are still
     * closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as {@link #closeQuietly(Closeable...)}.
     */
    public static void closeAll(Closeable... closeables) {
        closeQuietly(closeables);
    }
}
