/*
 * Shows one image file full screen with zoom and an optional delete action. onCreate reads the
 * file path and a can-remove flag from the intent. loadImage reads the file's bounds and EXIF
 * orientation, decodes a downsampled RGB_565 bitmap, rotates it if needed, and attaches
 * PhotoViewAttacher to the ImageView. The delete button, when allowed, opens DeleteImageDialog.
 * The CancelListener callback onCancelled returns the path to the caller as a RESULT_OK result and
 * closes the screen.
 */
package com.ixtario.easylife.views;

import uk.co.senab.photoview.PhotoViewAttacher;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixtario.easylife.R;
import com.ixtario.easylife.widgets.CancelListener;
import com.ixtario.easylife.widgets.DeleteImageDialog;

import java.io.IOException;

public class ImageZoomActivity extends FragmentActivity implements
        View.OnClickListener, CancelListener {

    private ImageButton closeButton;
    private ImageButton deleteButton;
    private ImageView imageView;

    private PhotoViewAttacher attacher;
    private String imagePath;
    private boolean canRemove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imagePath = getIntent().getStringExtra("IMAGE_PATH");
        canRemove = getIntent().getBooleanExtra("CAN_REMOVE_IMAGE", false);

        setContentView(R.layout.activity_imagezoom);

        // find UI
        closeButton = (ImageButton) findViewById(R.id.imgClose);
        closeButton.setOnClickListener(this);

        deleteButton = (ImageButton) findViewById(R.id.imgDelete);
        // When CAN_REMOVE_IMAGE is false or absent, the delete button is hidden and gets no
        // listener.
        if (canRemove) {
            deleteButton.setOnClickListener(this);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
        }

        imageView = (ImageView) findViewById(R.id.imageView);

        // load image
        if (imagePath != null) {
            // Without an IMAGE_PATH extra no image is loaded and the view stays empty.
            loadImage(imagePath);
        }
    }

    /**
     * Maps EXIF orientation codes to clockwise degrees; flipped, transposed, normal and undefined
     * codes all give 0, so no rotation is applied for them.
     */
    private int getExifRotation(int exifOrientation) {
        switch (exifOrientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;

            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;

            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return 0;
    }

    /**
     * Returns the smaller of the rounded height and width ratios to the requested size, or 1 when
     * the image already fits both. Example: a 1600x1200 image (width x height) against 320x480
     * gives round(2.5)=3 and round(5.0)=5, so 3, decoding at about 533x400. Needs outWidth and
     * outHeight from a bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private void loadImage(String imagePath) {

        Bitmap originalBitmap = null;

        // read image size to generate optimum bitmap for clear display
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile allocates no pixels and just fills outWidth and outHeight
        // for calculateInSampleSize.
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bfo);

        int imageWidth = bfo.outWidth;
        int imageHeight = bfo.outHeight;

        // read Exif to calculate rotation before creating bitmap
        int rotationAngle = 0;
        Matrix matrix = new Matrix();

        int exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
        ExifInterface exifInterface = null;
        // If the EXIF data cannot be read, the error is printed and the image is shown unrotated.
        try {
            exifInterface = new ExifInterface(imagePath);

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exifInterface != null) {

            // A missing orientation tag reads as ORIENTATION_NORMAL, which gives angle 0.
            exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            rotationAngle = getExifRotation(exifOrientation);

            if (exifOrientation != ExifInterface.ORIENTATION_UNDEFINED) {
                matrix.preRotate(rotationAngle);
            }
        }

        int reqWidth = 320;
        int reqHeight = 480;

        // make bitmap according to image size
        bfo.inSampleSize = calculateInSampleSize(bfo, reqWidth, reqHeight);
        bfo.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, halving the bitmap's
        // memory.
        bfo.inPreferredConfig = Bitmap.Config.RGB_565;
        bfo.inPurgeable = true;
        originalBitmap = BitmapFactory.decodeFile(imagePath, bfo);

        Bitmap rotatedBitmap = null;
        // A rotated copy is made only for a non-zero angle; otherwise the decoded bitmap is shown
        // as it is.
        if (rotationAngle != 0) {
            rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                    originalBitmap.getHeight(), matrix, true);

        }else {
            rotatedBitmap = originalBitmap;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), rotatedBitmap);
        imageView.setImageDrawable(drawable);

        // Attached after the drawable is set, so zoom and pan work on the loaded image.
        attacher = new PhotoViewAttacher(imageView);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();

        } else if (v == deleteButton) {
            showDeleteConfirm();
        }
    }

    private void showDeleteConfirm() {
        FragmentManager fm = getFragmentManager();
        DeleteImageDialog dialog = new DeleteImageDialog();
        // Shown through the framework FragmentManager under the tag fragment_delete_image_confirm.
        dialog.show(fm, "fragment_delete_image_confirm");
    }

    @Override
    public void onCancelled() {
        // return image path to the caller
        Bundle data = new Bundle();
        // The key is GRID_DELETE_PATH followed by a space, and the caller must use the identical
        // string to read the path.
        data.putString("GRID_DELETE_PATH ", imagePath);
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }
}
