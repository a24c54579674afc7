/*
 * Loads an asset fully into memory. AssetManager opens the stream, a 4 KB buffer copies it into a
 * ByteArrayOutputStream, and the collected bytes are decoded as UTF-8.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole asset file as UTF-8 text. A missing asset throws IOException.
 */
public class FileReaderUtility {

    public static String read(Context context, String fileName) throws IOException {
        InputStream inputStream = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // Decoding once at the end, rather than per chunk, keeps whole any multi-byte
            // character that is split across two 4096-byte reads.
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            inputStream.close();
        }
    }
}
