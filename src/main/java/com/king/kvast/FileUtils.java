package com.king.kvast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens packaged assets by name, accepting either a bare asset path or one prefixed with a content
 * or file scheme.
 */
public class FileUtils {
    public static InputStream openFile(Context context, String filename) {
        if (context == null)
            return null;

        InputStream result;

        try {
            if (filename.startsWith("content:///"))
                result = context.getAssets().open(filename.substring("content:///".length()));
            else if (filename.startsWith("file:///"))
                result = context.getAssets().open(filename.substring("file:///".length()));
            else
                result = context.getAssets().open(filename);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Returns null when the asset cannot be opened or cannot be decoded as an image.
     */
    public static Bitmap openImage(Context context, String filename) {
        InputStream inputStream = openFile(context, filename);

        if (inputStream == null)
            return null;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        return bitmap;
    }
}
