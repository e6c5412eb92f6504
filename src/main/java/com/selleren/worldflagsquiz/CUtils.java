/*
 * Static helpers that read assets bundled in the APK, either as a decoded Bitmap or as one text
 * string.
 */
package com.selleren.worldflagsquiz;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CUtils {

    /**
     * Returns null when the asset cannot be opened, because the IOException is swallowed, or when
     * BitmapFactory cannot decode the stream.
     */
    public static Bitmap getBitmapFromAsset(Context context, String file_path) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(file_path);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }

    public static String getFileFromAssets(Context context,String fileName) {
        StringBuilder s = new StringBuilder();

        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            // readLine drops line terminators and none are added back, so a multi-line file
            // returns as one line. JSON still parses because newlines are only whitespace there.
            while ((line = br.readLine()) != null) {
                s.append(line);
            }
            br.close();
            return s.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any IOException ends here with an empty string, which Game's JSONArray parse then
        // rejects.
        return "";
    }
}
