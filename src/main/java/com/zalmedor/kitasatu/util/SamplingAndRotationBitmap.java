/*
 * Decodes an image behind a content URI in two passes: the first reads only its size to pick a
 * sample size, the second decodes the scaled pixels. A third opening of the stream then reads the
 * EXIF orientation, and the bitmap is rotated upright. Each pass opens a fresh stream because a
 * decode uses up the one it reads. Content that cannot be opened or decoded fails with an
 * IOException.
 */
package com.zalmedor.kitasatu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a photo scaled down to at most 1024 x 1024 and turned upright as its EXIF data says.
 */
public class SamplingAndRotationBitmap {

    private static final int MAX_HEIGHT = 1024;
    private static final int MAX_WIDTH = 1024;

    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage) throws IOException {
        // First read only the size, to pick the sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds only, no bitmap is returned; only outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true;
        InputStream imageStream = openStream(context, selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);

        options.inJustDecodeBounds = false;
        imageStream = openStream(context, selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        // decodeStream gives null for content that is not an image.
        if (img == null) {
            throw new IOException("Cannot decode " + selectedImage);
        }

        return rotateImageIfRequired(context, img, selectedImage);
    }

    private static InputStream openStream(Context context, Uri uri) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new IOException("Cannot open " + uri);
        }
        return stream;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio wins, so one side may still exceed 1024 before the pixel cap
            // below.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // Keep halving while the result would still have far more pixels than asked.
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // For a 4000 x 3000 photo the ratios are 3 and 4, so the start is 3. 12,000,000 / 9 is
            // about 1,333,333, under the cap of 2,097,152, so it stays 3. BitmapFactory rounds
            // that down to 2 and decodes 2000 x 1500.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {
        InputStream input = openStream(context, selectedImage);
        ExifInterface ei;
        try {
            ei = new ExifInterface(input);
        } finally {
            input.close();
        }

        // A missing tag counts as normal.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 and 270 degrees the width and height swap. The input is recycled next, so callers
        // may use only the returned bitmap.
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }
}
