/*
 * Holds resource identifiers as constants, grouped by kind in nested classes that cannot be
 * instantiated: styleable indices and their array for the camera view, a style, a string, view
 * ids, drawables and attribute ids.
 */
package com.brirevan.i3launcher;

public final class R2 {

    /**
     * The private constructor keeps this a pure constant holder.
     */
    private R2() {
    }


    public static final class Styleable {
        private Styleable() {
        }

        /**
         * Each index selects a slot in the CameraView array below: index 0 holds the same value as
         * Attr.cameraFace, and so on through index 7 and Attr.zoom.
         */
        public static final int CameraView_cameraFace = 0;
        public static final int CameraView_flash = 1;
        public static final int CameraView_focus = 2;
        public static final int CameraView_scaleRate = 3;
        public static final int CameraView_touchFocus = 4;
        public static final int CameraView_touchZoom = 5;
        public static final int CameraView_voiceEnable = 6;
        public static final int CameraView_zoom = 7;
        /**
         * Entries follow the index constants' order and equal the Attr values, so reordering the
         * array without the indices would make each index read another attribute's value.
         */
        public static final int[] CameraView = new int[]{2130903226,
                2130903301, 2130903303, 2130903574, 2130903671, 2130903672, 2130903688, 2130903700};

    }


    public static final class Style {
        private Style() {
        }

        public static final int Widget_CameraView = 2131820940;

    }


    /**
     * This nested class shadows java.lang.String inside R2, so code in this file must write
     * java.lang.String for text.
     */
    public static final class String {
        private String() {
        }

        public static final int app_name = 2131755221;

    }


    public static final class Id {
        private Id() {
        }

        public static final int auto = 2131361851;
        public static final int continuousPicture = 2131361967;
        public static final int continuousVideo = 2131361968;
        public static final int edof = 2131362007;
        public static final int fixed = 2131362028;
        public static final int front = 2131362061;
        public static final int infinity = 2131362114;
        public static final int macro = 2131362589;
        public static final int off = 2131362617;
        public static final int on = 2131362618;
        public static final int rear = 2131362648;

    }


    public static final class Drawable2 {
        private Drawable2() {
        }

        public static final int ic_face_marker_outline = 2131165808;
        public static final int ic_focus_marker_fill = 2131165811;
        public static final int ic_focus_marker_outline = 2131165812;

    }


    public static final class Attr {
        private Attr() {
        }

        /**
         * These hold the same values, in the same order, as the entries of the CameraView array.
         */
        public static final int cameraFace = 2130903226;
        public static final int flash = 2130903301;
        public static final int focus = 2130903303;
        public static final int scaleRate = 2130903574;
        public static final int touchFocus = 2130903671;
        public static final int touchZoom = 2130903672;
        public static final int voiceEnable = 2130903688;
        public static final int zoom = 2130903700;

    }
}
