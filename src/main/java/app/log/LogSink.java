/*
 * A single-method Java interface, so Kotlin callers may pass a lambda.
 */
package app.log;

/**
 * A destination of log lines (the day file of FileLogger).
 */
public interface LogSink {
    void log(int level, String message);
}
