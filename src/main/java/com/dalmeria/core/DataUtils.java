/*
 * Unpacks a zip stored in the app assets into a chosen storage folder once, remembering completion
 * in shared preferences. init opens the asset to measure its size, looks up a flag keyed by that
 * size, and calls the public unZip only when the flag is absent. unZip resolves the target folder
 * from the type code and streams the entries out, retrying with GBK names if the first pass fails;
 * after a full pass, save writes the flag. fileSize and sharedPreferences are static and set by
 * init, so save depends on init having run.
 */
package com.dalmeria.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataUtils {
    /**
     * Size of the last asset measured by init; it forms part of the done-flag key.
     */
    private static long fileSize;

    private static SharedPreferences sharedPreferences;


    /**
     * 初始化
     * fileName:zip文件名
     * type:解压目标目录类型
     */
    public static void init(Context context, String fileName, int type) {
        Log.i("cd", "init: " + fileName + " type: " + type);
        sharedPreferences = context.getSharedPreferences("yqqsdata", Context.MODE_PRIVATE);
        try {
            InputStream is = context.getAssets().open(fileName);
            fileSize = is.available();
            Log.i("cd", "fileSize: " + fileSize);
            is.close();
            // The key joins a fixed prefix with the asset size: a 5242880-byte zip is looked up as
            // isFisrt5242880. Shipping a zip of a different size therefore unpacks again.
            boolean unzipped = sharedPreferences.getBoolean("isFisrt" + fileSize, false);
            if (unzipped) {
                return;
            } else {
                unZip(context, fileName, "", type);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("cd", "e---" + e);
        }
    }

    public static void save(int type) {

        // Does nothing unless init has created the preferences; commit writes synchronously.
        if (sharedPreferences != null) {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putBoolean("isFisrt" + fileSize, true).commit();

        }
    }

    private static void unZip(Context context, String assetName, File outputDirectory, int type, Charset charset) throws IOException {
        //打开压缩文件
        ZipInputStream inputStream;
        // With no charset, the stream decodes entry names as UTF-8; the retry pass supplies GBK
        // explicitly.
        if(charset==null){
            inputStream = new ZipInputStream(context.getAssets().open(assetName));
        }else{
            inputStream = new ZipInputStream(context.getAssets().open(assetName), charset);
        }

        try {
            //读取一个进入点
            ZipEntry zipEntry = inputStream.getNextEntry();



            //使用1Mbuffer
            byte[] buffer = new byte[1024 * 1024*1];
            //解压时字节计数
            int count = 0;
            //如果进入点为空说明已经遍历完所有压缩包中文件和目录
            while (zipEntry != null) {
                // Entry names are resolved against the output folder, so a nested name such as
                // data/a.png lands in a subfolder.
                File file = new File(outputDirectory, zipEntry.getName());
                if (!zipEntry.isDirectory()) {

                    // Parent folders are made for each file because a zip may list a file before
                    // its directory entry, or without one.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream, buffer.length);
                    try {
                        // read returns -1 at the end of the current entry, not of the whole zip,
                        // so this copies one file. The 1 MB buffer is reused for every entry.
                        while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                            bos.write(buffer, 0, count);
                        }
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } else {
                    //如果是一个目录
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }

                zipEntry = inputStream.getNextEntry();
            }
        } finally {
            //关闭文件流
            inputStream.close();
        }
        // The done flag is saved only after every entry is written, so an unpack that stops partway
        // is done again on the next launch.
        save(type);
    }

    public final static void unZip(Context context, String fileName, String dir, int type) {
        File file;
        // Type 1 is the external storage root, 2 the OBB folder and 3 the parent of the app's
        // external files folder. Any other value, including 0, is the parent of getFilesDir().
        if (type == 1) {
            file = Environment.getExternalStorageDirectory();
        } else if (type == 2) {
            file = new File(context.getObbDir(), "");
        } else if(type == 3){
            file = new File(context.getExternalFilesDir("").getParent(), "");
        }else {
            file = new File(context.getFilesDir().getParent(), "");
        }

        //解压结果根
        if (!TextUtils.isEmpty(dir)) {
            file = new File(file, dir);
        }
        file.getParentFile().mkdirs();
        Log.d("cd", "fileName: " + fileName);
        Log.d("cd", "type: " + type);
        Log.d("cd", "file: " + file.getAbsolutePath());
        Log.d("cd", "path--" + file.getParentFile().getParent());
        try {
            //开始解压
            unZip(context, fileName, file, type, null);
        } catch (Exception e) {
            // Any failure in the first pass, such as an entry name that is not valid UTF-8,
            // restarts from the first entry with GBK names, overwriting files already written. If
            // that also fails, the error is only logged, no flag is saved, and the next init tries
            // again.
            try {
                unZip(context, fileName, file, type, Charset.forName("GBK"));
            } catch (Exception be) {
                Log.d("cd", be.toString());
                be.printStackTrace();
            }
        }
    }


}
