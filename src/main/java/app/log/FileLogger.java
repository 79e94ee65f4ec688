/*
 * Writes log entries to dated text files in one directory through a background queue. log builds a
 * LogRecord, starts the logger's LogWriterTask on the shared single-thread executor when it isn't
 * running, and puts the record on the task's queue. The task then calls writeRecord for each
 * record on that thread. writeRecord keeps the open writer and the current file name in the
 * LogFileState, and picks a file named after the day when none is set. The constructor can first
 * delete old files from the directory.
 */
package app.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileLogger implements LogSink {
    public static FileLogger instance;
    /**
     * One thread is shared by every FileLogger, so records are written one at a time in the order
     * they are taken from the queues.
     */
    public static final ExecutorService executor;
    public final String directory;
    public final LogFileState fileState;
    public volatile LogWriterTask worker;

    static {
        executor = Executors.newSingleThreadExecutor();
    }

    public FileLogger(String directory, long expiredMs) {
        this.directory = directory;
        this.fileState = new LogFileState(this);
        this.worker = new LogWriterTask(this);
        // A non-positive expiredMs skips cleanup. Otherwise each entry in the directory last
        // modified more than expiredMs ago is deleted. listFiles returns null when the directory
        // is missing, and then nothing is deleted.
        if (expiredMs > 0) {
            long now = System.currentTimeMillis();
            File dir = new File(directory);
            File[] files = dir.listFiles();
            if (files != null) {
                int i = 0;

                File file;
                long diff;
                for(int count = files.length; i < count; ++i) {
                    file = files[i];
                    diff = now - file.lastModified();
                    if (diff > expiredMs) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static void writeRecord(FileLogger logger, LogRecord record) {
        File file;
        LogFileState state= logger.fileState;
        // When no file is chosen, any open writer is closed and the state is cleared. Then a
        // writer is opened for today's name, "yyyy-MM-dd.txt" in the default time zone. If
        // openWriter reports failure, the record is dropped.
        if (state.target == null) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            dateFormat.setTimeZone(TimeZone.getDefault());

            long nowms = System.currentTimeMillis();
            String cur = dateFormat.format(new Date(nowms)) + ".txt";
            BufferedWriter writer = (BufferedWriter) state.helper;
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    state.helper = null;
                    state.target = null;
                    state.store = null;
                }
            }
            if (!state.openWriter(cur)) {
                return;
            }
        }

        String base = logger.directory + File.separator + state.target;
        file = new File(base);
        // Reopens the same name when the file no longer exists on disk.
        if (!file.exists()){
            state.openWriter((String) state.target);
        }
        StringBuilder logMessage = new StringBuilder();
        logMessage.append(LogRecord.timeFormat.format(record.timestamp));
        logMessage.append('|');
        logMessage.append(record.level);
        logMessage.append('|');
        logMessage.append(record.tag);
        logMessage.append('|');
        logMessage.append(':');
        // The record becomes a header line "<time>|<level>|<tag>|:" with the message on the next
        // line, e.g. "...|6|HiLog|:" and then the text. Flushing after each record hands it to the
        // file without waiting for more records.
        String logStr = logMessage.toString();
        String loggerStr = logStr + "\n" + record.message;
        try {
            ((BufferedWriter) state.helper).write(loggerStr);
            ((BufferedWriter) state.helper).newLine();
            ((BufferedWriter) state.helper).flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void log(int level, String message) {
        long now = System.currentTimeMillis();
        boolean running;
        LogWriterTask worker = this.worker;
        // running is read and set under the task's lock, the same lock the task holds when it
        // clears the flag on exit, so a stopped task gets submitted again.
        synchronized(worker) {
            running = worker.running;
        }
        if (!running) {
            LogWriterTask instance = this.worker;
            synchronized(instance) {
                executor.execute(instance);
                instance.running = true;
            }
        }

        LogWriterTask instance = this.worker;
        LogRecord log = new LogRecord();
        log.timestamp = now;
        log.level = level;
        log.tag = "HiLog";
        log.message = message;
        try {
            instance.queue.put(log);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
