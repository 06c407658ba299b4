/*
 * Background writer that appends queued log entries to a file. run loops on its own thread: every
 * 500 ms it takes everything from the MessageQueue singleton and appends it to the file from
 * ApkCache.createReqResLogFile, so producers only push strings into MessageQueue. getInstance
 * builds one shared writer, and interrupt stops the loop and clears that instance so the next
 * getInstance creates a new writer.
 */
package com.fenvezo.union.util;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class LogWriter implements Runnable {

    private static LogWriter instance;
    private static Context context;


    public static SimpleDateFormat dateFormat;

    /**
     * Holds the batch taken from MessageQueue while it is being written, and is null between
     * batches.
     */
    private LinkedList<String> pending;


    private boolean stopped = false;

    public static boolean isActive() {
        return instance != null;
    }

    /**
     * The loop sees the flag only at its next check, and drainAll blocks while the queue is empty,
     * so the thread can keep waiting until one more message arrives.
     */
    public void interrupt() {
        this.stopped = true;
        instance = null;
    }


    public static LogWriter getInstance(Context context) {
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Old logs are cleared through ApkCache when the writer is created. Any failure there is
     * printed and does not stop construction.
     */
    private LogWriter(Context context) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        LogWriter.context = context;
        try {
            ApkCache.deleteOldLogs(LogWriter.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true when no batch is held, which is the state between writes.
     */
    public boolean isEmpty() {
        return this.pending == null || this.pending.size() == 0;
    }

    @Override
    public void run() {
        while (!this.stopped) {
            try {
                pause(500);
            } catch (Exception e) {

                e.printStackTrace();

            }
            // drainAll waits until at least one message exists, so the loop does not spin on an
            // empty queue.
            this.pending = MessageQueue.getInstance().drainAll();
            writeLogs(pending);
        }

    }


    private void writeLogs(LinkedList<String> queue) {
        if (queue == null || queue.size() == 0) return;
        File file = ApkCache.createReqResLogFile(context);
        FileOutputStream out = null;
        BufferedWriter mWriter = null;
        OutputStreamWriter osw = null;

        try {

            // The file is opened in append mode, so each batch adds to the file instead of
            // replacing it.
            out = new FileOutputStream(file, true);
            osw = new OutputStreamWriter(out);
            mWriter = new BufferedWriter(osw);

            // Each entry is followed by three CRLF pairs and flushed on its own, so entries
            // written before an IOException stay in the file.
            for (String s : queue) {
                mWriter.write(s);
                mWriter.write("\r\n");
                mWriter.write("\r\n");
                mWriter.write("\r\n");
                mWriter.flush();
            }


        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            try {


                // Closing the BufferedWriter also closes the OutputStreamWriter and
                // FileOutputStream beneath it.
                if (mWriter != null) mWriter.close();


            } catch (IOException e) {
                e.printStackTrace();
            }


            this.pending = null;
        }


    }

    private void pause(int duration) throws InterruptedException {

        Thread.sleep(duration);
    }


}
