package com.welnovik.util;

import android.content.Context;

import java.io.File;

/**
 * Where the certificate pictures are kept.
 */
public class UploadInsuranceCertificatePicImageUtils {

    /** The app-private folder of certificate pictures, made when missing. */
    public static String getImageFolderPath(Context context) {
        File dir = new File(context.getFilesDir(), "certificate");
        // This is internal app storage. An existing folder is left as it is, and the path is
        // returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
