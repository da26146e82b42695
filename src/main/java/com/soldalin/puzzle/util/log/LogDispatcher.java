/*
 * Routes logging to any number of LogNode instances. The static debug and error methods call
 * rootNode, which loops over the planted nodes. Each node's own log method reads its per-thread
 * tag and checks isLoggable. It then merges the message, format arguments and stack trace into one
 * string before calling the subclass's logMessage. plant adds nodes under a lock and republishes
 * an array snapshot, so logging calls iterate without locking.
 */
package com.soldalin.puzzle.util.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class LogDispatcher {

    /**
     * This fan-out node overrides both public entry points to forward to every planted node, so
     * its own log path never runs. The logMessage that throws is therefore unreachable.
     */
    private static final LogNode rootNode = new LogNode() {
        @Override
        public void debug(String message, Object... args) {
            // The volatile array is read once at the start of the loop, so a plant() on another
            // thread does not change this iteration.
            for (LogNode node : trees) {
                node.debug(message, args);
            }
        }

        @Override
        public void error(Throwable t) {
            for (LogNode node : trees) {
                node.error(t);
            }
        }

        @Override
        protected void logMessage(int priority, String tag, String message, Throwable t) {
            throw new AssertionError("Missing override for log method.");
        }
    };

    /**
     * A shared empty array lets trees start non-null, so loops run zero times before anything is
     * planted.
     */
    private static final LogNode[] emptyNodes = new LogNode[0];
    private static final List<LogNode> nodeList = new ArrayList<>();
    /**
     * trees is replaced with a new array on each plant and never changed in place. This is what
     * makes lock-free reading safe. nodeList stays the locked source for building the next array.
     */
    static volatile LogNode[] trees = emptyNodes;

    /**
     * 日志输出类
     */
    public static abstract class LogNode{
       /**
        * This is a one-shot tag for each thread. nextTag reads it and clears it, so a tag applies
        * only to the next log call made on the same thread.
        */
       final ThreadLocal<String> tag = new ThreadLocal<>();

        String nextTag() {
            String tag = this.tag.get();
            if (tag != null) {
                this.tag.remove();
            }
            return tag;
        }

        protected abstract void logMessage(int priority, String tag, String message, Throwable t);

        public void debug(String message, Object... args) {
            log(Log.DEBUG, null, message, args);
        }

        public void error(Throwable throwable) {
            log(Log.ERROR, throwable, null);
        }

        /** core log **/
        private void log(int priority, Throwable t, String message, Object... args) {
            String tag = nextTag();
            if (!isLoggable(tag, priority)) {
                return;
            }
            if (message != null && message.length() == 0) {
                message = null;
            }
            if (message == null) {
                if (t == null) {
                    return; // Swallow message if it's null and there's no throwable.
                }
                message = stackTraceString(t);
            } else {
                // Formatting happens only when args are supplied. A message that contains "%" but
                // has no args therefore passes through as written instead of failing in
                // String.format.
                if (args.length > 0) {
                    message = String.format(message, args);
                }
                if (t != null) {
                    message = message + "\n" + stackTraceString(t);
                }
            }

            logMessage(priority, tag, message, t);
        }

        /**
         * Return whether a message at {@code priority} or {@code tag} should be logged.
         *
         * @deprecated use {@link #isLoggable(String, int)} instead.
         */
        @Deprecated
        protected boolean isLoggable(int priority) {
            return true;
        }

        /**
         *  开关控制
         */
        protected boolean isLoggable(String tag, int priority) {
            // By default every tag and priority is logged. Subclasses filter by overriding this
            // method.
            return isLoggable(priority);
        }

        /**
         * printStackTrace writes into an in-memory buffer, which turns the full trace, including
         * causes, into a String that can be attached to the message.
         */
        private String stackTraceString(Throwable t) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
    }

    public static void debug(String message, Object... args) {
        rootNode.debug(message, args);
    }

    public static void error(Throwable t) {
        rootNode.error(t);
    }

    /**
     * Each plant copies the whole list into a new array. Planting the same node twice makes it
     * receive every message twice.
     */
    public static void plant(LogNode tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        // Planting rootNode would make it forward to itself, and every debug or error call would
        // recurse without end.
        if (tree == rootNode) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        synchronized (nodeList) {
            nodeList.add(tree);
            trees = nodeList.toArray(new LogNode[nodeList.size()]);
        }
    }
}
