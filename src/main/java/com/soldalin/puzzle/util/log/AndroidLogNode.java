/*
 * A log node that drops VERBOSE and DEBUG messages and sends every other priority's formatted
 * message to Logger.log. For ERROR and WARN it also forwards an attached throwable to logError or
 * logWarning.
 */
package com.soldalin.puzzle.util.log;

import android.util.Log;

public class AndroidLogNode extends LogDispatcher.LogNode {

    @Override
    protected void logMessage(int priority, String tag, String message, Throwable t) {
        if (priority != Log.VERBOSE && priority != Log.DEBUG) {
            Logger.log(priority, tag, message);
            if (t != null) {
                if (priority == Log.ERROR) {
                    Logger.logError(t);
                } else if (priority == Log.WARN) {
                    Logger.logWarning(t);
                }
            }
        }
    }
}
