/*
 * Empty base type that DialBean and PhotoTip extend; it holds no state.
 */
package com.brirevan.clockwidget.data;

public class PreviewData {

}
