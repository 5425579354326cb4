/*
 * Decodes images from a content URI or a file path into bitmaps that fit a requested box, rotates
 * path-based loads according to their EXIF orientation, and writes results as JPEG or WebP, mostly
 * under an "image" folder in the app's internal files directory. Sizing takes two decode passes. A
 * bounds-only decode reads the stored size, getResizedDimension fits it to the box keeping the
 * aspect ratio, and findBestSampleSize picks a power-of-two sample factor. A full decode follows,
 * then an exact rescale if the result is still too large. Most public methods chain getBestBitmap
 * into a save method and return the new file's path, using a box derived from the DimenTool screen
 * size. The saveBitmap overloads that take a path recycle the bitmap afterwards, so callers must
 * not touch it once saved.
 */
package com.example.flutter_sjbdriver.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bitmap工具类
 */
public class BitmapUtil {

    /**
     * @param ctx    上下文
     * @param uri    本地图片的Uri
     * @param width  要得到图像的宽度
     * @param height 要得到图像的高度
     * @return Bitmap 新生成的位图
     * @throws FileNotFoundException
     */
    public static Bitmap getBestBitmap(
            Context ctx, Uri uri, int width, int height) throws FileNotFoundException {
        Bitmap b;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width == 0 && height == 0) {// 当宽度和高度都为0的时候，按原图生成
            // Passing the default options decodes at full stored size with no sampling and no
            // rescale.
            b = decodeUri(ctx, uri, opts);
        } else {
            // This pass allocates no pixels and fills only outWidth and outHeight. Each decodeUri
            // call opens and closes its own stream, so the second decode reads the content from
            // the start.
            opts.inJustDecodeBounds = true;
            decodeUri(ctx, uri, opts);
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;

            // Swapping the argument pairs makes the same fit rule yield the height. Example: box
            // 1080x1920 and image 4000x3000 give 1080 here and 810 on the next line.
            int desiredWidth = getResizedDimension(width, height, outWidth, outHeight);
            int desiredHeight = getResizedDimension(height, width, outHeight, outWidth);
            opts.inJustDecodeBounds = false;
            // Continuing the example, both ratios are about 3.7, so the sample size is 2 and the
            // decode yields 2000x1500.
            opts.inSampleSize = findBestSampleSize(outWidth, outHeight, desiredWidth, desiredHeight);
            b = decodeUri(ctx, uri, opts);

            // Sampling reduces size only in powers of two, so the decoded bitmap can still exceed
            // the target, for example 2000x1500 against 1080x810. The exact rescale finishes the
            // job, and the larger intermediate is recycled so its pixel memory is freed at once.
            if (b != null && (b.getWidth() > desiredWidth || b.getHeight() > desiredHeight)) {
                Bitmap dst = Bitmap.createScaledBitmap(b, desiredWidth,
                        desiredHeight, true);
                b.recycle();
                b = dst;
            }
        }
        return b;
    }

    /**
     * openInputStream failures propagate as FileNotFoundException. An IOException on close is
     * printed and dropped, so the decoded result is still returned. In bounds-only mode the return
     * value is null and the result lives in opts.
     */
    private static Bitmap decodeUri(Context ctx, Uri uri, BitmapFactory.Options opts) throws FileNotFoundException {
        InputStream in = ctx.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Path variant of the same resize. It also rotates pixels to match the file's EXIF
     * orientation, and falls back to screen size when both limits are zero.
     */
    public static Bitmap getBestBitmap(Context ctx, String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap b;
        if (width == 0 && height == 0) {// 当宽度和高度都为0的时候，按屏幕大小生成
            width = DimenTool.getWidthPx(ctx);
            height = DimenTool.getHeightPx(ctx);
            // The recursion receives the screen dimensions, so it takes the sizing branch rather
            // than this one.
            return getBestBitmap(ctx, path, width, height);
        } else {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;

            int desiredWidth = getResizedDimension(width, height, outWidth, outHeight);
            int desiredHeight = getResizedDimension(height, width, outHeight, outWidth);
            opts.inSampleSize = findBestSampleSize(outWidth, outHeight, desiredWidth, desiredHeight);
            opts.inJustDecodeBounds = false;
            b = BitmapFactory.decodeFile(path, opts);
            if (b != null && (b.getWidth() > desiredWidth || b.getHeight() > desiredHeight)) {
                Bitmap dst = Bitmap.createScaledBitmap(b, desiredWidth,
                        desiredHeight, true);
                b.recycle();
                b = dst;
            }
        }
        // EXIF is read after resizing. If reading it throws, the resized but unrotated bitmap is
        // returned.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif == null) {
            return b;
        }
        Matrix matrix = new Matrix();
        int orienta = -1;
        // Only the three plain rotations are mapped. Normal, mirrored, transposed and missing tags
        // leave orienta at -1, and the bitmap comes back as decoded.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                orienta = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                orienta = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                orienta = 270;
                break;
        }
        if (orienta != -1) {
            // Fitting used the stored, unrotated dimensions, so a 90 or 270 rotation swaps the
            // result's sides; for example, 1080x810 becomes 810x1080.
            matrix.postRotate(orienta);
            if (b != null) {
                Bitmap newBM = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                if (newBM != null) {
                    // The source bitmap is recycled only once a rotated copy exists. Otherwise the
                    // unrotated bitmap is returned intact.
                    b.recycle();
                    return newBM;
                }
            }
        }
        return b;
    }

    /**
     * Same as the path-based getBestBitmap, except the full decode uses the given pixel config.
     * For example, RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha.
     */
    public static Bitmap getBestBitmap2(Context ctx, String path, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap b;
        if (width == 0 && height == 0) {// 当宽度和高度都为0的时候，按屏幕大小生成
            width = DimenTool.getWidthPx(ctx);
            height = DimenTool.getHeightPx(ctx);
            return getBestBitmap2(ctx, path, width, height, config);
        } else {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;

            int desiredWidth = getResizedDimension(width, height, outWidth, outHeight);
            int desiredHeight = getResizedDimension(height, width, outHeight, outWidth);
            opts.inSampleSize = findBestSampleSize(outWidth, outHeight, desiredWidth, desiredHeight);
            opts.inJustDecodeBounds = false;
            // Setting this only affects the second decode, since the bounds pass allocates no
            // pixels.
            opts.inPreferredConfig = config;
            b = BitmapFactory.decodeFile(path, opts);
            if (b != null && (b.getWidth() > desiredWidth || b.getHeight() > desiredHeight)) {
                Bitmap dst = Bitmap.createScaledBitmap(b, desiredWidth,
                        desiredHeight, true);
                b.recycle();
                b = dst;
            }
        }
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif == null) {
            return b;
        }
        Matrix matrix = new Matrix();
        int orienta = -1;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                orienta = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                orienta = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                orienta = 270;
                break;
        }
        if (orienta != -1 && b != null) {
            matrix.postRotate(orienta);
            Bitmap newBM = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            if (newBM != null) {
                b.recycle();
                return newBM;
            }
        }
        return b;
    }

    /**
     * Returns the largest power of two that is no greater than the smaller of the two shrink
     * ratios. Before any decoder rounding, sampling alone therefore never takes either side below
     * its target. Examples: ratios 3.7 and 4.2 give 2; a ratio of 8 gives 8; an image smaller than
     * the box gives a ratio below 1 and returns 1, so no upscaling happens here.
     */
    static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0F;
        while ((double) (n * 2.0F) <= ratio) {
            n *= 2.0F;
        }
        return (int) n;
    }

    /**
     * Writes JPEG at quality bitedNum, which Bitmap.compress takes in the range 0 to 100,
     * replacing any existing content at path. Once past the null and recycled check, the bitmap is
     * recycled in every case, even when writing fails. Errors are only printed, so the caller gets
     * no signal of failure.
     */
    public static void saveBitmap(Bitmap bm, String path, int bitedNum) {
        if (bm == null || bm.isRecycled()) {
            return;
        }
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, bitedNum, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bm != null) {
                bm.recycle();
            }
        }
    }

    /**
     * Same JPEG write, after which dur is recorded only as the file's EXIF orientation tag; the
     * pixels are not rotated.
     */
    public static void saveBitmap(Bitmap bm, String path, int bitedNum, int dur) {
        if (bm == null || bm.isRecycled()) {
            return;
        }
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, bitedNum, out);
                out.flush();
            } finally {
                out.close();
            }
            ExifInterface exif;
            exif = new ExifInterface(path);
            // The strings are the EXIF orientation codes: 6 for 90, 3 for 180 and 8 for 270
            // degrees, and 1 (normal) for any other dur, including 0 or 45. These are the same
            // values the getBestBitmap methods read back.
            String degree = "1";
            if (dur == 90) {
                degree = "6";
            } else if (dur == 180) {
                degree = "3";
            } else if (dur == 270) {
                degree = "8";
            }
            // saveAttributes rewrites the file just produced, so it must run after the stream
            // above is closed.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, degree);
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bm.recycle();
        }
    }

    /**
     * Uses a fixed JPEG quality of 90 and, through the overload, recycles bm.
     */
    public static void saveBitmap(Bitmap bm, String path) {
        saveBitmap(bm, path, 90);
    }

    /**
     * 对图片进行压缩存储
     *
     * @param context
     * @param srcPath
     * @param bitedNum
     * @return
     */
    public static String getAuthFile(Context context, String srcPath, int bitedNum) {
        // The box is four times the screen in each direction, so most photos are reduced only
        // slightly, or not at all, before compression. Rotation from EXIF still applies.
        int width = DimenTool.getWidthPx(context) * 4;
        int height = DimenTool.getHeightPx(context) * 4;
        Bitmap bitmap = getBestBitmap(context, srcPath, width, height);
        // Output goes to an "image" folder inside internal app storage, created on first use. The
        // file name is the current time in milliseconds.
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + "image";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "" + System.currentTimeMillis() + ".jpg";
        saveBitmap(bitmap, filePath + "/" + fileName, bitedNum);
        return filePath + "/" + fileName;
    }


    /**
     * 压缩图片的同时指定文件名
     *
     * @param context
     * @param srcPath
     * @param bitedNum
     * @param fileName
     * @return
     */
    public static String getAuthFileAppointName(Context context, String srcPath, int bitedNum, String fileName) {
        // Same as getAuthFile, but the caller supplies the file name. An existing file with that
        // name is overwritten.
        int width = DimenTool.getWidthPx(context) * 4;
        int height = DimenTool.getHeightPx(context) * 4;
        Bitmap bitmap = BitmapUtil.getBestBitmap(context, srcPath, width, height);
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + "image";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        BitmapUtil.saveBitmap(bitmap, filePath + "/" + fileName, bitedNum);
        return filePath + "/" + fileName;
    }

    /**
     * 进行压缩并转成webp格式的图片
     *
     * @param context
     * @param srcPath
     * @param bitedNum
     * @return
     */
    public static String getAuthFileByWebp(Context context, String srcPath, int bitedNum) {
        // The box is the plain screen size, and the output is WebP instead of JPEG.
        int width = DimenTool.getWidthPx(context);
        int height = DimenTool.getHeightPx(context);
        Bitmap bitmap = getBestBitmap(context, srcPath, width, height);
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + "image";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "" + System.currentTimeMillis() + ".webp";
        saveBitmapByWebp(bitmap, filePath + "/" + fileName, bitedNum);
        return filePath + "/" + fileName;
    }

    /**
     * 进行webp格式的存储
     *
     * @param bm
     * @param filePath
     * @param bitedNum
     */
    public static void saveBitmapByWebp(Bitmap bm, String filePath, int bitedNum) {
        // Unlike the JPEG saveBitmap, this neither checks isRecycled nor recycles bm, so the
        // caller keeps ownership of the bitmap. IO errors are printed, not thrown.
        if (bm == null) {
            return;
        }
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.WEBP, bitedNum, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 对图片进行压缩输出存储,这里额外处理竖屏拍摄的图片
     *
     * @param context
     * @param srcPath
     * @param bitedNum
     * @return
     */
    public static String getFileByName(Context context, String srcPath, int bitedNum) {
        // Same as getAuthFile with a screen-size box; any EXIF rotation is already applied to the
        // pixels when they are saved.
        int width = DimenTool.getWidthPx(context);
        int height = DimenTool.getHeightPx(context);
        Bitmap bitmap = getBestBitmap(context, srcPath, width, height);
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + "image";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "" + System.currentTimeMillis() + ".jpg";
        saveBitmap(bitmap, filePath + "/" + fileName, bitedNum);
        return filePath + "/" + fileName;
    }

    /**
     * 只做压缩处理，额外处理旋转
     *
     * @param context
     * @param srcPath
     * @param bitedNum
     * @return
     */
    public static String getFile(Context context, String srcPath, int bitedNum) {
        // Overwrites the source file in place with the resized, rotated JPEG and returns the same
        // path. The original bytes are lost even if compression fails partway.
        int width = DimenTool.getWidthPx(context);
        int height = DimenTool.getHeightPx(context);
        Bitmap bitmap = getBestBitmap(context, srcPath, width, height);
        saveBitmap(bitmap, srcPath, bitedNum);
        return srcPath;
    }

    /**
     * @param context
     * @param srcPath  图片地址
     * @param bitedNum 压缩比例
     * @param orient   旋转角度
     * @return
     */
    public static String compressImage(Context context, String srcPath, int bitedNum, int orient) {
        // Resizes and rotates the image by its own EXIF, then stores orient as the output's EXIF
        // orientation tag through the four-argument saveBitmap.
        int width = DimenTool.getWidthPx(context);
        int height = DimenTool.getHeightPx(context);
        Bitmap bitmap = getBestBitmap(context, srcPath, width, height);
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + "image";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "" + System.currentTimeMillis() + ".jpg";
        saveBitmap(bitmap, filePath + "/" + fileName, bitedNum, orient);
        return filePath + "/" + fileName;
    }

    public static String getFileByName2(Context context, String srcPath, int bitedNum) {
        // The box is twice the screen size in each direction.
        int width = DimenTool.getWidthPx(context) * 2;
        int height = DimenTool.getHeightPx(context) * 2;
        Bitmap bitmap = getBestBitmap(context, srcPath, width, height);
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + "image";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "" + System.currentTimeMillis() + ".jpg";
        saveBitmap(bitmap, filePath + "/" + fileName, bitedNum);
        return filePath + "/" + fileName;
    }

    public static String getFileByName3(Context context, String srcPath, int bitedNum) {
        int width = DimenTool.getWidthPx(context);
        int height = DimenTool.getHeightPx(context);
        // Decodes with RGB_565 to halve pixel memory during the resize and rotation.
        Bitmap bitmap = getBestBitmap2(context, srcPath, width, height, Bitmap.Config.RGB_565);
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + "image";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "" + System.currentTimeMillis() + ".jpg";
        saveBitmap(bitmap, filePath + "/" + fileName, bitedNum);
        return filePath + "/" + fileName;
    }


    public static String getNewFile(Context context, String srcPath, int bitedNum) {
        // The box is half the screen size. bitedNum does not set quality here, which is fixed at
        // 70; instead it is appended to the name, so the name is the yyyyMMdd_HHmmss timestamp
        // followed directly by the digits of bitedNum.
        int width = DimenTool.getWidthPx(context) / 2;
        int height = DimenTool.getHeightPx(context) / 2;
        Bitmap bitmap = getBestBitmap(context, srcPath, width, height);
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + "image";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Locale.US keeps the timestamp digits in ASCII whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String date = dateFormat.format(new Date());
        String fileName = "" + date + bitedNum + ".jpg";
        saveBitmap(bitmap, filePath + "/" + fileName, 70);
        return filePath + "/" + fileName;
    }

    /**
     * Saves bmp as a full-quality JPEG in internal storage, copies it into the system image store
     * through MediaStore, then broadcasts a media-scan request for the file. bmp is not recycled.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        String path = context.getFilesDir().getAbsolutePath() + "/" + "image";
        File appDie = new File(path);
        if (!appDie.exists()) {
            appDie.mkdirs();
        }
        String fileName = "sjb" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDie, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 把文件插入到系统图库
        try {
            // This runs even if the write above failed. A missing file surfaces here as
            // FileNotFoundException, which is printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
        context.sendBroadcast(intent);
    }

    /**
     * Writes b at quality 100 under a name made from the millisecond timestamp, deleting any file
     * of the same name first. b is recycled only after a successful write. The File is returned
     * whether or not writing succeeded, so callers should check that it exists.
     */
    public static File saveBitmap(Context contextn, Bitmap b) {
        String path = contextn.getFilesDir().getAbsolutePath() + "/" + "image";
        long dataTake = System.currentTimeMillis();
        String name = "sjb" + dataTake + ".jpg";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(path, name);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            b.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private static Bitmap getDecodeAbleBitmap(String path) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // The sample factor is the stored height divided by 400 using integer division. For
            // example, a height of 3000 gives 7, which BitmapFactory rounds down to 4; heights
            // below 400 give 0, which is raised to 1.
            int be = opts.outHeight / 400;
            if (be <= 0)
                be = 1;
            opts.inSampleSize = be;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Computes one side of the target size. If both limits are 0, it keeps the actual size. If
     * only this side's limit is 0, it scales this side by the other side's limit over its actual
     * size; for example, a limit of 0 and 600 with an image of 4000x3000 gives 800. If only the
     * other limit is 0, it returns this limit unchanged.
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary,
                                           int actualPrimary, int actualSecondary) {
        int resized = actualPrimary;
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            resized = actualPrimary;
        } else {
            if (maxPrimary == 0) {
                double ratio = (double) maxSecondary / (double) actualSecondary;
                resized = (int) (actualPrimary * ratio);
            } else if (maxSecondary == 0) {
                resized = maxPrimary;
            } else {
                // With both limits set, it starts at this side's limit and shrinks if the other
                // side would overflow. For example, 1920 against 1080 with actual 3000x4000 gives
                // a ratio of 1.333; 1920 times 1.333 is 2560, which exceeds 1080, so the result is
                // 1080 / 1.333 = 810.
                double ratio = (double) actualSecondary / (double) actualPrimary;
                resized = maxPrimary;
                if (resized * ratio > maxSecondary) {
                    resized = (int) (maxSecondary / ratio);
                }
            }
        }
        return resized;
    }
}
