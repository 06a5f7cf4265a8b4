/*
 * Converts camera frames between NV21 byte arrays and ARGB bitmaps, scales brightness and rotates
 * frames by quarter turns. NV21 here is a Y plane of width*height bytes followed by an interleaved
 * chroma plane with one V,U byte pair per 2x2 pixel block. rotateToBitmap chains the Java
 * rotations with the Java converter nv21ToBitmap. rotateToBitmapNative chains the native rotations
 * with the native BT.601 converter. adjustBrightness goes the other way: it turns a bitmap into
 * NV21, scales only Y and converts back.
 */
package com.brirevan.face.unlock.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 描述：YUV格式处理相关工具
 *
 */
public class YuvUtil {
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;

    static {
        // Loads the native library behind every native method here; if loading fails, class
        // initialization throws UnsatisfiedLinkError.
        System.loadLibrary("XTCUnlock");
    }

    /**
     * Converts in pure Java with full-range YCbCr-to-RGB coefficients; for even width and height,
     * src must hold at least width*height*3/2 bytes.
     */
    public static Bitmap nv21ToBitmap(byte[] src, int width, int height) {
        int nv21Off = 0;
        int rgbOff = 0;
        int frameSize = width * height;
        int[] rgbBuf = new int[frameSize];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (0xff & src[nv21Off + i + j * width]);
                // The chroma pair is found by halving the row and clearing the column's low bit.
                // So pixels (0,0), (1,0), (0,1) and (1,1) all read the pair at frameSize+0 and
                // frameSize+1, V first and U second.
                int v = (0xff & src[nv21Off + frameSize + ((j >> 1) * width + (i & ~1)) + 0]);
                int u = (0xff & src[nv21Off + frameSize + ((j >> 1) * width + (i & ~1)) + 1]);
                int r, g, b;
                // For a neutral chroma byte of 128 the offsets vanish and r, g and b all equal y,
                // giving grey.
                r = (int) (y + 1.402 * (v - 128));
                g = (int) (y - 0.344136 * (u - 128) - 0.714136 * (v - 128));
                b = (int) (y + 1.772 * (u - 128));
                // Clamping is needed because saturated chroma pushes channels past 0-255: for
                // y=255 and v=255, r is 255+1.402*127, about 433, and clamps to 255.
                r = r < 0 ? 0 : (r > 255 ? 255 : r);
                g = g < 0 ? 0 : (g > 255 ? 255 : g);
                b = b < 0 ? 0 : (b > 255 ? 255 : b);
                rgbBuf[rgbOff++] = 0XFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        dst.setPixels(rgbBuf, 0, width, 0, 0, width, height);
        return dst;
    }

    /**
     * Gives the same output layout as nv21ToBitmap, but the per-pixel conversion is done by the
     * native method.
     */
    public static Bitmap nv21ToBitmapBt601(byte[] src, int width, int height) {
        int[] rgbBuf = nativeNv21ToBitmapByBT601(src, width, height);
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        dst.setPixels(rgbBuf, 0, width, 0, 0, width, height);
        return dst;
    }

    // 使用 YuvImage 类的 compressToJpeg 方法将NV21格式转换为JPEG格式
    public static Bitmap nv21ToBitmapViaJpeg(byte[] nv21Data, int width, int height) {
        // 创建BitmapFactory.Options对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 创建YuvImage对象
        YuvImage yuvImage = new YuvImage(nv21Data, ImageFormat.NV21, width, height, null);

        // 将YuvImage转换为Jpeg字节数组
        ByteArrayOutputStream jpegOutputStream = new ByteArrayOutputStream();
        // Encodes at quality 100 and decodes back, so the result carries JPEG round-trip loss and
        // the cost of a full encode and decode. decodeByteArray returns null if decoding fails.
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, jpegOutputStream);
        byte[] jpegData = jpegOutputStream.toByteArray();

