/*
 * Drains one logger's queue on the executor thread, passing each record to FileLogger.writeRecord
 * in arrival order. take blocks while the queue is empty.
 */
package app.log;

import java.util.concurrent.LinkedBlockingQueue;

public final class LogWriterTask implements Runnable {
    public volatile boolean running;
    public final FileLogger logger;
    public final LinkedBlockingQueue queue;

    public LogWriterTask(FileLogger logger) {
        this.logger = logger;
        queue = new LinkedBlockingQueue<LogRecord>();
    }

    @Override
    public final void run() {
        try {
            while (true) {
                LogRecord record = (LogRecord) queue.take();
                FileLogger.writeRecord(logger, record);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            synchronized (this) {
                running = false;
                return;
            }
        }
    }
}
