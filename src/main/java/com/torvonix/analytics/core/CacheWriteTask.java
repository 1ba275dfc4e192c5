/*
 * Writes one JSON record per call into a named cache file, under Config.lock so appends and
 * rewrites on different threads don't interleave. run appends the record it was built with, and
 * ErrorCacheTask reuses append. ReportTask reads a file without the lock, posts the records in
 * order, then calls remove with the count it sent. remove rereads the file under the lock before
 * rewriting it, so records appended after ReportTask's read are kept.
 */
package com.torvonix.analytics.core;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Appends one record to a cache file in the app's files dir. A cache file holds one JSON record a
 * line, oldest first; ReportTask sends and removes them.
 */
public final class CacheWriteTask implements Runnable {
    private final Context context;
    private final JSONObject record;
    /**
     * Cache file name; ReportTask uses "zda_agent_cached" and "zda_error_cached".
     */
    private final String name;

    public CacheWriteTask(Context context, JSONObject record, String name) {
        this.context = context;
        this.record = record;
        this.name = name;
    }

    @Override
    public final void run() {
        append(context, name, record);
    }

    static void append(Context context, String name, JSONObject record) {
        synchronized (Config.lock) {
            OutputStream out = null;
            try {
                // MODE_APPEND creates the file when it is absent and otherwise writes after the
                // existing records.
                out = context.openFileOutput(name, Context.MODE_APPEND);
                // JSONObject.toString without indenting gives a single line, because JSON escapes
                // newlines inside strings, so the added "\n" ends exactly this record.
                out.write((record.toString() + "\n").getBytes("UTF-8"));
            } catch (IOException e) {
                // A failed write drops the record; it is not retried.
                if (Config.debug)
                    Log.e("ZdaAgent", "cache write failed: " + name, e);
            } finally {
                close(out);
            }
        }
    }

    /**
     * The records of a cache file, oldest first; none when it does not exist.
     */
    static List<String> read(Context context, String name) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            // read takes no lock itself; remove calls it inside its own synchronized block.
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(name), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped here, so they are never posted and never counted toward
                // remove's count, which also relies on read.
                if (line.length() > 0)
                    lines.add(line);
            }
        } catch (FileNotFoundException e) {
            // nothing cached
        } catch (IOException e) {
            // Any other read error returns the records read up to that point.
            if (Config.debug)
                Log.e("ZdaAgent", "cache read failed: " + name, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    /**
     * Drops the first count records, which have been sent; records added meanwhile stay.
     */
    static void remove(Context context, String name, int count) {
        synchronized (Config.lock) {
            List<String> lines = read(context, name);
            // Example: with 5 records, a count of 5 or more deletes the file, and a count of 2
            // rewrites the file with records 3 to 5.
            if (count >= lines.size()) {
                context.deleteFile(name);
                return;
            }
            StringBuilder rest = new StringBuilder();
            for (int i = count; i < lines.size(); i++) {
                rest.append(lines.get(i)).append('\n');
            }
            OutputStream out = null;
            try {
                // MODE_PRIVATE truncates the file, so it ends up holding only the records that
                // were not sent.
                out = context.openFileOutput(name, Context.MODE_PRIVATE);
                out.write(rest.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                if (Config.debug)
                    Log.e("ZdaAgent", "cache rewrite failed: " + name, e);
            } finally {
                close(out);
            }
        }
    }

    /**
     * Close errors are printed, not thrown, so they never escape the callers' finally blocks.
     */
    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
