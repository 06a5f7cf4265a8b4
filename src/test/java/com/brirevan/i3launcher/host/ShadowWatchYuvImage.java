package com.brirevan.i3launcher.host;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * The host's stand-in for the framework's native JPEG encoder of YuvImage (libjpeg on the watch,
 * none in Robolectric), where the face enrolment saves a camera frame: compressToJpeg turns the
 * NV21 frame's rectangle (BT.601) into a JPEG of that quality with the JDK's encoder.
 */
@Implements(YuvImage.class)
public class ShadowWatchYuvImage {

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        byte[] yuv = image.getYuvData();
        int width = image.getWidth();
        BufferedImage rgb = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int vu = width * image.getHeight() + y / 2 * width + x / 2 * 2;
                int c = (yuv[y * width + x] & 0xFF) - 16;
                int v = (yuv[vu] & 0xFF) - 128;
                int u = (yuv[vu + 1] & 0xFF) - 128;
                int r = clamp((298 * c + 409 * v + 128) >> 8);
                int g = clamp((298 * c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * c + 516 * u + 128) >> 8);
                rgb.setRGB(x - rectangle.left, y - rectangle.top, r << 16 | g << 8 | b);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            writer.dispose();
        }
        return true;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
