/*
 * Downloads a named file from BASE_URL into the app's private files directory, and checks whether
 * a file of that name is already there. The body is read fully into memory, written to a "tmp_"
 * file, and only then renamed over the final name. As a result, an IOException during the transfer
 * returns false before the final name is touched, and any earlier copy is left in place.
 */
package com.elnetia.azkar.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AzanDownloadsManager {
    public static final String PATH = "/sounds/";
    public static String BASE_URL = "https://downloads.example/wp-content/uploads/2015/08/";

    /**
     * Checks existence only, so a zero-length file still counts as available.
     */
    public static boolean isAzanNameAvailable(Context ctx,String fileName) {

        String areaNamePath = ctx.getFilesDir().getPath() + "/" + fileName;

        File file = new File(areaNamePath);

        return file.exists();
    }
    /**
     * Returns false on any IOException, or when an existing copy cannot be deleted. Otherwise it
     * returns true once the bytes are written and the rename has been attempted.
     */
    public boolean DownloadFromUrl(Context ctx,String fileName) {
    try


    {
        String baseDir = ctx.getFilesDir().getPath() + "/";
        // The temporary name keeps the previous copy usable until the new bytes are fully on disk.
        String fileNametmp = "tmp_" + fileName;
        URL url = new URL(BASE_URL + fileName);

        File file = new File(baseDir + fileNametmp);

        long startTime = System.currentTimeMillis();
        Log.d("ImageManager", "download begining");
        Log.d("ImageManager", "download url:" + url);
        Log.d("ImageManager", "downloaded file name:" + fileName);

                /* Open a connection to that URL. */
        URLConnection ucon = url.openConnection();

                /*
                 * Define InputStreams to read from the URLConnection.
                 */
        InputStream is = ucon.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);

                /*
                 * Read bytes to the Buffer until there is nothing more to read(-1).
                 */
        ByteArrayOutputStream baf = new ByteArrayOutputStream();
        int current = 0;
        // Reads in 50-byte chunks into baf; the whole file is held in memory before anything is
        // written, so memory use grows with the file's size.
        byte ByteArray[] = new byte[50];

        try {
            while ((current = bis.read(ByteArray, 0, ByteArray.length)) != -1) {
                baf.write(ByteArray, 0, current);
            }
        } finally {
            // Closing in finally releases the connection stream even if a read throws.
            bis.close();
        }


                /* Write the bytes read to the temporary file. */
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(baf.toByteArray());
        } finally {
            fos.close();
        }
        Log.d("ImageManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
        final File permFile = new File(baseDir + fileName);
        // An existing file must be deleted before the rename; if deletion fails, the call returns
        // false and the old copy stays in use.
        if (permFile.exists()) {
            if (permFile.delete())
            {
                file.renameTo(permFile);
                return true;
            }else
            return false;
        }
        else
        {
            file.renameTo(permFile);
            return true;

        }


    } catch (IOException e) {
        // MalformedURLException is an IOException, so a bad URL also ends here with false.
        Log.d("ImageManager", "Error: " + e);
        return false;

    }
}

}
