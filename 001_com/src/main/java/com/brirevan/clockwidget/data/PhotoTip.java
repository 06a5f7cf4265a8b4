/*
 * Empty subclass of PreviewData that adds no state or behavior.
 */
package com.brirevan.clockwidget.data;

public class PhotoTip extends PreviewData {

}
