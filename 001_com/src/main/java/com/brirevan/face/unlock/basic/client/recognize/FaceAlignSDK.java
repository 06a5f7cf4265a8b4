/*
 * Builds aligned face images from a source bitmap and one detected face's key points. The public
 * align calls send each face through a native warp that writes a fixed 112x112 image from five key
 * points, then brighten it if it is too dark. The detailed calls rotate the whole bitmap about one
 * key point so the eyes are level, and return it with a face rectangle in the rotated coordinates.
 * The other builders share the eye-angle, point-rotation, face-square and crop-rectangle geometry
 * below. No instance state is kept; the static block loads the native code once, and initialize,
 * pause and release do no work, so calls need no set order.
 */
package com.brirevan.face.unlock.basic.client.recognize;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.brirevan.face.detection.basic.bean.FaceBean;
import com.brirevan.face.detection.basic.data.XTCFaceDetectorConstants;
import com.brirevan.face.unlock.util.ImageUtil;
import com.brirevan.i3launcher.MathUtil;
import com.brirevan.i3launcher.FaceAligner;
import com.brirevan.i3launcher.UnlockLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; every call works only on its own locals and on bitmaps it allocates, so results
 * from one call never feed into the next.
 */
public class FaceAlignSDK implements FaceAligner {
  private static final String TAG = "FaceAlignSDK";
  private static final boolean DEBUG = false;
  private static final boolean VERBOSE = false;

  /**
   * Each key point is sent to native code as two ints (x then y), so five points give a ten-int
   * array.
   */
  private static final int PAIR_COUNT = 2;
  /**
   * Size of the bitmap the native warp writes into; the warp path always returns an image of this
   * size.
   */
  private static final int ALIGN_WIDTH = 112;
  private static final int ALIGN_HEIGHT = 112;

  /**
   * Passed as the second argument to ImageUtil.getImageLuma when measuring the warped face's
   * brightness.
   */
  private static final int LUMA_SAMPLE_SIZE = 12;

  // 人脸框顶部相对眼睛中点的上移比例(以眼嘴距离为单位)
  private static final float EYE_TOP_RATIO = 52f / 40f;
  // 人脸框底部相对嘴中心的下移比例(以眼嘴距离为单位)
  private static final float MOUTH_RATIO = 0.538f;

  // 旋转角度绝对值超过此值时, 角度向0减去此值
  private static final double ANGLE_LIMIT = 10.5;

  private static final int TYPE_FIRST = 1;
  private static final int TYPE_SECOND = 2;
  private static final int TYPE_THIRD = 3;
  private static final int TYPE_THIRD_B = 3;
  private static final int TYPE_NONE = 0;

  /**
   * Picked in computeCropRect: one means the diagonal through the face centre limits the far
   * corner, two hands the work to rectForSecondStrategy.
   */
  private static final int STRATEGY_ONE = 1;
  private static final int STRATEGY_TWO = 2;
  private static final int STRATEGY_THREE = 3;

  /**
   * Names which face-rect corner's ray hits the image edge first: ONE top-left, TWO bottom-right,
   * THREE top-right, FOUR bottom-left, as mapped in computeCropRect and used by rectFromCorners.
   */
  private static final int DIRECTION_ONE = 1;
  private static final int DIRECTION_TWO = 2;
  private static final int DIRECTION_THREE = 3;
  private static final int DIRECTION_FOUR = 4;

  private static final int CORNER_ONE = 1;
  private static final int CORNER_TWO = 2;

  /**
   * In rectForSecondStrategy, tells whether the first or second axis-line hit was the nearer one.
   */
  private static final int CORNER_ONE_B = 1;
  private static final int CORNER_TWO_B = 2;

  static {
    System.loadLibrary("XTCUnlock");
  }

  public FaceAlignSDK() {

  }

  /**
   * Always reports success; the native library is already loaded by the static block and nothing
   * else needs set-up.
   */
  @Override
  public boolean initialize() {
    return true;
  }

  @Override
  public FaceAlignResult alignFace(Bitmap srcBitmap, FaceBean faceBean) {
    Bitmap alignBitmap = createAlignImage(srcBitmap, faceBean);
    return new FaceAlignResult(faceBean, alignBitmap);
  }

  @Override
  public List<FaceAlignResult> alignFaces(Bitmap srcBitmap, List<FaceBean> faceBeans) {
    List<FaceAlignResult> alignResults = new ArrayList<>();
    for (FaceBean faceInfo : faceBeans) {
      alignResults.add(alignFace(srcBitmap, faceInfo));
    }
    return alignResults;
  }

  @Override
  public AlignResult getAlignResult(Bitmap srcBitmap, FaceBean faceInfo) {
    AlignBean alignBean = createAlignBean(srcBitmap, faceInfo);
    return new AlignResult(alignBean.getBitmap(), alignBean.getRect());
  }

  @Override
  public List<AlignResult> alignFacesDetailed(Bitmap srcBitmap, List<FaceBean> faceInfos) {
    List<AlignResult> results = new ArrayList<>();
    for (FaceBean faceInfo : faceInfos) {
      results.add(getAlignResult(srcBitmap, faceInfo));
    }
    return results;
  }

  /**
   * Holds nothing between calls, so there is nothing to pause.
   */
  @Override
  public void pause() {
  }

  /**
   * No native handles or bitmaps are kept by this object, so there is nothing to free.
   */
  @Override
  public void release() {
  }

  private Bitmap createAlignImage(Bitmap bitmap, FaceBean faceInfo) {
    return createWarpAlignImage(bitmap, faceInfo);
  }

  /**
   * Rotates about the eye midpoint by the full, unclamped roll angle using a Matrix, so the key
   * points rotated by rotatePoints line up with the rotated pixels; the face square from faceRect
   * is then cut straight out of the rotated image.
   */
  private Bitmap createRotatedAlignImage(Bitmap bitmap, FaceBean faceInfo) {
    AlignParams params = computeAlignParams(faceInfo);
    // 原图旋转后人脸关键点
    Point[] rotatedPoints = rotatePoints(params.getCenterPoint(), params.getRotateAngle(),
        faceInfo.getKeyPoints());
    Bitmap rotatedBitmap = rotateBitmap(params, bitmap);
    Rect rotatedFaceRect =
        faceRect(rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), rotatedPoints);
    Bitmap alignBitmap = cropBitmapByPoints(rotatedBitmap, rotatedFaceRect, rotatedPoints);

    reportAlignResultWithBitmap(bitmap, faceInfo, params.getCenterPoint(), rotatedBitmap, rotatedPoints,
        rotatedFaceRect, alignBitmap);

