/*
 * Defines the contract for a face alignment component. Callers initialize it, align one or many
 * detected faces in a bitmap into aligned results, and pause or release it.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;

import com.brirevan.face.detection.basic.bean.FaceBean;
import com.brirevan.face.unlock.basic.client.recognize.FaceAlignSDK;

import java.util.List;

public interface FaceAligner {
  boolean initialize();

  void pause();

  void release();

  FaceAlignSDK.FaceAlignResult alignFace(Bitmap bitmap, FaceBean bean);

  FaceAlignSDK.AlignResult getAlignResult(Bitmap bitmap, FaceBean bean);

  List<FaceAlignSDK.AlignResult> alignFacesDetailed(Bitmap bitmap, List<FaceBean> faces);

  List<FaceAlignSDK.FaceAlignResult> alignFaces(Bitmap bitmap, List<FaceBean> faces);
}
