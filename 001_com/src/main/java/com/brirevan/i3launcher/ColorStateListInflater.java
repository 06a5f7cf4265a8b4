/*
 * Builds a ColorStateList from a selector XML resource in which each direct child item element
 * gives a color, an optional alpha multiplier and a set of states. createFromXml moves the parser
 * to the first start tag, and createFromTag checks that it is a selector. parseSelector then walks
 * the item elements in order. For each one it reads the color and alpha through obtainAttributes,
 * scales the alpha with modulateAlpha, and turns every other attribute into a state entry. The
 * state specs and colors are kept in the same order as the XML, so ColorStateList's first-match
 * lookup follows document order.
 */
package com.brirevan.i3launcher;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 从selector XML中解析ColorStateList
 */
final class ColorStateListInflater {
    private static final int DEFAULT_COLOR = Color.RED;

    /**
     * The parser must sit before or on the root element, because the loop only moves forward to
     * the first START_TAG. A document with no element at all raises the "No start tag found"
     * exception instead of returning a list.
     */
    public static ColorStateList createFromXml(Resources r, XmlPullParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        final AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        while ((type=parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return createFromTag(r, parser, attrs, theme);
    }

    /**
     * Only a root tag named "selector" is accepted; any other root name throws with the parser's
     * position in the message.
     */
    private static ColorStateList createFromTag(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        final String name = parser.getName();

        if (name.equals("selector")) {
            return parseSelector(r, parser, attrs, theme);
        } else {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        }
    }

    private static ColorStateList parseSelector(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // Items must be direct children of the selector, one level below it. Deeper start tags are
        // skipped by the check further down.
        final int innerDepth = parser.getDepth()+1;
        int depth;

        // Starting capacity of 20 entries. Each item is added through ArrayUtils.append, and its
        // returned array is reassigned, so the code relies on that returned array rather than on
        // this initial size.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[stateSpecList.length];
        int listSize = 0;

        int type;
        // The loop ends at the end of the document or at the first END_TAG above item depth, which
        // is the selector's own closing tag.
        while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth=parser.getDepth()) >= innerDepth
                || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG
                    || depth > innerDepth
                    || !parser.getName().equals("item")) {
                continue;
            }

            final TypedArray a = obtainAttributes(r, theme, attrs, ResourceIds8.StyleableIds.ColorStateListItem);
            // An item with no color attribute falls back to the constant given here instead of
            // failing.
            final int baseColor = a.getColor(ResourceIds8.StyleableIds.ColorStateListItem_android_color,
                    0xFFFF00FF);

            float alphaMod = 1.0f;
            // android:alpha takes priority; the app-namespace alpha is read only when
            // android:alpha is absent. With neither present, the alpha multiplier stays 1.0 and
            // the color keeps its own alpha.
            if (a.hasValue(ResourceIds8.StyleableIds.ColorStateListItem_android_alpha)) {
                alphaMod = a.getFloat(ResourceIds8.StyleableIds.ColorStateListItem_android_alpha, 1.0f);
            } else if (a.hasValue(ResourceIds8.StyleableIds.ColorStateListItem_alpha)) {
                alphaMod = a.getFloat(ResourceIds8.StyleableIds.ColorStateListItem_alpha, 1.0f);
            }
            a.recycle();

            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            int i = 0;

            for (int j = 0; j < numAttrs; j++) {
                // Attributes without a resource id give 0, which does not match the three skipped
                // ids and so is stored as a state entry.
                final int stateResId = attrs.getAttributeNameResource(j);
                // Color and alpha attributes are skipped; every other attribute is a state.
                if (stateResId != android.R.attr.color && stateResId != android.R.attr.alpha
                        && stateResId != ResourceIds8.AttrIds.alpha) {
                    // A true value stores the state id and a false value stores its negation,
                    // which StateSet reads as "state must be off". For example,
                    // state_pressed="true" state_enabled="false" gives [state_pressed,
                    // -state_enabled].
                    stateSpec[i++] = (attrs.getAttributeBooleanValue(j, false) ?
                            stateResId : -stateResId);
                }
            }

            // Cuts the array down to the i states actually written. An item with only a color ends
            // up with an empty spec, which matches any state, so it should come last in the XML.
            stateSpec = StateSet.trimStateSet(stateSpec, i);

            {
                final int color = modulateAlpha(baseColor, alphaMod);
                if (listSize == 0 || stateSpec.length == 0) {
                }

                // Insert the new state + color.
                colorList = ArrayUtils.append(colorList, listSize, color);
                stateSpecList = ArrayUtils.append(stateSpecList, listSize, stateSpec);
                listSize++;
            }
        }

        // Copies only the filled listSize entries into exact-length arrays for the ColorStateList
        // constructor.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);

        return new ColorStateList(stateSpecs, colors);
    }

    /**
     * With a theme, attributes that refer to theme attributes are resolved. Without one, only
     * plain resource values are read.
     */
    private static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        if (theme == null)
            return res.obtainAttributes(set, attrs);
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * Scales the existing alpha channel and leaves RGB unchanged; for example, alpha 255 with a
     * multiplier of 0.5 gives Math.round(127.5) = 128.
     */
    private static int modulateAlpha(int color, float alphaMod) {
        final int alpha = Math.round(Color.alpha(color)*alphaMod);
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private ColorStateListInflater() {

    }
}
