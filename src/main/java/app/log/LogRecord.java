/*
 * Holds one queued log entry (time in ms, level, tag, text) and the shared time pattern that
 * prints it.
 */
package app.log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogRecord {
    public static final SimpleDateFormat timeFormat
            = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA);
    public long timestamp;
    public int level;
    public String tag;
    public String message;
}
