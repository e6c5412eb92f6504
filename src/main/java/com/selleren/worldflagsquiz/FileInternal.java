/*
 * Reads and writes one text file in the app's private files directory, named at construction, and
 * adds JSON and filesystem helpers. setJson overwrites the whole file with the string plus a
 * newline. getJson reads it back with line breaks removed, and returns an empty string when the
 * file is absent or unreadable. The other methods work on arbitrary paths: saving a bitmap as
 * JPEG, creating folders and a .nomedia marker, and checking whether a string parses as JSON.
 */
package com.selleren.worldflagsquiz;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileInternal {

    private String FILENAME = null;
    /**
     * Log messages appear under the fully qualified name of MainActivity.
     */
    private  String TAG = MainActivity.class.getName();
    private Context context = null;



    public FileInternal(Context context, String file){
        this.FILENAME = file;
        this.context = context;
    }
    public String getJson() {

        //reading text from file
        String result = "";

        try {

            // On a first run the file does not exist yet, so this returns "" before openFileInput
            // can throw FileNotFoundException.
            if(!fileExists(this.context,FILENAME)) return result;

            InputStream inputStream = this.context.openFileInput(FILENAME);
            if ( inputStream != null ) {
                InputStreamReader isr = new InputStreamReader(inputStream );
                BufferedReader bufferedReader = new BufferedReader( isr );
                StringBuilder sb = new StringBuilder();
                String receiveString = "";
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    sb.append(receiveString);
                }

                inputStream.close();
                return sb.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "Can not read file: " + e.toString());
        }
        return  result;
    }

    public void setJson(String json){

        try {
            // MODE_PRIVATE truncates earlier content, so each call replaces the file. The trailing
            // newline is later dropped by getJson's readLine.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(FILENAME, Context.MODE_PRIVATE));
            outputStreamWriter.append(json+"\n");
            outputStreamWriter.flush();
            outputStreamWriter.close();

        }
        catch (IOException e) {
            Log.e(TAG, "File write failed: " + e.toString());
        }

    }

    public String createJsonProgress(){

        JSONObject o = new JSONObject();
        try {
            // The limit is stored as the string "12". FinishStep reads it back with getInt, which
            // org.json converts from a numeric string.
            o.put("limit","12");

        } catch (JSONException e) {
            e.printStackTrace();
            return e.toString();
        }

        return o.toString();
    }

    public void setImage(String filename, String path, Bitmap bm){
        FileOutputStream fos = null;

        try {

            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // path and filename are joined with no separator, so path must end with one: "/a/b/"
            // plus "x.jpg" gives "/a/b/x.jpg".
            fos = new FileOutputStream(path + filename);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public boolean fileExists(Context context, String filename) {
        // getFileStreamPath resolves the name inside the same private directory that openFileInput
        // reads, so this check matches getJson.
        File file = context.getFileStreamPath(filename);
        if(file == null || !file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Parsing as an array is tried first, and as an object only when that fails. Either success
     * passes.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONArray(test);
        } catch (JSONException ex) {
            try {
                new JSONObject(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    public boolean isJSONObjValid(String test) {
        try {
            JSONObject jObj = new JSONObject(test);
            // Passes only for an object with a "score" key that holds an array. Any other shape
            // throws and gives false.
            jObj.getJSONArray("score");

        } catch (JSONException ex) {

            return false;
        }
        return true;
    }

    public boolean createFolder(String path) throws FileNotFoundException {

        File folder = new File(path);

        // Returns true both when the folder already exists and when mkdirs creates it.
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Log.e("Folder", "No create folder : " +folder.toString());
                return false;
            }

        }
        return  true;
    }

    public boolean createNoMedia(String path){
        FileOutputStream fileOutputStream = null;

        try {
            // As in setImage, path must end with a separator. The result is an empty file named
            // .nomedia in that folder.
            fileOutputStream = new FileOutputStream(path + ".nomedia");
            byte[] buff = new byte[0];
            fileOutputStream.write(buff);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
