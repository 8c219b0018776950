/*
 * Decodes a local image file into a Bitmap wrapped in a Result. A null decode is reported as a
 * message and becomes an invalid-image AdError; an OutOfMemoryError is caught, reported with the
 * file name and size, and becomes an out-of-memory AdError. Other throwables are not caught and
 * reach the caller.
 */
package com.elvovia.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.LocalFile;
import com.elvovia.ad.internal.util.Result;

public class BitmapFactoryUtil {

    public static Result<Bitmap> decodeFile(@NonNull LocalFile localFile) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(localFile.getPath());
            // BitmapFactory returns null rather than throwing when the data cannot be decoded.
            if (bitmap == null) {
                ErrorReporter.reportMessage(
                        String.format(
                                "BitmapFactory.decodeFile return null: File %s, Size: %d.",
                                localFile.fileName, localFile.getSize()));
                return Result.failure(new AdError(ErrorCode.BITMAP_FACTORY_DECODE_FAIL_INVALID_IMAGE));
            } else {
                return Result.success(bitmap);
            }
        } catch (OutOfMemoryError e) {
            ErrorReporter.reportError(
                    new Exception(
                            String.format(
                                    "BitmapFactory.decodeFile raise OutOfMemoryError: File %s, Size: %d.",
                                    localFile.fileName, localFile.getSize()),
                            e));
            return Result.failure(new AdError(ErrorCode.BITMAP_FACTORY_DECODE_FAIL_OUT_OF_MEMORY_ERROR));
        }
    }

}
