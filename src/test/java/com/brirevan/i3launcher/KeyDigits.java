package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the digit a keypad key shows, as a person reads it off the screen: the key is drawn on
 * black (this needs the NATIVE graphics mode), its light pixels (a label in white or near it) are
 * its label, and the label is compared with the digits 0-9 as the bold font draws them large, both
 * reduced to a coarse grid of the same height. A key whose label is like no digit, or that has no
 * light label at all (a plain one-colour shape), shows no digit.
 */
public final class KeyDigits {

    /** The label's height, and its width around its middle, in cells. */
    private static final int GRID = 6;
    /** Luma (0-255) from which a pixel belongs to the label. */
    private static final int LIGHT = 170;
    /**
     * A label this far or farther from every digit (mean difference of the cells) is no digit; a
     * digit's own label lies within 0.1 of it, a delete sign 0.3 or more from any.
     */
    private static final float NO_DIGIT = 0.2f;

    private static float[][] digits;

    private KeyDigits() {
    }

    /** The digit the key shows, or null where it shows none. */
    public static Integer shown(View key) {
        Bitmap bitmap = draw(key);
        Rect bounds = bitmap == null ? null : lightBounds(bitmap);
        if (bounds == null) {
            return null;
        }
        float[] label = cells(bitmap, bounds);
        Integer best = null;
        float bestDistance = NO_DIGIT;
        for (int digit = 0; digit <= 9; digit++) {
            float distance = distance(label, digits()[digit]);
            if (distance < bestDistance) {
                best = digit;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** The digit each key of KEYS shows, in their order (null where one shows none). */
    public static List<Integer> shown(ViewGroup keys) {
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < keys.getChildCount(); i++) {
            shown.add(shown(keys.getChildAt(i)));
        }
        return shown;
    }

    /** Whether the key shows light pixels at all: a plain one-colour shape shows none. */
    public static boolean hasLightLabel(View key) {
        Bitmap bitmap = draw(key);
        return bitmap != null && lightBounds(bitmap) != null;
    }

    /** The key drawn on black, or null where it takes no room on the screen. */
    private static Bitmap draw(View key) {
        if (key.getWidth() == 0 || key.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(key.getWidth(), key.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        key.draw(canvas);
        return bitmap;
    }

    /** The digits 0-9 drawn 100 px large, white on black, in the bold font, as cells. */
    private static synchronized float[][] digits() {
        if (digits == null) {
            digits = new float[10][];
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(100);
            paint.setColor(Color.WHITE);
            for (int digit = 0; digit <= 9; digit++) {
                Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.BLACK);
                canvas.drawText(String.valueOf(digit), 20, 100, paint);
                digits[digit] = cells(bitmap, lightBounds(bitmap));
            }
        }
        return digits;
    }

    private static boolean light(int pixel) {
        return (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000 >= LIGHT;
    }

    /** The bounds of the light pixels, or null without any. */
    private static Rect lightBounds(Bitmap bitmap) {
        Rect bounds = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (light(bitmap.getPixel(x, y))) {
                    if (bounds == null) {
                        bounds = new Rect(x, y, x + 1, y + 1);
                    } else {
                        bounds.union(x, y, x + 1, y + 1);
                    }
                }
            }
        }
        return bounds;
    }

    /**
     * The light pixels' share of each cell of a GRID x GRID grid laid over the label: its height
     * fills the grid, its width keeps its proportion around the middle.
     */
    private static float[] cells(Bitmap bitmap, Rect bounds) {
        float cell = bounds.height() / (float) GRID;
        float[] cells = new float[GRID * GRID];
        for (int y = bounds.top; y < bounds.bottom; y++) {
            for (int x = bounds.left; x < bounds.right; x++) {
                int column = (int) Math.floor(GRID / 2f + (x + 0.5f - bounds.exactCenterX()) / cell);
                int row = Math.min(GRID - 1, (int) ((y - bounds.top) / cell));
                if (light(bitmap.getPixel(x, y)) && column >= 0 && column < GRID) {
                    cells[row * GRID + column] += 1 / (cell * cell);
                }
            }
        }
        for (int i = 0; i < cells.length; i++) {
            cells[i] = Math.min(1f, cells[i]);
        }
        return cells;
    }

    private static float distance(float[] a, float[] b) {
        float sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / a.length;
    }
}
