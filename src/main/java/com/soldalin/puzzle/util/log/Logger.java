/*
 * Static sink that AndroidLogNode forwards to: tagged messages, error throwables and warning
 * throwables.
 */
package com.soldalin.puzzle.util.log;

public final class Logger {

    public static void log(int priority,String tag,String message){
    }

    public static void logError(Throwable err){
    }

    public static void logWarning(final Throwable t){
    }
}
