package com.norlatra.Model.AppDataEngine;

import android.content.Context;

import java.io.File;

/**
 * App-wide engine: owns the app's private folder (thumbnails, temp files of attachments).
 */
public class AppEngine extends BaseEngine {

    private static AppEngine s_Instance;
    private String m_strAppDirPath;

    private AppEngine(Context context) {
        super(context.getApplicationContext());
        m_strAppDirPath = getContext().getFilesDir().getAbsolutePath();
    }

    public static synchronized AppEngine getInstance(Context context) {
        if (s_Instance == null) {
            s_Instance = new AppEngine(context);
        }
        return s_Instance;
    }

    /** Makes sure the app folder exists before the first screen uses it. */
    public void initInstance(Context context) {
        File appDir = new File(m_strAppDirPath);
        if (!appDir.isDirectory()) {
            appDir.mkdirs();
        }
    }

    public String getAppDirPath() {
        return m_strAppDirPath;
    }
}
