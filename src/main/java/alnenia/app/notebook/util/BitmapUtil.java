/*
 * Decodes image files into bitmaps reduced for a target size. Each create method first reads only
 * the image's dimensions and finds a size that fills the target box while keeping the image's
 * proportions. It turns that size into a sample factor with computeSampleSize and decodes at that
 * factor. createBg then crops the result to exactly the target size.
 */
package alnenia.app.notebook.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class BitmapUtil
{
    public static Bitmap createBitmap(String path, int maxWidth, int maxHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        int newWidth = maxWidth;
        int newHeight = maxHeight;

        float r = (float) options.outWidth / options.outHeight;
        float r1 = (float) maxWidth / maxHeight;

        // When the image is proportionally wider than the box, the height is kept and the width
        // follows; a 3000x4000 image for a 1080x1920 box gives 1440x1920.
        if (r > r1) newWidth = (int) (options.outWidth * ((float) newHeight / options.outHeight));
        else newHeight = (int) (options.outHeight * ((float) newWidth / options.outWidth));

        // For that example this passes 1440 and a budget of 1440x1920 = 2,764,800 pixels, which
        // yields a sample size of 4.
        options.inSampleSize = computeSampleSize(options, newWidth,
            newHeight * newWidth);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    public static Bitmap createBg(String path, int maxWidth, int maxHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        int newWidth = maxWidth;
        int newHeight = maxHeight;
        float r = (float) options.outWidth / options.outHeight;
        float r1 = (float) maxWidth / maxHeight;

        if (r > r1) newWidth = (int) (options.outWidth * ((float) newHeight / options.outHeight));
        else newHeight = (int) (options.outHeight * ((float) newWidth / options.outWidth));

        options.inSampleSize = computeSampleSize(options, newWidth,
            newHeight * newWidth);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        // extractThumbnail scales and centre-crops to exactly maxWidth x maxHeight.
        bitmap = scaleBitmap(bitmap, maxWidth, maxHeight);
        System.gc();
        return bitmap;
    }

    public static Bitmap createBg(String path)
    {
        // StaticProvider's window size is 0 until its setters run.
        int width = StaticProvider.getWindowWidth();
        int height = StaticProvider.getWindowHeight();
        return createBg(path, width, height);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight)
    {
        return ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight);
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
        int maxNumOfPixels)
    {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // A factor up to 8 rounds up to a power of two (3 becomes 4), and one above 8 rounds up to
        // a multiple of 8 (9 becomes 16).
        if (initialSize <= 8)
        {
            roundedSize = 1;
            while (roundedSize < initialSize)
                roundedSize <<= 1;
        }
        else
        {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options,
        int minSideLength, int maxNumOfPixels)
    {
        double w = options.outWidth;
        double h = options.outHeight;
        // -1 means no pixel budget; otherwise this is the smallest factor that keeps the pixel
        // count within the budget, e.g. ceil(sqrt(12,000,000 / 2,764,800)) = 3.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
            .sqrt(w * h / maxNumOfPixels));
        // The largest factor that keeps both sides at least minSideLength, else 128; for the
        // example it is floor(3000 / 1440) = 2.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
            .floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the bounds conflict, as in the example (2 < 3), lowerBound is returned.
        if (upperBound >= lowerBound)
        {
            // no constraints given
            if ((maxNumOfPixels == -1) && (minSideLength == -1))
            {
                return 1;
            }
            else if (minSideLength == -1)
            {
                return lowerBound;
            }
            else
            {
                return upperBound;
            }
        }
        return lowerBound;
    } 
}
