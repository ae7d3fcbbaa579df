/*
 * Copies the app's m2w.db database file from its private databases folder to name + ".db" at the
 * root of external storage. The copy runs only when external storage can be written and the source
 * file exists, and any exception is caught here, so the caller gets no result.
 */
package com.norlatra.utils;

import android.os.Environment;

import com.norlatra.Mail2WorldApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class PullDB {

    public static void pullDb(String name) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "/data/data/"
                                       + Mail2WorldApplication.getAppContext().getPackageName()
                                       + "/databases/m2w.db";
                String backupDBPath = name + ".db";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // transferFrom copies src.size() bytes starting at position 0 of the
                    // destination, which is created or truncated when its stream opens.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
        }
    }
}
