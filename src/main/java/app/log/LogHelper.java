/*
 * Turns exceptions and argument lists into text and hands that text to every sink in
 * ActionHolder.instance.sinks. Each sink must be a FileLogger because it is cast to one.
 * logThrowable trims the stack trace to at most five frames and logs at level 6. logAt joins its
 * arguments and logs at the level it is given.
 */
package app.log;

import app.dispatch.ActionHolder;

import java.util.ArrayList;

public abstract class LogHelper {

    public static final String packagePrefix;

    static {
        String tempName = LogHelper.class.getName();
        // Keeps the package name with its trailing dot, e.g. "app.log." from "app.log.LogHelper".
        packagePrefix = tempName.substring(0, tempName.lastIndexOf(46) + 1);
    }

    public static void logThrowable(Throwable throwable) {
        StringBuilder output = new StringBuilder();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int index;
        // Scans from the outermost frame inward and stops at the first frame in this package, so
        // index ends one past it and only that frame's callers are kept. If that frame is the
        // outermost one, nothing is kept and "null" is logged.
        for(index = stackTrace.length - 1; index >= 0; --index) {
            String className = stackTrace[index].getClassName();
            if (packagePrefix != null && className.startsWith(packagePrefix)) {
                ++index;
                break;
            }
        }
        // no frame of this package found: keep the whole trace
        if (index < 0) {
            index = 0;
        }

        StackTraceElement[] callerFrames = new StackTraceElement[stackTrace.length - index];
        System.arraycopy(stackTrace, index, callerFrames, 0, callerFrames.length);
        StackTraceElement[] frames = new StackTraceElement[Math.min(5, callerFrames.length)];
        System.arraycopy(callerFrames, 0, frames, 0, frames.length);
        StringBuilder exceptionBuilder = new StringBuilder(128);
        int frameIndex;
        String exception;
        // Three frames print a "stackTrace:" header and then one line per frame marked ├, with the
        // last line marked └ and no trailing newline. A single frame gets only a ─ mark and no
        // header.
        if (frames.length == 0) {
            exception = null;
        } else if (frames.length == 1) {
            exception = "\t\u2500 " + frames[0].toString();
        } else {
            frameIndex = 0;

            for(int count = frames.length; frameIndex < count; ++frameIndex) {
                if (frameIndex == 0) {
                    exceptionBuilder.append("stackTrace:  \n");
                }

                if (frameIndex != count - 1) {
                    exceptionBuilder.append("\t\u251c ");
                    exceptionBuilder.append(frames[frameIndex].toString());
                    exceptionBuilder.append("\n");
                } else {
                    exceptionBuilder.append("\t\u2514 ");
                    exceptionBuilder.append(frames[frameIndex].toString());
                }
            }

            exception = exceptionBuilder.toString();
        }

        output.append(exception).append("\n");
        ArrayList sinks = ActionHolder.instance.sinks;
        if (sinks != null) {
            for (LogSink sink : (ArrayList<LogSink>) sinks) {
                FileLogger logSink = (FileLogger) sink;
                logSink.log(6, output.toString());
            }
        }
    }

    public static void log(Object... args) {
        logAt(6, args);
    }

    public static void logAt(int level, Object... args) {
        StringBuilder output = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        // Every argument must be non-null because toString is called on it. For example, ("a", 1)
        // joins to "a;1", no arguments give an empty string, and each backslash-quote pair becomes
        // a plain quote.
        for (Object arg : args) {
            builder.append(arg.toString()).append(";");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        String joined = builder.toString();
        if (joined != null) {
            joined = joined.replace("\\\"", "\"");
        }
        output.append(joined);

        ArrayList sinks = ActionHolder.instance.sinks;
        if (sinks != null) {
            for (LogSink sink : (ArrayList<LogSink>) sinks) {
                FileLogger logSink = (FileLogger) sink;
                logSink.log(level, output.toString());
            }
        }
    }
}