        // 将Jpeg字节数组转换为Bitmap
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length,decodeOptions);
    }

    /**
     * 将Bitmap转换为NV21格式的byte[]
     *
     * @param bitmap 需要转换的Bitmap
     * @return 转换后的byte[]
     */
    public static byte[] bitmapToNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return argbToNv21(pixels, width, height);
    }

    /**
     * 将ARGB格式的int[]转换为NV21格式的byte[]
     * 1. 计算出每个ARGB像素的R、G、B值
     * 2. 将R、G、B值转换为NV21格式的Y、U、V分量
     * 3. 将Y分量存储到byte[]中的每个位置（索引为j*width+i）
     * 4. 如果当前像素是偶数行偶数列的像素，则将V和U分量依次存储到byte[]中Y分量之后的位置（从width*height开始）
     *
     * @param pixels ARGB格式的int[]
     * @param width  图像宽度
     * @param height 图像高度
     * @return 转换后的NV21格式的byte[]
     */
    public static byte[] argbToNv21(int[] pixels, int width, int height) {
        // Sized for even dimensions: a 4x2 image needs 8 Y bytes plus 2 V,U pairs, 12 bytes in
        // all.
        byte[] nv21 = new byte[width * height * 3 / 2];
        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int argb = pixels[j * width + i];
                int r = Color.red(argb);
                int g = Color.green(argb);
                int b = Color.blue(argb);
                // 计算Y、U、V分量
                int y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
                // These are full-range BT.601 weights matching the inverse formula in
                // nv21ToBitmap; the int cast truncates the float results toward zero.
                int u = (int) (-0.168736 * r - 0.331264 * g + 0.5 * b + 128);
                int v = (int) (0.5 * r - 0.418688 * g - 0.081312 * b + 128);
                // 将Y分量存储到nv21中
                y = y < 0 ? 0 : y > 255 ? 255 : y;
                nv21[yIndex++] = (byte) y;
                // 如果当前像素是偶数行偶数列，则将U和V分量存储到nv21中的设定位置
                if (j % 2 == 0 && i % 2 == 0) {
                    // 将U、V分量进行限制，防止越界
                    u = u < 0 ? 0 : u > 255 ? 255 : u;
                    v = v < 0 ? 0 : v > 255 ? 255 : v;
                    // Chroma is taken from the top-left pixel of each 2x2 block rather than
                    // averaged. It is written V before U as NV21 requires, so uvIndex advances by
                    // two per block.
                    nv21[uvIndex++] = (byte) v;
                    nv21[uvIndex++] = (byte) u;
                }
            }
        }
        return nv21;
    }

    /**
     * 【亮度调节】
     *
     * @param src        需要调整亮度的图片
     * @param brightness 亮度调整系数，与每个像素的Y分量相乘
     * @return 亮度调整后的图片
     */
    public static Bitmap adjustBrightness(Bitmap src, float brightness) {
        int width = src.getWidth();
        int height = src.getHeight();
        // Round-trips through NV21 so that only luma is scaled and chroma keeps its values; the
        // result is a new ARGB_8888 bitmap and src is only read.
        byte[] nv21 = bitmapToNv21(src);
        nv21 = applyBrightness(nv21, width, height, brightness);


        return nv21ToBitmap(nv21, width, height);
    }

    /**
     * 亮度调节
     * 将每个像素的Y分量乘以亮度调整系数，系数小于1则变暗，大于1则变亮，
     * 结果限制在[0,255]范围内。
     *
     * @param nv21       NV21格式图片数据
     * @param width      图片宽度
     * @param height     图片高度
     * @param brightness 亮度调整系数
     * @return 亮度调节后的NV21格式图片数据
     */
    public static byte[] applyBrightness(byte[] nv21, int width, int height, float brightness) {
        // Works on a copy, so the caller's array is unchanged. Only the first width*height bytes
        // (the Y plane) are scaled; chroma is copied as is.
        byte[] newNv21 = Arrays.copyOf(nv21, nv21.length);
        for (int i = 0; i < width * height; i++) {
            int y = nv21[i] & 0xff;
            y = (int) (y * brightness);
            // For y=200 and brightness 1.5, the product 300 clamps to 255; a negative factor
            // clamps every sample to 0.
            y = Math.max(0, Math.min(y, 255));
            newNv21[i] = (byte) y;
        }


        return newNv21;
    }

    /**
     * 对图像进行旋转操作
     * 旋转后需要获取对应的width、height
     *
     * @param nv21Frame NV21格式图片数据
     * @param imgWidth  图片宽度
     * @param imgHeight 图片高度
     * @param direction 角度degree
     * @return 旋转后转换得到的Bitmap
     */
    public static Bitmap rotateToBitmap(byte[] nv21Frame, int imgWidth, int imgHeight, int direction) {
        //计算出需要旋转的角度
        int angle = (360 - direction) % 360;

        // direction becomes the counter-rotation: 90 gives angle 270 and rotate270, and 270 gives
        // 90. Both 0 and 360 give 0 and leave the frame as is. A direction above 360 yields a
        // negative angle and also falls to default.
        int outputWidth = imgWidth;
        int outputHeight = imgHeight;
        // Quarter turns swap the output dimensions, so a 640x480 frame becomes 480x640 before
        // conversion.
        if (angle == ROTATION_90 || angle == ROTATION_270) {
            outputWidth = imgHeight;
            outputHeight = imgWidth;
        }
        //根据旋转角度，旋转图像，并获取width height
        switch (angle) {
            case ROTATION_90:
                nv21Frame = rotate90(nv21Frame, imgWidth, imgHeight);
                break;
            case ROTATION_180:
                nv21Frame = rotate180(nv21Frame, imgWidth, imgHeight);
                break;
            case ROTATION_270:
                nv21Frame = rotate270(nv21Frame, imgWidth, imgHeight);
                break;
            default:
                break;
        }
        return nv21ToBitmap(nv21Frame, outputWidth, outputHeight);
    }

    /**
     * 将输入的Frame byte 数组按照90度方向顺时针旋转
     *
     * @param src_data    源图数据
     * @param imageWidth  图片宽度
     * @param imageHeight 图片高度
     * @return 旋转后的图片数据, java 方式
     */
    public static byte[] rotate90(byte[] src_data, int imageWidth, int imageHeight) {
        int x;
        int y;
        int offsetY = imageWidth * imageHeight;
        int offsetUV = offsetY >> 1;
        int ix;
        int ex;
        int ey, ey2;
        byte[] dstData = new byte[offsetY + offsetUV];
        int temp = 0;
        // Each source column, read bottom to top, becomes one output row of imageHeight bytes. For
        // a 2x2 Y plane [a b; c d] this yields [c a; d b], a clockwise turn.
        for (x = 0; x < imageWidth; x++) {
            for (y = imageHeight - 1; y >= 0; y--) {
                dstData[temp++] = src_data[x + y * imageWidth];
            }
        }

        temp = dstData.length - 1;
        for (x = imageWidth - 1; x > 0; x = x - 2) {
            for (y = 0; y < imageHeight / 2; y++) {
                ix = y * imageWidth + offsetY;
                ex = ix + x;
                ey = ex - 1;
                ey2 = ex;

                // With even width, x is the U byte of a pair and x-1 its V byte. The chroma plane
                // is filled backwards from the last byte, so writing U before V still leaves each
                // pair in V,U order.
                dstData[temp--] = src_data[ey2];
                dstData[temp--] = src_data[ey];
            }
        }
        return dstData;
    }

    /**
     * 将输入的Frame byte 数组按照180度方向顺时针旋转
     *
     * @param src_data    源图数据
     * @param imageWidth  图片宽度
     * @param imageHeight 图片高度
     * @return 旋转后的图片数据, java 方式
     */
    public static byte[] rotate180(byte[] src_data, int imageWidth, int imageHeight) {
        int i, j;
        int offsetY = imageWidth * imageHeight;
        int offsetUV = offsetY >> 1;
        byte[] dstData = new byte[offsetY + offsetUV];

        int temp = 0;
        // Reading Y bytes from the last index to the first reverses both rows and columns, a
        // 180-degree turn. temp then runs straight on into the chroma plane at offsetY.
        for (i = imageHeight - 1; i >= 0; i--) {
            for (j = imageWidth - 1; j >= 0; j--) {
                dstData[temp++] = src_data[i * imageWidth + j];

            }
        }

        // Chroma rows and pair columns are also walked in reverse, but each pair is copied as a
        // unit, V then U, so the interleaving is not flipped.
        for (i = (imageHeight / 2) - 1; i >= 0; i--) {
            for (j = imageWidth - 1; j > 0; j = j - 2) {
                int ix = i * imageWidth + offsetY;
                int ex = ix + j;
                int ey = ex - 1;
                int ey2 = ex;

                dstData[temp++] = src_data[ey];
                dstData[temp++] = src_data[ey2];
            }
        }
        return dstData;
    }

    /**
     * 将输入的Frame byte 数组按照270度方向顺时针旋转
     *
     * @param src_data    源图数据
     * @param imageWidth  图片宽度
     * @param imageHeight 图片高度
     * @return 旋转后的图片数据, java 方式
     */
    public static byte[] rotate270(byte[] src_data, int imageWidth, int imageHeight) {
        int x;
        int y;
        int offsetY = imageWidth * imageHeight;
        int offsetUV = offsetY >> 1;
        int ix;
        int ex;
        int ey, ey2;
        byte[] dstData = new byte[offsetY + offsetUV];

        int temp = 0;
        // Source columns from right to left, each read top to bottom, become output rows. For [a
        // b; c d] this yields [b d; a c], a counter-clockwise quarter turn.
        for (x = imageWidth - 1; x >= 0; x--) {
            for (y = 0; y < imageHeight; y++) {
                dstData[temp++] = src_data[x + y * imageWidth];
            }
        }

        // Chroma is written forward from offsetY, as whole V,U pairs taken column by column
        // starting from the rightmost pair column.
        temp = offsetY;
        for (x = imageWidth - 1; x > 0; x = x - 2) {
            for (y = 0; y < imageHeight / 2; y++) {
                ix = y * imageWidth + offsetY;
                ex = ix + x;
                ey = ex - 1;
                ey2 = ex;

                dstData[temp++] = src_data[ey];
                dstData[temp++] = src_data[ey2];
            }
        }
        return dstData;
    }

    /**
     * 【调用C++ jni】 将输入的Frame byte 数组按照90度方向顺时针旋转
     *
     * @param nv21Data    源图数据
     * @param imageWidth  图片宽度
     * @param imageHeight 图片高度
     * @return 旋转后的图片数据
     */
    public static native byte[] rotateYUV420SPDegree90ClockwiseNative(byte[] nv21Data, int imageWidth,
                                                                      int imageHeight);

    /**
     * 【调用C++ jni】将输入的Frame byte 数组按照180度方向顺时针旋转
     *
     * @param nv21Data    源图数据
     * @param imageWidth  图片宽度
     * @param imageHeight 图片高度
     * @return 旋转后的图片数据
     */
    public static native byte[] rotateYUV420SPDegree180Native(byte[] nv21Data, int imageWidth,
                                                              int imageHeight);

    /**
     * native function
     * 将输入的Frame byte 数组按照270度方向顺时针旋转
     *
     * @param nv21Data    源数据
     * @param imageWidth  源图宽度
     * @param imageHeight 源图高度
     * @return 旋转后的图片数据
     */
    public static native byte[] rotateYUV420SPDegree270Native(byte[] nv21Data, int imageWidth,
                                                              int imageHeight);

    /**
     * Expected to return width*height packed ARGB ints in row-major order, since nv21ToBitmapBt601
     * hands them straight to setPixels.
     */
    private static native int[] nativeNv21ToBitmapByBT601(byte[] nv21Data, int width, int height);

    /**
     * 【调用C++ jni】
     * 对图像进行旋转操作
     * 旋转后需要获取对应的width、height
     *
     * @param nv21Data    NV21格式图片数据
     * @param imageWidth  图片宽度
     * @param imageHeight 图片高度
     * @param direction   角度degree
     * @return 旋转后转换得到的Bitmap
     */
    public static Bitmap rotateToBitmapNative(byte[] nv21Data, int imageWidth, int imageHeight,
                                              int direction) {
        // Uses the same angle mapping and dimension swap as rotateToBitmap, but both rotation and
        // colour conversion run in native code.
        int angle = (360 - direction) % 360;
        int outputWidth = imageWidth;
        int outputHeight = imageHeight;
        if (angle == ROTATION_90 || angle == ROTATION_270) {
            outputWidth = imageHeight;
            outputHeight = imageWidth;
        }
        // 根据旋转角度，旋转图像，并获取width height
        switch (angle) {
            case ROTATION_90:
                nv21Data = rotateYUV420SPDegree90ClockwiseNative(nv21Data, imageWidth, imageHeight);
                break;
            case ROTATION_180:
                nv21Data = rotateYUV420SPDegree180Native(nv21Data, imageWidth, imageHeight);
                break;
            case ROTATION_270:
                nv21Data = rotateYUV420SPDegree270Native(nv21Data, imageWidth, imageHeight);
                break;
            default:
                break;
        }

        return nv21ToBitmapBt601(nv21Data, outputWidth, outputHeight);
    }
}