    return alignBitmap;
  }

  private Bitmap createWarpAlignImage(Bitmap bitmap, FaceBean faceInfo) {
    // Indexes up to 105, so the key point array must hold at least 106 points or this throws
    // ArrayIndexOutOfBoundsException.
    Point[] identityPoints = faceInfo.getKeyPoints();
    // The order of these five points fixes the pair order in the array the native warp reads;
    // changing the order changes which pair is which.
    List<Point> points = new ArrayList<>();
    points.add(identityPoints[104]);
    points.add(identityPoints[105]);
    points.add(identityPoints[46]);
    points.add(identityPoints[84]);
    points.add(identityPoints[90]);

    // Flattened as x0,y0,x1,y1,...; for five points that is ten ints.
    int[] coordinates = new int[PAIR_COUNT * points.size()];
    for (int i = 0; i < points.size(); i++) {
      Point point = points.get(i);
      coordinates[2 * i] = point.x;
      coordinates[2 * i + 1] = point.y;
    }
    Bitmap alignBitmap = Bitmap.createBitmap(ALIGN_WIDTH, ALIGN_HEIGHT, Bitmap.Config.ARGB_8888);
    nativeFaceAlignImage(bitmap, alignBitmap, coordinates);
    // A face whose measured luma is 38 or lower is replaced by a tone-mapped copy; brighter faces
    // pass through unchanged.
    float luma = ImageUtil.getImageLuma(alignBitmap, LUMA_SAMPLE_SIZE);
    if (luma <= 38.0f) {
      UnlockLog.info(TAG, "createFaceAlignImageByWarp: face luma: " + luma);
      alignBitmap = ImageUtil.toneMapping(alignBitmap);
    }

    reportWarpAlignResult(bitmap, faceInfo, points, alignBitmap);

    return alignBitmap;
  }

  private AlignBean createAlignBean(Bitmap bitmap, FaceBean faceInfo) {
    return createCenterAlignBean(bitmap, faceInfo);
  }

  private AlignBean createRotatedAlignBean(Bitmap bitmap, FaceBean faceInfo) {
    // Uses the clamped angle, so a strong tilt is only partly corrected; the same params drive the
    // face points, the image corners and the pixel rotation so all three stay in one coordinate
    // space.
    AlignParams params = computeClampedAlignParams(faceInfo);
    // 原图旋转后人脸关键点
    Point[] rotatedFacePoints = rotatePoints(params.getCenterPoint(), params.getRotateAngle(),
        faceInfo.getKeyPoints());
    // 原图旋转后角点
    Point[] rotatedImageCornerPoints = rotatedCornerPoints(bitmap, params);
    // 原图旋转后bitmap
    Bitmap rotatedBitmap = rotateBitmap(params, bitmap);

    // 原图旋转后人脸矩形
    Rect rotatedFaceRect =
        faceRect(rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), rotatedFacePoints);
    // 原图旋转后裁剪矩形区域
    Rect rotatedCropRect =
        computeCropRect(params, bitmap, rotatedImageCornerPoints, rotatedFaceRect);
    // 原图旋转后裁剪后人脸bitmap
    Bitmap alignBitmap = cropBitmap(rotatedBitmap, rotatedCropRect);
    // 人脸矩形相对裁剪区域的位置
    Rect alignFaceRect = relativeClampedRect(rotatedCropRect, rotatedFaceRect);

    AlignBean alignBean = new AlignBean(alignBitmap, alignFaceRect);

    reportRotatedAlignResult(bitmap, faceInfo, params.getCenterPoint(), rotatedBitmap,
        rotatedFacePoints, rotatedImageCornerPoints, rotatedFaceRect, rotatedCropRect,
        alignFaceRect);

    return alignBean;
  }

  private AlignBean createCroppedAlignBean(Bitmap bitmap, FaceBean faceInfo) {
    // Rotates with native border fill instead of a Matrix, returns the whole rotated bitmap
    // without cropping, and pairs it with the face square in that bitmap's coordinates.
    AlignParams params = computeClampedAlignParams(faceInfo);
    // 原图旋转后人脸关键点
    Point[] rotatedPoints = rotatePoints(params.getCenterPoint(), params.getRotateAngle(),
        faceInfo.getKeyPoints());
    Bitmap rotatedBitmap = rotateBitmapFill(bitmap, params.getRotateAngle(), params.getCenterPoint());
    Rect rotatedFaceRect =
        faceRect(rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), rotatedPoints);

    AlignBean alignBean = new AlignBean(rotatedBitmap, rotatedFaceRect);

    reportAlignResult(bitmap, faceInfo, params.getCenterPoint(), rotatedBitmap,
        rotatedPoints, rotatedFaceRect);

    return alignBean;
  }

  private AlignBean createCenterAlignBean(Bitmap bitmap, FaceBean faceInfo) {
    // Key point 46 is the pivot for both the points and the pixels, so every output coordinate is
    // relative to it; the angle is not clamped.
    Point center = faceInfo.getKeyPoints()[46];
    double angle = eyeRollAngle(faceInfo.getKeyPoints());
    // 绕中心点旋转后的人脸关键点
    Point[] rotatedPoints = rotatePoints(center, angle, faceInfo.getKeyPoints());
    // 旋转后的bitmap
    Bitmap rotatedBitmap = rotateBitmapFill(bitmap, angle, center);
    // The horizontal extent and the lower edge come straight from the rotated key points.
    int minX = minXOf(rotatedPoints);
    int maxX = maxXOf(rotatedPoints);
    int maxY = maxYOf(rotatedPoints);
    // 顶部与底部关于中心点对称
    int minY = center.y - (maxY - center.y);

    Rect rotatedFaceRect = new Rect(minX, minY, maxX, maxY);
    AlignBean alignBean = new AlignBean(rotatedBitmap, rotatedFaceRect);

    reportCenterAlignResult(bitmap, faceInfo, center, rotatedBitmap,
        rotatedPoints, alignBean.getRect());

    return alignBean;
  }

  /**
   * Roll in degrees from the left eye centre to the right eye centre; with image y pointing down,
   * a lower right eye gives a positive angle. Left (100,200) and right (200,210) give
   * atan2(10,100), about 5.71 degrees.
   */
  private double eyeRollAngle(Point[] identityPoints) {
    Point left = leftEyeCenter(identityPoints);
    Point right = rightEyeCenter(identityPoints);
    return Math.atan2(right.y - left.y, right.x - left.x)
        * 180.0 / Math.PI;
  }

  /**
   * Plain extent scans; an empty array returns the starting sentinel (Integer.MAX_VALUE for
   * minimums, Integer.MIN_VALUE for maximums).
   */
  private int minXOf(Point[] points) {
    int minVal = Integer.MAX_VALUE;
    for (Point point : points) {
      minVal = Math.min(point.x, minVal);
    }

    return minVal;
  }

  private int maxXOf(Point[] points) {
    int maxVal = Integer.MIN_VALUE;
    for (Point point : points) {
      maxVal = Math.max(point.x, maxVal);
    }

    return maxVal;
  }

  private int maxYOf(Point[] points) {
    int maxVal = Integer.MIN_VALUE;
    for (Point point : points) {
      maxVal = Math.max(point.y, maxVal);
    }

    return maxVal;
  }

  private int minYOf(Point[] points) {
    int minVal = Integer.MAX_VALUE;
    for (Point point : points) {
      minVal = Math.min(point.y, minVal);
    }

    return minVal;
  }

  /**
   * 计算人脸图片校准参数, 包括中心点坐标、旋转角度
   *
   * @param faceInfo 人脸信息
   * @return 旋转参数AlignParams
   */
  private AlignParams computeAlignParams(FaceBean faceInfo) {
    // Same roll angle as eyeRollAngle, but the pivot is the midpoint of the two eye centres rather
    // than a single key point.
    Point[] points = faceInfo.getKeyPoints();

    Point left = leftEyeCenter(points);
    Point right = rightEyeCenter(points);
   
    double angle = Math.atan2(right.y - left.y, right.x - left.x)
        * 180.0 / Math.PI;

    Point center = midpoint(left, right);

    return new AlignParams(center, angle);
  }

  /**
   * 计算人脸图片校准参数, 包括中心点坐标、旋转角度, 角度超过上限时减去上限值
   *
   * @param faceInfo 人脸信息
   * @return 旋转参数AlignParams
   */
  private AlignParams computeClampedAlignParams(FaceBean faceInfo) {
    // Clamped variant used by the cropping builders; the angle is pulled toward zero only past
    // ANGLE_LIMIT.
    Point[] points = faceInfo.getKeyPoints();

    Point left = leftEyeCenter(points);
    Point right = rightEyeCenter(points);
    
    double angle = Math.atan2(right.y - left.y, right.x - left.x) 
        * 180.0 / Math.PI;
    // Worked cases: 25 becomes 14.5, -12 becomes -1.5, and 10 stays 10; the output jumps at the
    // limit, since 10.5 stays 10.5 while 10.6 becomes about 0.1.
    if (Math.abs(angle) > ANGLE_LIMIT) {
      if (angle > 0) {
        angle -= ANGLE_LIMIT;
      } else {
        angle += ANGLE_LIMIT;
      }
    }
    
    Point center = midpoint(left, right);

    return new AlignParams(center, angle);
  }

  /**
   * Averages every index in both index arrays as one list; an index listed in both arrays counts
   * twice, which is how the weighting arises.
   */
  private Point leftEyeCenter(Point[] identityPoints) {
    List<int[]> pairList = new ArrayList<>();
    pairList.add(XTCFaceDetectorConstants.INDEX.EYE_LEFT_FRAME);
    pairList.add(XTCFaceDetectorConstants.INDEX.EYE_LEFT_PUPIL);
    return weightedCenter(identityPoints, pairList);
  }

  private Point rightEyeCenter(Point[] identityPoints) {
    List<int[]> pairList = new ArrayList<>();
    pairList.add(XTCFaceDetectorConstants.INDEX.EYE_RIGHT_FRAME);
    pairList.add(XTCFaceDetectorConstants.INDEX.EYE_RIGHT_PUPIL);
    return weightedCenter(identityPoints, pairList);
  }

  /**
   * Used by faceRect as the vertical anchor for the top of the face square.
   */
  private Point eyesMidpoint(Point[] identityPoints) {
    Point left = leftEyeCenter(identityPoints);
    Point right = rightEyeCenter(identityPoints);
    return midpoint(left, right);
  }

  /**
   * Integer division truncates toward zero: (101,0) and (200,0) give (150,0).
   */
  private Point midpoint(Point point1, Point point2) {
    int x = (point1.x + point2.x) / 2;
    int y = (point1.y + point2.y) / 2;
    return new Point(x, y);
  }

  /**
   * Averaged over the top and bottom mouth index arrays; faceRect uses only its y.
   */
  private Point mouthCenter(Point[] identityPoints) {
    List<int[]> pairList = new ArrayList<>();
    pairList.add(XTCFaceDetectorConstants.INDEX.MOUTH_TOP);
    pairList.add(XTCFaceDetectorConstants.INDEX.MOUTH_BOTTOM);
    return weightedCenter(identityPoints, pairList);
  }

  /**
   * Same scans as minXOf and maxXOf; faceRect calls these for the horizontal centre.
   */
  private int minXValue(Point[] identityPoint) {
    int minX = Integer.MAX_VALUE;
    for (Point temp : identityPoint) {
      if (temp.x < minX) {
        minX = temp.x;
      }
    }
    return minX;
  }

  private int maxXValue(Point[] identityPoint) {
    int maxX = Integer.MIN_VALUE;
    for (Point temp : identityPoint) {
      if (temp.x > maxX) {
        maxX = temp.x;
      }
    }
    return maxX;
  }

  /**
   * Flattens all index arrays into one x list and one y list and averages each; the int casts drop
   * the fraction, and an index beyond the key point array throws ArrayIndexOutOfBoundsException.
   */
  private Point weightedCenter(Point[] identityPoints, List<int[]> pairs) {
    List<Integer> xValues = new ArrayList<>();
    List<Integer> yValues = new ArrayList<>();

    for (int[] pair : pairs) {
      for (int value : pair) {
        xValues.add(identityPoints[value].x);
        yValues.add(identityPoints[value].y);
      }
    }

    return new Point((int) MathUtil.average(xValues), (int) MathUtil.average(yValues));
  }

  /**
   * Output keeps the source size, so content rotated past the edges is cut off and the uncovered
   * areas stay transparent in the fresh ARGB_8888 bitmap. The negated angle in setRotate gives the
   * same mapping as rotatePoints, so rotated points still land on the matching pixels.
   */
  private Bitmap rotateBitmap(AlignParams params, Bitmap src) {
    Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

    Matrix matrix = new Matrix();
    matrix.setRotate((float) (-params.getRotateAngle()), params.getCenterPoint().x,
        params.getCenterPoint().y);

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Canvas canvas = new Canvas(bitmap);
    // 原图旋转后bitmap, 图片尺寸不会改变
    canvas.drawBitmap(src, matrix, paint);

    return bitmap;
  }

  /**
   * Output is allocated at the source size; the native call fills it from the source using the
   * angle in degrees as given and the pivot.
   */
  private Bitmap rotateBitmapFill(Bitmap src, double rotateAngle, Point center) {
    Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    nativeRotateBitmapWithFillBorder(src, bitmap, rotateAngle, center.x, center.y);
    return bitmap;
  }

  /**
   * 返回原图旋转后的四个角点<左上角(0,0), 右上角(width,0), 左下角(0,height-1), 右下角(width,height-1)>
   *
   * @param srcBitmap  原图Bitmap
   * @param alignParam 旋转参数AlignParams
   * @return 旋转后的角点Point[左上角, 右上角, 左下角, 右下角]
   */
  private Point[] rotatedCornerPoints(Bitmap srcBitmap, AlignParams alignParam) {
    Point[] components = imageCorners(srcBitmap);
    return rotatePoints(alignParam.getCenterPoint(), alignParam.getRotateAngle(), components);
  }

  /**
   * The index order (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) is fixed:
   * computeCropRect picks the image edges by these indices.
   */
  private Point[] imageCorners(Bitmap srcBitmap) {
    Point[] components = new Point[4];
    components[0] = new Point(0, 0);
    components[1] = new Point(srcBitmap.getWidth(), 0);
    components[2] = new Point(0, srcBitmap.getHeight() - 1);
    components[3] = new Point(srcBitmap.getWidth(), srcBitmap.getHeight() - 1);

    return components;
  }

  /**
   * 返回旋转后图片像素点
   *
   * @param centerPoint 旋转中心点
   * @param angle       旋转角度
   * @param sourcePoint 原图中的点
   * @return 旋转后点
   */
  private Point[] rotatePoints(Point centerPoint, double angle, Point[] sourcePoint) {
    // The formula equals Matrix.setRotate(-angle) about the centre, which levels the eyes. Right
    // eye 100 right and 10 below the pivot at 5.71 degrees maps to about (100.5, 0). The int casts
    // truncate toward zero, so 10.9 becomes 10 and -0.5 becomes 0.
    angle = Math.toRadians(angle);
    Point[] rotatedPoint = new Point[sourcePoint.length];
    for (int i = 0; i < sourcePoint.length; i++) {
      /* 绕中心点旋转
       * x = (x0 - centerX) * cos + (y0 - centerY) * sin + centerX
       * y = (x0 - centerX) * (-sin) + (y0 - centerY) * cos + centerY */
      double x = (sourcePoint[i].x - centerPoint.x) * Math.cos(angle)
          + (sourcePoint[i].y - centerPoint.y) * Math.sin(angle) + centerPoint.x;
      double y = (sourcePoint[i].x - centerPoint.x) * (-Math.sin(angle))
          + (sourcePoint[i].y - centerPoint.y) * Math.cos(angle) + centerPoint.y;

      rotatedPoint[i] = new Point((int) x, (int) y);
    }
    return rotatedPoint;
  }

  /**
   * 根据关键点获取图片中人脸的矩形框
   *
   * @param width        图片的宽度
   * @param height       图片的高度
   * @param rotatedPoint 图片中的关键点
   * @return 人脸完整的矩形
   */
  private Rect faceRect(int width, int height, Point[] rotatedPoint) {
    // Builds a square from eye-to-mouth spacing. Eyes y 200, mouth y 300: distance 100, top
    // 200-130=70, bottom 300+53=353, halfFrame (353-70)/2=141, vertical centre 70+141=211, so the
    // side is 282.
    Point eyesMiddle = eyesMidpoint(rotatedPoint);
    Point mouth = mouthCenter(rotatedPoint);

    // 1、求辅助框像素尺寸和顶部边界
    int mouthToEyesDis = Math.abs(mouth.y - eyesMiddle.y);
    // 人脸框的半边长
    int halfFrame = (mouth.y + (int) (mouthToEyesDis * MOUTH_RATIO)
        - (eyesMiddle.y - (int) (mouthToEyesDis * EYE_TOP_RATIO))) / 2;
    int eyeCenterY = eyesMiddle.y - (int) (mouthToEyesDis * EYE_TOP_RATIO) + halfFrame;

    // 2、以关键点水平中线为中心, 按半边长计算边界并限制在图片内
    int facePaletteCenter = (minXValue(rotatedPoint) + (maxXValue(rotatedPoint)
        - minXValue(rotatedPoint)) / 2);
    int facePaletteLeft0 = facePaletteCenter - halfFrame;
    int facePaletteRight0 = facePaletteCenter + halfFrame;
    // Each side is clamped on its own without moving the opposite side, so near an image edge the
    // rect can come out narrower or shorter than square.
    facePaletteLeft0 = (facePaletteLeft0 < 0) ? 0 : facePaletteLeft0;
    int facePaletteTop0 = eyeCenterY - halfFrame;
    facePaletteTop0 = (facePaletteTop0 < 0) ? 0 : facePaletteTop0;
    facePaletteRight0 = (facePaletteRight0 > width) ? width : facePaletteRight0;
    int facePaletteBottom0 = eyeCenterY + halfFrame;
    facePaletteBottom0 = (facePaletteBottom0 > height) ? height : facePaletteBottom0;

    return new Rect(facePaletteLeft0, facePaletteTop0, facePaletteRight0, facePaletteBottom0);
  }

  /**
   * 根据人脸矩形裁剪图片
   *
   * @param srcBitmap        原始Bitmap
   * @param faceRect         人脸完整的矩形
   * @param rotatedPoints    人脸关键点points
   * @return 按faceRect裁剪的Bitmap
   */
  private Bitmap cropBitmapByPoints(Bitmap srcBitmap, Rect faceRect, Point[] rotatedPoints) {
    // Bitmap.createBitmap throws IllegalArgumentException if the rect has zero size or reaches
    // outside the source; faceRect keeps right and bottom within the width and height.
    return Bitmap.createBitmap(srcBitmap, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());
  }

  /**
   * 根据旋转后图片角点和人脸矩形计算裁剪矩形
   *
   * @param params     旋转参数AlignParams
   * @param srcBitmap  原图Bitmap
   * @param components 原图旋转后角点Point[左上角(0,0), 右上角(width,0), 左下角(0,height-1), 右下角(width,height-1)]
   * @param rotatedFaceRect  原图旋转后人脸矩形
   * @return 限制在图片范围内的裁剪矩形
   */
  private Rect computeCropRect(AlignParams params, Bitmap srcBitmap, Point[] components,
                               Rect rotatedFaceRect) {
    // Seeks an axis-aligned rectangle around the face centre that lies inside the rotated image
    // outline, so the crop holds image content rather than empty corners.
    double rotateAngle = params.getRotateAngle();

    // ===============特殊情况直接返回整个图片范围
    if ((rotateAngle % 90 == 0) || ((rotateAngle > 180) || (rotateAngle < -180))) {
      return new Rect(0, 0, srcBitmap.getWidth() - 1, srcBitmap.getHeight() - 1);
    }

    // ===============一般情况需要计算最小面板
    Point centerPointOfFaceRect = new Point(rotatedFaceRect.centerX(), rotatedFaceRect.centerY());

    Point p1 = new Point(rotatedFaceRect.left, rotatedFaceRect.top);
    Point p2 = new Point(rotatedFaceRect.right, rotatedFaceRect.top);
    Point p3 = new Point(rotatedFaceRect.left, rotatedFaceRect.bottom);
    Point p4 = new Point(rotatedFaceRect.right, rotatedFaceRect.bottom);
    // 旋转后图片的四条边, 每条边由两个角点确定
    Point target1Vertical1;
    Point target1Vertical2;
    Point target2Vertical1;
    Point target2Vertical2;

    Point target3Vertical1;
    Point target3Vertical2;
    Point target4Vertical1;
    Point target4Vertical2;

    // Per quadrant, edge N is the rotated image side that the ray from the face centre through
    // face corner N meets first; edges are named by pairs of corner indices from imageCorners. For
    // example, 5 degrees takes the first branch. The else branch covers angles between -180 and
    // -90.
    if ((rotateAngle > 0) && (rotateAngle < 90)) {
      target1Vertical1 = components[0];
      target1Vertical2 = components[1];
      target2Vertical1 = components[1];
      target2Vertical2 = components[3];
      target3Vertical1 = components[2];
      target3Vertical2 = components[0];
      target4Vertical1 = components[3];
      target4Vertical2 = components[2];
    } else if ((rotateAngle > 90) && (rotateAngle < 180)) {
      target1Vertical1 = components[1];
      target1Vertical2 = components[3];
      target2Vertical1 = components[3];
      target2Vertical2 = components[2];

      target3Vertical1 = components[0];
      target3Vertical2 = components[1];
      target4Vertical1 = components[2];
      target4Vertical2 = components[0];
    } else if ((rotateAngle < 0) && (rotateAngle > -90)) {
      target1Vertical1 = components[0];
      target1Vertical2 = components[2];
      target2Vertical1 = components[1];
      target2Vertical2 = components[0];

      target3Vertical1 = components[2];
      target3Vertical2 = components[3];
      target4Vertical1 = components[3];
      target4Vertical2 = components[1];
    } else {
      target1Vertical1 = components[2];
      target1Vertical2 = components[3];
      target2Vertical1 = components[0];
      target2Vertical2 = components[2];
      target3Vertical1 = components[3];
      target3Vertical2 = components[1];
      target4Vertical1 = components[1];
      target4Vertical2 = components[0];
    }

    // 人脸矩形角点与中心的连线延长后与图片边的交点
    Point intersection1 = intersectLines(target1Vertical1, target1Vertical2, p1, centerPointOfFaceRect);
    Point intersection2 = intersectLines(target2Vertical1, target2Vertical2, p2, centerPointOfFaceRect);
    Point intersection3 = intersectLines(target3Vertical1, target3Vertical2, p3, centerPointOfFaceRect);
    Point intersection4 = intersectLines(target4Vertical1, target4Vertical2, p4, centerPointOfFaceRect);
    // 若存在平行使得无交点, 返回整个图片
    if (intersection1 == null || intersection2 == null || intersection3 == null
        || intersection4 == null) {
      return new Rect(0, 0, srcBitmap.getWidth() - 1, srcBitmap.getHeight() - 1);
    }

    double distance1 = pointDistance(intersection1, centerPointOfFaceRect);
    double distance2 = pointDistance(intersection2, centerPointOfFaceRect);
    double distance3 = pointDistance(intersection3, centerPointOfFaceRect);
    double distance4 = pointDistance(intersection4, centerPointOfFaceRect);
    // Ties resolve in order 1, 2, 3, 4. With distances 120, 90, 150, 200 the minimum is distance2,
    // so the direction is THREE and the top-right hit is the fixed corner.
    double minDistance = minOf(distance1, distance2, distance3, distance4);

    // 取离中心最近的交点, 并按其所在的角给出方向
    int direction;
    if (minDistance == distance1) {
      direction = DIRECTION_ONE;
      // From here on intersection4 holds the chosen nearest hit in every branch, so the later
      // steps read only that variable.
      intersection4 = intersection1;
    } else if (minDistance == distance2) {
      direction = DIRECTION_THREE;
      intersection4 = intersection2;
    } else if (minDistance == distance3) {
      direction = DIRECTION_FOUR;
      intersection4 = intersection3;
    } else {
      direction = DIRECTION_TWO;
    }

    Point intersection3Temp = null;
    Point intersection2Temp = null;
    Point intersection1Temp = null;
    // From the fixed corner, three lines are cast: a vertical and a horizontal one toward the
    // outline's neighbouring edges (the Temp1 and Temp2 hits), and the diagonal back through the
    // face centre to the opposite edge (the Temp3 hit).
    switch (direction) {
      case DIRECTION_ONE:
        intersection1Temp = intersectLines(target3Vertical1, target3Vertical2, intersection4,
            new Point(intersection4.x, Integer.MAX_VALUE));
        intersection2Temp = intersectLines(target2Vertical1, target2Vertical2, intersection4,
            new Point(Integer.MAX_VALUE, intersection4.y));
        intersection3Temp = intersectLines(target4Vertical1, target4Vertical2, intersection4,
            centerPointOfFaceRect);
        break;
      case DIRECTION_THREE:
        intersection1Temp = intersectLines(target1Vertical1, target1Vertical2, intersection4,
            new Point(Integer.MIN_VALUE, intersection4.y));
        intersection2Temp = intersectLines(target4Vertical1, target4Vertical2, intersection4,
            new Point(intersection4.x, Integer.MIN_VALUE));
        intersection3Temp = intersectLines(target3Vertical1, target3Vertical2, intersection4,
            centerPointOfFaceRect);
        break;
      case DIRECTION_FOUR:
        intersection1Temp = intersectLines(target4Vertical1, target4Vertical2, intersection4,
            new Point(Integer.MAX_VALUE, intersection4.y));
        intersection2Temp = intersectLines(target1Vertical1, target1Vertical2, intersection4,
            new Point(intersection4.x, Integer.MAX_VALUE));
        intersection3Temp = intersectLines(target2Vertical1, target2Vertical2, intersection4,
            centerPointOfFaceRect);
        break;
      case DIRECTION_TWO:
        intersection1Temp = intersectLines(target2Vertical1, target2Vertical2, intersection4,
            new Point(intersection4.x, Integer.MAX_VALUE));
        intersection2Temp = intersectLines(target3Vertical1, target3Vertical2, intersection4,
            new Point(Integer.MIN_VALUE, intersection4.y));
        intersection3Temp = intersectLines(target1Vertical1, target1Vertical2, intersection4,
            centerPointOfFaceRect);
        break;
    }

    // 对角线与经过两交点的水平/垂直线的交点到中心的距离
    Point dirLine1;
    Point dirLine2;
    // Finds where the diagonal crosses the horizontal line through the Temp1 hit and the vertical
    // line through the Temp2 hit; these show how far the diagonal may run before a side edge cuts
    // the rectangle.
    switch (direction) {
      case DIRECTION_ONE:
      case DIRECTION_TWO:
        dirLine1 = intersectLines(intersection4, intersection3Temp, intersection1Temp,
            new Point(Integer.MAX_VALUE, intersection1Temp.y));
        dirLine2 = intersectLines(intersection4, intersection3Temp, intersection2Temp,
            new Point(intersection2Temp.x, Integer.MIN_VALUE));
        break;
      case DIRECTION_THREE:
      case DIRECTION_FOUR:
        dirLine1 = intersectLines(intersection4, intersection3Temp, intersection1Temp,
            new Point(intersection1Temp.x, Integer.MIN_VALUE));
        dirLine2 = intersectLines(intersection4, intersection3Temp, intersection2Temp,
            new Point(Integer.MIN_VALUE, intersection2Temp.y));
        break;
      default:
        throw new RuntimeException("Unknown type: " + direction);
    }
    double distance3Temp1 = pointDistance(dirLine1, centerPointOfFaceRect);
    double distance3Temp2 = pointDistance(dirLine2, centerPointOfFaceRect);

    // distance3Temp3与distance3Temp1、distance3Temp2比较来决定用哪种策略
    double distance3Temp3 = pointDistance(intersection3Temp, centerPointOfFaceRect);

    int strategy;
    // If the diagonal's own edge hit is no farther from the centre than both crossings, the
    // diagonal end can be the opposite corner. For example, 80 against 100 and 95 picks strategy
    // one; otherwise the side edges bound the rectangle.
    if ((distance3Temp3 <= distance3Temp1) && (distance3Temp3 <= distance3Temp2)) {
      strategy = STRATEGY_ONE;
    } else {
      strategy = STRATEGY_TWO;
    }

    Rect rect;

    switch (strategy) {
      case STRATEGY_ONE:
        rect = rectFromCorners(intersection4, direction, intersection3Temp);
        break;
      case STRATEGY_TWO:
        rect = rectForSecondStrategy(target1Vertical1, target1Vertical2, target2Vertical1,
            target2Vertical2, target3Vertical1, target3Vertical2, target4Vertical1,
            target4Vertical2, intersection4, direction, intersection1Temp, intersection2Temp);
        break;
      default:
        throw new RuntimeException("Unknown strategy: " + strategy);
    }

    // The result is clamped to the source size, so a corner computed outside the image is pulled
    // back to its edge.
    return clampRectToBounds(srcBitmap.getWidth(), srcBitmap.getHeight(), rect);
  }

  private Rect rectForSecondStrategy(
      Point target1Vertical1, Point target1Vertical2, Point target2Vertical1,
      Point target2Vertical2, Point target3Vertical1, Point target3Vertical2,
      Point target4Vertical1, Point target4Vertical2, Point pointCenter, int direction,
      Point point1Temp, Point point2Temp) {
    // p1 is the fixed corner; p2 becomes the nearer of the two axis-line hits, and a tie keeps
    // point1Temp.
    Point p1 = pointCenter;
    Point p2 = point1Temp;

    int type2;
    Rect rect;
    // 取离起点较近的交点
    if (pointDistance(point1Temp, p1) <= pointDistance(point2Temp, p1)) {
      type2 = CORNER_ONE_B;
    } else {
      p2 = point2Temp;
      type2 = CORNER_TWO_B;
    }
    // For each direction and nearer hit, one more axis line is cast from p2 to the edge beside the
    // fixed corner's opposite side. Comparing its length with the distance to the other axis hit
    // decides whether that new hit or the other hit bounds the far side. Corner order per
    // direction follows rectFromCorners.
    switch (direction) {
      case DIRECTION_ONE:
        switch (type2) {
          case CORNER_ONE_B:
            Point temp = intersectLines(target4Vertical1, target4Vertical2, p2,
                new Point(Integer.MAX_VALUE, p2.y));

            // When the run along the horizontal is longer than the fixed corner's distance to the
            // other hit, the other hit sets the right side; otherwise the horizontal hit's x and y
            // close the rectangle.
            if (pointDistance(p2, temp) > pointDistance(p1, point2Temp)) {
              rect = new Rect(p1.x, p1.y, point2Temp.x, p2.y);
            } else {
              rect = new Rect(p1.x, p1.y, temp.x, temp.y);
            }
            break;
          case CORNER_TWO_B:
            temp = intersectLines(target4Vertical1, target4Vertical2, p2, new Point(
                p2.x, Integer.MAX_VALUE));

            if (pointDistance(p2, temp) < pointDistance(p1, point1Temp)) {
              rect = new Rect(p1.x, p1.y, temp.x, temp.y);
            } else {
              rect = new Rect(p1.x, p1.y, p2.x, point1Temp.y);
            }
            break;
          default:
            throw new RuntimeException("Unknown second point type: " + type2);
        }

        break;
      case DIRECTION_TWO:
        switch (type2) {
          case CORNER_ONE_B:
            Point temp = intersectLines(target1Vertical1, target1Vertical2, p2,
                new Point(Integer.MIN_VALUE, p2.y));

            if (pointDistance(temp, p2) > pointDistance(p1, point2Temp)) {
              rect = new Rect(point2Temp.x, p2.y, p1.x, p1.y);
            } else {
              rect = new Rect(temp.x, temp.y, p1.x, p1.y);
            }
            break;
          case CORNER_TWO_B:
            temp = intersectLines(target1Vertical1, target1Vertical2, p2, new Point(
                p2.x, Integer.MIN_VALUE));

            if (pointDistance(temp, p2) <= pointDistance(p1, point1Temp)) {
              rect = new Rect(temp.x, temp.y, p1.x, p1.y);
            } else {
              rect = new Rect(p2.x, point1Temp.y, p1.x, p1.y);
            }
            break;
          default:
            throw new RuntimeException("Unknown second point type: " + type2);
        }

        break;
      case DIRECTION_THREE:
        switch (type2) {
          case CORNER_ONE_B:
            Point temp = intersectLines(target3Vertical1, target3Vertical2, p2,
                new Point(p2.x, Integer.MIN_VALUE));

            if (pointDistance(p2, temp) > pointDistance(p1, point2Temp)) {
              rect = new Rect(p2.x, p2.y, point2Temp.x, point2Temp.y);
            } else {
              rect = new Rect(p2.x, p2.y, p1.x, temp.y);
            }
            break;
          case CORNER_TWO_B:
            temp = intersectLines(target3Vertical1, target3Vertical2, p2, new Point(
                Integer.MIN_VALUE, p2.y));

            if (pointDistance(p2, temp) > pointDistance(p1, point1Temp)) {
              rect = new Rect(point1Temp.x, point1Temp.y, p2.x, p2.y);
            } else {
              rect = new Rect(temp.x, p1.y, p2.x, p2.y);
            }
            break;
          default:
            throw new RuntimeException("Unknown second point type: " + type2);
        }

        break;
      case DIRECTION_FOUR:
        switch (type2) {
          case CORNER_ONE_B:
            Point temp = intersectLines(target2Vertical1, target2Vertical2, p2,
                new Point(p2.x, Integer.MIN_VALUE));

            if (pointDistance(p1, point2Temp) <= pointDistance(p2, temp)) {
              rect = new Rect(point2Temp.x, point2Temp.y, p2.x, p2.y);
            } else {
              rect = new Rect(p1.x, temp.y, p2.x, p2.y);
            }
            break;
          case CORNER_TWO_B:
            temp = intersectLines(target2Vertical1, target2Vertical2, p2, new Point(Integer.MAX_VALUE, p2.y));

            if (pointDistance(p2, temp) > pointDistance(p1, point1Temp)) {
              rect = new Rect(p2.x, p2.y, point1Temp.x, point1Temp.y);
            } else {
              rect = new Rect(p2.x, p2.y, temp.x, p1.y);
            }
            break;
          default:
            throw new RuntimeException("Unknown second point type: " + type2);
        }

        break;
      default:
        throw new RuntimeException("Unknown first point type: " + direction);
    }

    return rect;
  }

  /**
   * Maps a fixed corner and its opposite corner to left, top, right, bottom: ONE gives point1
   * top-left, TWO gives point1 bottom-right, THREE gives point1 top-right, FOUR gives point1
   * bottom-left.
   */
  private Rect rectFromCorners(Point point1, int direction, Point point2) {
    Rect rect;
    switch (direction) {
      case DIRECTION_ONE:
        rect = new Rect(point1.x, point1.y, point2.x, point2.y);
        break;
      case DIRECTION_TWO:
        rect = new Rect(point2.x, point2.y, point1.x, point1.y);
        break;
      case DIRECTION_THREE:
        rect = new Rect(point2.x, point1.y, point1.x, point2.y);
        break;
      case DIRECTION_FOUR:
        rect = new Rect(point1.x, point2.y, point2.x, point1.y);
        break;
      default:
        throw new RuntimeException("Unknown type: " + direction);
    }

    return rect;
  }

  /**
   * 按矩形裁剪图片
   *
   * @param srcBitmap 原图Bitmap
   * @param rect      裁剪矩形
   * @return 裁剪后的Bitmap
   */
  private Bitmap cropBitmap(Bitmap srcBitmap, Rect rect) {
    // Bitmap.createBitmap throws IllegalArgumentException when the rect has zero width or height
    // or reaches outside the source.
    return Bitmap.createBitmap(srcBitmap, rect.left, rect.top, rect.width(), rect.height());
  }

  /**
   * 获取rect2相对于rect1的Rect, 取值范围受rect1限制
   *
   * @param rect1 参考面板
   * @param rect2 参照面板
   * @return 相对Rect
   */
  private Rect relativeClampedRect(Rect rect1, Rect rect2) {
    // 得到rect2相对rect1的矩形面板
    Rect rect = new Rect(rect2);
    // Shifts rect2 into rect1's coordinates, then clamps against rect1.right and rect1.bottom as
    // they stand. Example: rect1 (50,40,250,240) and rect2 (60,30,200,300) shift to
    // (10,-10,150,260), which clamps to (10,0,150,240).
    rect.offset(-rect1.left, -rect1.top);
    rect.left = Math.min(Math.max(rect.left, 0), rect1.right);
    rect.top = Math.min(Math.max(rect.top, 0), rect1.bottom);
    rect.right = Math.max(Math.min(rect.right, rect1.right), 0);
    rect.bottom = Math.max(Math.min(rect.bottom, rect1.bottom), 0);

    return rect;
  }

  /**
   * Clamps each side into [0,width] or [0,height] on its own; in a 640x480 image, (-5,10,700,500)
   * becomes (0,10,640,480).
   */
  private Rect clampRectToBounds(int width, int height, Rect rect) {
    Rect result = new Rect();
    result.left = Math.min(Math.max(rect.left, 0), width);
    result.top = Math.min(Math.max(rect.top, 0), height);
    result.right = Math.max(Math.min(rect.right, width), 0);
    result.bottom = Math.max(Math.min(rect.bottom, height), 0);

    return result;
  }

  /**
   * 根据两直线上的点求两直线交点
   * <p>
   * 定理1: 对于ax + by = c, 其法向量为(a, b) 定理2: 对于两直线a1x1+b1y1=c1和a2x2+b2y2=c2 先设两直线不平行于坐标系
   * 故a、b、c值均不为零 联立两方程式后, 通过两边同乘某值(与某一方程中a、b、c值相乘)并相减可消去x或y
   * 最后会求得交点坐标为x=(b2c1-b1c2)/(a1b2-a2b1), y=(a1c2-a2c1)/(a1b2-a2b1)
   *
   * @param A  第一条直线上的点
   * @param B  第一条直线上的点
   * @param C  第二条直线上的点
   * @param D  第二条直线上的点
   * @return 两条直线的交点，如果不存在，则返回null
   */
  private Point intersectLines(Point A, Point B, Point C, Point D) {
    double a1 = A.y - B.y;
    double b1 = B.x - A.x;
    double c1 = a1 * A.x + b1 * A.y;
    double a2 = C.y - D.y;
    double b2 = D.x - C.x;
    double c2 = a2 * C.x + b2 * C.y;
    double delta = a1 * b2 - a2 * b1;
    // Lines closer to parallel than this tolerance count as having no crossing, and callers
    // receive null.
    if (Math.abs(delta) < 1e-5)
    {
      return null;
    }
    // Rounds to the nearest pixel. A(0,0), B(10,0), C(5,-5), D(5,5): delta is 100, giving x=5 and
    // y=0.
    int x = (int) Math.round(b2 / delta * c1 + b1 * -1.0 / delta * c2);
    int y = (int) Math.round(a2 * -1.0 / delta * c1 + a1 / delta * c2);
    return new Point(x, y);
  }

  /**
   * Euclidean distance from the integer differences: (0,0) to (3,4) gives 5.0.
   */
  private double pointDistance(Point point1, Point point2) {
    int xDistance = point2.x - point1.x;
    int yDistance = point2.y - point1.y;

    return Math.sqrt(xDistance * xDistance + yDistance * yDistance);
  }

  /**
   * An empty argument list gives positive infinity; a NaN argument never wins because its
   * comparison is false.
   */
  private double minOf(double... args) {
    double minVal = Double.POSITIVE_INFINITY;
    for (double item : args) {
      if (item < minVal) {
        minVal = item;
      }
    }

    return minVal;
  }

  /**
   * Expands the face rect to a square of twice half the longer side, about the same centre: width
   * 100 and height 121 give halfLength 60, so the side is 120. Clamping each side on its own can
   * break the square at image edges.
   */
  private Rect squareCropRect(int width, int height, Rect faceRect) {
    int w = faceRect.width();
    int h = faceRect.height();
    int hCenter = faceRect.centerX();
    int vCenter = faceRect.centerY();
    int halfLength = Math.max(w, h) / 2;
    int left = hCenter - halfLength;
    int top = vCenter - halfLength;
    int right = hCenter + halfLength;
    int bottom = vCenter + halfLength;

    if (left < 0) {
      left = 0;
    }
    if (top < 0) {
      top = 0;
    }
    if (right > width) {
      right = width;
    }
    if (bottom > height) {
      bottom = height;
    }

    return new Rect(left, top, right, bottom);
  }

  /**
   * Scales the face rect about its centre, capping the scale so the result fits in (width-1) by
   * (height-1). Face (100,100,199,149) in 640x480 at scale 2: cap 6.39, centre (150,125), size
   * 200x100, result (50,75,250,175).
   */
  private Rect scaledFaceRect(Rect origin, int width, int height, float scale) {
    int left = origin.left;
    int top = origin.top;
    int faceWidth = origin.right - origin.left + 1;
    int faceHeight = origin.bottom - origin.top + 1;

    // Both offsets multiply by zero, so they are always 0 and never move the rect.
    int offset0 = (int) (faceWidth * 0f);
    int offset1 = (int) (faceHeight * 0f);

    float tempScale = Math.min((width - 1) / (float) faceWidth,
        (height - 1) / (float) faceHeight);
    scale = Math.min(scale, tempScale);

    int hCenter = left + faceWidth / 2;
    int vCenter = top + faceHeight / 2;
    // Compound assignment casts back to int, so the scaled size is truncated.
    faceWidth *= scale;
    faceHeight *= scale;
    left = hCenter - faceWidth / 2 + offset0;
    top = vCenter - faceHeight / 2 + offset1;
    int right = hCenter + faceWidth / 2 + offset0;
    int bottom = vCenter + faceHeight / 2 + offset1;
    if (left < 0) {
      right -= left;
      left = 0;
    }
    if (top < 0) {
      bottom -= top;
      top = 0;
    }
    // Slides the rect back inside when it overruns the far edge; right and bottom are then rebuilt
    // from left and top, so the scaled size is kept.
    if (right >= width) {
      int distance = right - width + 1;
      left -= distance;
    }
    if (bottom >= height) {
      int distance = bottom - height + 1;
      top -= distance;
    }
    right = left + faceWidth;
    bottom = top + faceHeight;

    return new Rect(left, top, right, bottom);
  }

  private void reportAlignResultWithBitmap(Bitmap src, FaceBean faceInfo, Point center,
      Bitmap rotated, Point[] rotatedFacePoints, Rect rotatedFaceRect, Bitmap result) {
  }

  private void reportAlignResult(Bitmap src, FaceBean faceInfo, Point center,
      Bitmap rotated, Point[] rotatedFacePoints, Rect rotatedFaceRect) {
  }

  private void reportRotatedAlignResult(Bitmap srcBitmap, FaceBean faceInfo, Point center,
      Bitmap rotatedBitmap, Point[] rotatedFacePoints, Point[] rotatedImageCornerPoints,
      Rect rotatedFaceRect, Rect rotatedCropRect, Rect alignFaceRect) {
  }

  private void reportWarpAlignResult(Bitmap srcBitmap, FaceBean faceInfo, List<Point> points,
      Bitmap alignBitmap) {
  }

  private void reportCenterAlignResult(Bitmap srcBitmap, FaceBean faceInfo, Point center,
      Bitmap rotatedBitmap, Point[] rotatedFacePoints, Rect rotatedCropRect) {
  }

  /**
   * Receives the source, the pre-allocated 112x112 output and the flattened x,y pairs from
   * createWarpAlignImage; the caller treats output as the aligned face once this returns.
   */
  private native void nativeFaceAlignImage(Bitmap input, Bitmap output, int[] components);

  /**
   * Receives the angle in degrees exactly as computed, not negated as in rotateBitmap's Matrix,
   * plus the pivot; the rotated bitmap is allocated by the caller at the source size.
   */
  private native void nativeRotateBitmapWithFillBorder(Bitmap bitmap, Bitmap rotated,
      double rotateAngle, int centerX, int centerY);

  /**
   * Pivot and roll angle in degrees, set once in the constructor and only read afterward.
   */
  static class AlignParams {
    private Point centerPoint;
    private double rotateAngle;

    public AlignParams(Point centerPoint, double rotateAngle) {
      this.centerPoint = centerPoint;
      this.rotateAngle = rotateAngle;
    }

    public Point getCenterPoint() {
      return centerPoint;
    }

    public double getRotateAngle() {
      return rotateAngle;
    }

    @Override
    public String toString() {
      return "FaceAlignBean{"
          + "centerPoint=" + centerPoint
          + ", rotateAngle=" + rotateAngle
          + '}';
    }
  }

  /**
   * A bitmap paired with the face rect expressed in that same bitmap's coordinates.
   */
  static class AlignBean {
    private Bitmap bitmap;
    private Rect rect;

    public AlignBean(Bitmap bitmap, Rect rect) {
      this.bitmap = bitmap;
      this.rect = rect;
    }

    public Bitmap getBitmap() {
      return bitmap;
    }

    public Rect getRect() {
      return rect;
    }

    @Override
    public String toString() {
      return "FasAlignBean{"
          + "mFasSourceBitmap=" + bitmap
          + ", mFasFaceRect=" + rect
          + '}';
    }

  }

  /**
   * Public result of the warp path: the input bean with its 112x112 aligned image.
   */
  public static class FaceAlignResult {
    private FaceBean faceBean;
    private Bitmap alignBitmap;

    public FaceAlignResult(FaceBean faceBean, Bitmap alignBitmap) {
      this.faceBean = faceBean;
      this.alignBitmap = alignBitmap;
    }

    public FaceBean getFaceBean() {
      return faceBean;
    }

    public Bitmap getAlignBitmap() {
      return alignBitmap;
    }

    @Override
    public String toString() {
      return "FaceAlignResult{"
          + "mFaceBean=" + faceBean
          + ", mAlignFaceBitmap=" + alignBitmap
          + '}';
    }
  }

  /**
   * Public result of the detailed path, copied from an AlignBean, so the rect is in the returned
   * bitmap's coordinates.
   */
  public static class AlignResult {
    private Bitmap bitmap;
    private Rect rect;

    public AlignResult(Bitmap bitmap, Rect rect) {
      this.bitmap = bitmap;
      this.rect = rect;
    }

    public Bitmap getBitmap() {
      return bitmap;
    }

    public Rect getRect() {
      return rect;
    }

    @Override
    public String toString() {
      return "FasAlignResult{"
          + "mFasSourceBitmap=" + bitmap
          + ", mFasFaceRect=" + rect
          + '}';
    }
  }
}
