/*
 * Stand-in for the tools library's file helpers (outside code that can't be had here):
 * cache paths and objects kept in files by Java serialization.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class R {

    /** A file of that name under the app's cache dir. */
    public static String getCachePath(Context context, String name) {
        return new File(context.getCacheDir(), name).getAbsolutePath();
    }

    public static void saveObjectToFile(String path, Object obj) throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
        try {
            out.writeObject(obj);
        } finally {
            out.close();
        }
    }

    public static Object readObjectFromFile(String path) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
