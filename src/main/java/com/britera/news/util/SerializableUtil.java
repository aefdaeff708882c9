/*
 * Saves an object to a private app file named by tag using Java serialization, and loads it back.
 * Errors are swallowed: a failed save only prints the message, and a failed load returns null.
 * Bitmaps go through the same pair as PNG byte arrays.
 */
package com.britera.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableUtil {
    public static <T>void toLocal(String tag, Context context, T t){
        ObjectOutputStream os ;
        try {
            // MODE_PRIVATE replaces any earlier file with the same tag rather than appending to
            // it.
            os = new ObjectOutputStream(context.openFileOutput(tag, Context.MODE_PRIVATE));
            os.writeObject(t);
            os.close();
        }catch (Exception e){
            System.out.println("SerializableUtil.toLocal"+e.getMessage());
        }
    }


    /**
     * The Class argument only fixes T. The cast is unchecked, so a stored object of another type
     * fails with ClassCastException where the caller uses the result. A missing file gives null.
     */
    public static  <T> T fromLocal(String tag , Context context, Class<T> t){
        ObjectInputStream is ;
        T o=null;
        try {
            is = new ObjectInputStream(context.openFileInput(tag));
            o=(T) is.readObject();
        }catch (Exception e){
            System.out.println("SerializableUtil.toLocal"+e.getMessage());
        }
        return o;
    }



    public static void SerializableBimmapToLocal(String tag, Context context, Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 0 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] bitmapBytes = baos.toByteArray();
        toLocal(tag,context,bitmapBytes);
    }

    public static Bitmap SerializableBimmapFromLocal(Context context, String tag){
        // Returns null when nothing is stored under tag or when the bytes cannot be decoded.
        byte[] bytes=fromLocal(tag,context,byte[].class);
        if (bytes!=null){
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }else {
            return null;
        }
    }
}
