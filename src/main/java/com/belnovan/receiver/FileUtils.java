package com.belnovan.receiver;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** 创建应用根目录: the app's folder on external storage, made when missing. */
    public static String createRootPath() {
        File root = new File(Environment.getExternalStorageDirectory(), "belnovan");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }
}
