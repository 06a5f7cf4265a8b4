/*
 * Pairs a face feature vector with the bitmap it came from; the feature field is also reachable
 * directly within the package.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;

class FeatureImage {

  private Bitmap image;
  float[] feature;

  public FeatureImage(float[] feature, Bitmap image) {
    this.feature = feature;
    this.image = image;
  }

  public float[] getFeature() {
    return feature;
  }

  public void setFeature(float[] feature) {
    this.feature = feature;
  }

  public Bitmap getImage() {
    return image;
  }

  public void setImage(Bitmap image) {
    this.image = image;
  }
}
