package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 把文字转成线段：每个字符（A-Z、0-9、-）由几条折线组成，画在 2×4 的格子上；
 * 返回的每个 float[] 是一条线段 {x1, y1, x2, y2}
 */
public class PathTextParser {

    /** 格子一格的宽、高 */
    private static final int CELL_WIDTH = 24;
    private static final int CELL_HEIGHT = 20;
    /** 字符宽度（2 格） */
    private static final int LETTER_WIDTH = 2 * CELL_WIDTH;

    private static final Map<Character, String> GLYPHS = new HashMap<>();

    static {
        GLYPHS.put('A', "0,4 0,0 2,0 2,4|0,2 2,2");
        GLYPHS.put('B', "0,0 0,4 2,4 2,2 0,2|0,0 1,0 1,2");
        GLYPHS.put('C', "2,0 0,0 0,4 2,4");
        GLYPHS.put('D', "0,0 0,4 1,4 2,3 2,1 1,0 0,0");
        GLYPHS.put('E', "2,0 0,0 0,4 2,4|0,2 1,2");
        GLYPHS.put('F', "2,0 0,0 0,4|0,2 1,2");
        GLYPHS.put('G', "2,0 0,0 0,4 2,4 2,2 1,2");
        GLYPHS.put('H', "0,0 0,4|2,0 2,4|0,2 2,2");
        GLYPHS.put('I', "0,0 2,0|1,0 1,4|0,4 2,4");
        GLYPHS.put('J', "2,0 2,4 0,4 0,3");
        GLYPHS.put('K', "0,0 0,4|2,0 0,2 2,4");
        GLYPHS.put('L', "0,0 0,4 2,4");
        GLYPHS.put('M', "0,4 0,0 1,2 2,0 2,4");
        GLYPHS.put('N', "0,4 0,0 2,4 2,0");
        GLYPHS.put('O', "0,0 2,0 2,4 0,4 0,0");
        GLYPHS.put('P', "0,4 0,0 2,0 2,2 0,2");
        GLYPHS.put('Q', "0,0 2,0 2,4 0,4 0,0|1,3 2,4");
        GLYPHS.put('R', "0,4 0,0 2,0 2,2 0,2 2,4");
        GLYPHS.put('S', "2,0 0,0 0,2 2,2 2,4 0,4");
        GLYPHS.put('T', "0,0 2,0|1,0 1,4");
        GLYPHS.put('U', "0,0 0,4 2,4 2,0");
        GLYPHS.put('V', "0,0 1,4 2,0");
        GLYPHS.put('W', "0,0 0,4 1,2 2,4 2,0");
        GLYPHS.put('X', "0,0 2,4|2,0 0,4");
        GLYPHS.put('Y', "0,0 1,2 2,0|1,2 1,4");
        GLYPHS.put('Z', "0,0 2,0 0,4 2,4");
        GLYPHS.put('0', "0,0 2,0 2,4 0,4 0,0|0,4 2,0");
        GLYPHS.put('1', "0,1 1,0 1,4|0,4 2,4");
        GLYPHS.put('2', "0,0 2,0 2,2 0,2 0,4 2,4");
        GLYPHS.put('3', "0,0 2,0 2,4 0,4|0,2 2,2");
        GLYPHS.put('4', "0,0 0,2 2,2|2,0 2,4");
        GLYPHS.put('5', "2,0 0,0 0,2 2,2 2,4 0,4");
        GLYPHS.put('6', "2,0 0,0 0,4 2,4 2,2 0,2");
        GLYPHS.put('7', "0,0 2,0 1,4");
        GLYPHS.put('8', "0,0 2,0 2,4 0,4 0,0|0,2 2,2");
        GLYPHS.put('9', "2,2 0,2 0,0 2,0 2,4 0,4");
        GLYPHS.put('-', "0,2 2,2");
    }

    /**
     * @param text  文字，小写按大写处理，没有字形的字符（如空格）只占位置
     * @param scale 坐标的缩放
     * @param gap   字符之间的间隔（缩放前）
     */
    public static ArrayList<float[]> parse(String text, float scale, int gap) {
        ArrayList<float[]> segments = new ArrayList<>();
        if (text == null) {
            return segments;
        }
        float offsetX = 0;
        for (char c : text.toUpperCase().toCharArray()) {
            String glyph = GLYPHS.get(c);
            if (glyph != null) {
                for (String stroke : glyph.split("\\|")) {
                    String[] points = stroke.split(" ");
                    for (int i = 1; i < points.length; i++) {
                        float[] from = point(points[i - 1]);
                        float[] to = point(points[i]);
                        segments.add(new float[]{
                                (offsetX + from[0]) * scale, from[1] * scale,
                                (offsetX + to[0]) * scale, to[1] * scale});
                    }
                }
            }
            offsetX += LETTER_WIDTH + gap;
        }
        return segments;
    }

    private static float[] point(String xy) {
        String[] parts = xy.split(",");
        return new float[]{Integer.parseInt(parts[0]) * CELL_WIDTH, Integer.parseInt(parts[1]) * CELL_HEIGHT};
    }
}
