/*
 * Shrinks and turns upright a photo and saves it as a JPEG in a given directory. compressImage
 * reads the EXIF orientation and decodes only the image bounds. It then has calculateInSampleSize
 * choose a downsampling factor, decodes at that factor, rotates by the EXIF angle, and writes the
 * result to a new temp file. The three-argument overload fixes the bounds at 320 wide by 480 tall.
 */
package com.ixtario.easylife.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCompressor {

    /**
     * Only the three plain rotation values map to an angle; every other orientation value,
     * including the mirrored ones, gives 0.
     */
    private static int rotationDegrees(int exifOrientation) {
        int rotationDegree = 0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationDegree = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationDegree = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationDegree = 270;
        }
        return rotationDegree;
    }

    /**
     * Takes the smaller of the two rounded ratios, so the image shrinks by the lesser amount and
     * can stay larger than requested. For a 3000 wide by 4000 tall image with a 320 by 480
     * request, heightRatio is round(8.33) = 8 and widthRatio is round(9.38) = 9. The result is 8,
     * which decodes to about 375 by 500. An image within both limits keeps 1, so nothing is
     * enlarged.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Returns the written file, or null if reading EXIF, decoding the image, or creating or writing
     * the file fails; a copy that fails is deleted.
     */
    public static File compressImage(String path, int maxWidth, int maxHeight, int quality, File dir) {
        Bitmap bmp;
        FileOutputStream fos = null;
        File outfile = null;

        try {
            Matrix matrix = new Matrix();
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree = rotationDegrees(orientation);
            // A missing orientation tag reads as ORIENTATION_NORMAL through the default, which
            // gives degree 0, so the matrix then applies no turn.
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                matrix.preRotate(degree);
            }

            // Read the size of the image
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // returns no bitmap, and those sizes are what calculateInSampleSize reads.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            // The name prefix carries the quality and a timestamp to the second. createTempFile
            // adds its own unique part, so two calls in the same second still get separate files.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("jpg").append("_")
                         .append(quality).append("_")
                         .append(timeStamp).append("_");

            // The file is created before decoding, so a decode failure below reaches the catch
            // block, which deletes it.
            outfile = File.createTempFile(stringBuilder.toString(), ".jpg", dir);
            fos = new FileOutputStream(outfile);

            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) throw new IOException("cannot decode " + path);
            // Rotation runs after downsampling, so at 90 or 270 degrees the written image has
            // width and height swapped compared with the decoded bitmap.
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
            // free bitmap memory
            bitmap.recycle();
            bmp.recycle();
        } catch (IOException e) {
            // Any IOException ends up here, including the one thrown for a file that cannot be
            // decoded.
            e.printStackTrace();
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            if (outfile != null) outfile.delete();
            outfile = null;
        }
        return outfile;
    }

    public static File compressImage(String path, int quality, File dir) {
        // Arguments are passed as width then height.
        return compressImage(path, 320, 480, quality, dir);
    }
}
