/*
 * Puts a face detector, an aligner, a feature recognizer and a liveness (FAS) detector behind
 * FaceRecognizer2. setExecutor must run before isReady, which builds the four components and
 * initializes them concurrently on that executor; every other call that touches a component needs
 * isReady to have succeeded first. Detection measures frame brightness to choose between tone
 * mapping the whole frame and per-angle detection with a backlight fallback. It keeps the face
 * nearest the center at the first angle that finds one. hashImage runs detect, align, extract and
 * liveness into a JSON cache bean, which the cache accessors read back, and face features are
 * stored encrypted as JSON per face id.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.brirevan.face.detection.basic.bean.FaceBean;
import com.brirevan.face.detection.basic.data.XTCFaceDetectorConstants;
import com.brirevan.face.fas.basic.sdk.FasSDK;
import com.brirevan.face.recognize.basic.sdk.FaceRecognizeSDK;
import com.brirevan.face.unlock.basic.bean.FaceFeatureBean;
import com.brirevan.face.unlock.basic.bean.RecognizeCacheBean;
import com.brirevan.face.unlock.basic.client.recognize.FaceAlignSDK;
import com.brirevan.face.unlock.basic.data.XTCFaceUnlockConstants;
import com.brirevan.face.unlock.util.ImageUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class FaceRecognizeClient implements FaceRecognizer2 {
  private static final String TAG = "FaceRecognizeClient";
  /**
   * Every landmark index checked in hasMissingLandmarks must reach this visibility, or the face
   * counts as having missing landmarks.
   */
  private static final float VISIBILITY_THRESHOLD = 0.9f;
  private static final boolean DEBUG_ENABLED = false;

  private Context context;
  private String modelDir;
  private int threadCount;
  /**
   * isReady submits its four init tasks here, so this must be set before isReady runs or submit
   * throws NullPointerException.
   */
  private ThreadPoolExecutor executor;
  private FaceDetectorSdk faceDetector;
  private FaceAligner faceAligner;
  private FaceRecognizer faceRecognizer;
  private FaceDetector2 fasDetector;
  /**
   * Null until setLiveThreshold runs. While null, getFaceAttributes keeps the detector's own live
   * flag and getCacheAttributes falls back to 0.5.
   */
  private Float fasThreshold;

  public FaceRecognizeClient(Context context, String modelDir, int threadCount) {
    this.context = context;
    this.modelDir = modelDir;
    this.threadCount = threadCount;
  }

  /**
   * Builds fresh components on every call, replacing earlier ones, then submits their four inits
   * before waiting on any, so they can run at the same time. The detector init and the recognizer
   * and FAS getInputHeight calls count as ready only when they return 1, and the aligner must
   * return true. A null result from any future also counts as failure. An interrupt or a failed
   * task is logged and yields false.
   */
  @Override
  public boolean isReady() {
    FaceEnrollTracker.begin(FaceEnrollTracker.STEP_INIT);
    FaceDetectorImpl.FaceDetectorOptions detectorOptions = new FaceDetectorImpl.FaceDetectorOptions();
    detectorOptions = detectorOptions.setInferDevice(1);
    faceDetector = new FaceDetectorImpl.Builder()
        .setContext(context)
        .setLabel(modelDir)
        .setMode(1)
        .setOptions(detectorOptions).build();
    FaceRecognizeSDK.InitOptions recOptions = new FaceRecognizeSDK.InitOptions();
    recOptions =  recOptions.setInferDevice(1);
    recOptions =  recOptions.setNumThreads(threadCount);
    faceRecognizer = new FaceRecognizeSDK.FaceRecognizeSDKBuilder()
        .setContext(context)
        .setModelFolder(modelDir)
        .setOptions(recOptions).build();
    FasSDK.FasSDKOptions fasOptions = new FasSDK.FasSDKOptions();
    fasOptions = fasOptions.setInferDevice(1);
    fasOptions = fasOptions.setNumThreads(threadCount);
    fasDetector = new FasSDK.FasSDKBuilder()
        .setContext(context)
        .setModelFolder(modelDir)
        .setOptions(fasOptions)
        .build();
    faceAligner = new com.brirevan.face.unlock.basic.client.recognize.FaceAlignSDK();

    Future<Integer> fDetector = executor.submit(new Callable() {
      @Override
      public Object call() throws Exception {
        return initDetector();
      }

      public Integer initDetector() throws Exception {
        int init = 0;
        FaceEnrollTracker.begin(FaceEnrollTracker.STEP_DETECTOR_INIT);
        init = faceDetector.init();
        FaceEnrollTracker.end(FaceEnrollTracker.STEP_DETECTOR_INIT);
        return init;
      }
    });
    Future<Integer> fRecognizer = executor.submit(new Callable() {
      @Override
      public Object call() throws Exception {
        return initRecognizer();
      }

      public Integer initRecognizer() throws Exception {
        int init = 0;
        FaceEnrollTracker.begin(FaceEnrollTracker.STEP_RECOGNIZER_INIT);
        init = faceRecognizer.getInputHeight();
        FaceEnrollTracker.end(FaceEnrollTracker.STEP_RECOGNIZER_INIT);
        return init;
      }
    });
    Future<Integer> fFasDetector = executor.submit(new Callable() {
      @Override
      public Object call() throws Exception {
        return initFas();
      }

      public Integer initFas() throws Exception {
        int init = 0;
        FaceEnrollTracker.begin(FaceEnrollTracker.STEP_FAS_INIT);
        init = fasDetector.getInputHeight();
        FaceEnrollTracker.end(FaceEnrollTracker.STEP_FAS_INIT);
        return init;
      }
    });
    Future<Boolean> fAligner = executor.submit(new Callable() {
      @Override
      public Object call() throws Exception {
        return initAligner();
      }

      public Boolean initAligner() throws Exception {
        boolean init = false;
        FaceEnrollTracker.begin(FaceEnrollTracker.STEP_ALIGNER_INIT);
        init = faceAligner.initialize();
        FaceEnrollTracker.end(FaceEnrollTracker.STEP_ALIGNER_INIT);
        return init;
      }
    });

    // Each get blocks until that task finishes; the order of the gets does not limit how the tasks
    // run, because all four were already queued.
    try {
      Integer detector = fDetector.get();
      boolean detectInit = detector != null && detector == 1;
      Boolean aligner = fAligner.get();
      boolean alignInit = aligner != null && aligner;
      Integer _recognizer = fRecognizer.get();
      boolean recognizeInit = _recognizer != null && _recognizer == 1;
      Integer _fasDetector = fFasDetector.get();
      boolean fasInit = _fasDetector != null && _fasDetector == 1;
      UnlockLog.info(TAG, "init: " +
          "face detector init result = [" + detectInit + "], " +
          "align init result = [" + alignInit + "], " +
          "recognize init result = [" + recognizeInit + "], " +
          "fas init result = [" + fasInit + "]");
      FaceEnrollTracker.end(FaceEnrollTracker.STEP_INIT);
      return detectInit && alignInit && recognizeInit && fasInit;
    } catch (InterruptedException | ExecutionException e) {
      UnlockLog.error(TAG, "init: ", e);
    }
    return false;
  }

  /**
   * After the fields are nulled, any later call that uses a component throws NullPointerException
   * until isReady builds new ones.
   */
  @Override
  public void shutdown() {
    faceDetector.release();
    faceAligner.release();
    faceRecognizer.init();
    fasDetector.init();
    faceDetector = null;
    faceAligner = null;
    faceRecognizer = null;
    fasDetector = null;
  }

  @Override
  public void setExecutor(ThreadPoolExecutor executor) {
    this.executor = executor;
  }

  @Override
  public void clearExecutor() {
    this.executor = null;
  }

  @Override
  public void resetState() {
    faceDetector.reset();
    faceAligner.pause();
    faceRecognizer.release3();
    fasDetector.release2();
  }

  @Override
  public int getFeatureCount() {
    return faceRecognizer.getFeatureSize();
  }

  /**
   * Produces the string that getRecognizeCache parses back. Luma is taken over the whole unrotated
   * input. With no face, the bean holds only luma, angle, face list and a null best face; an empty
   * DetectResult leaves the angle null.
   */
  @Override
  public String hashImage(Bitmap image) {
    float faceLuma = ImageUtil.getImageLuma(image, 16);
    DetectResult detectResult = detectFaces(image);
    if (detectResult.getBestFace() == null) {
      return JSONUtil.toJSON(new RecognizeCacheBean(
          faceLuma,
          detectResult.getAngle(),
          detectResult.getFaces(),
          detectResult.getBestFace()));
    }
    // Every detection path sets this image to the rotated frame without tone mapping, so the best
    // face's rect coordinates match its pixels.
    Bitmap alignImage = detectResult.getImage();
    FaceBean bestFace = detectResult.getBestFace();
    // 人脸裁剪
    FaceAlignSDK.FaceAlignResult alignedFace = faceAligner.alignFace(alignImage, bestFace);
    Bitmap alignBitmap = alignedFace.getAlignBitmap();
    // 特征提取
    float[] feature = extractFeature(alignBitmap);
    FaceAlignSDK.AlignResult aligned = faceAligner.getAlignResult(alignImage, bestFace);
    // The raw liveness confidence is cached with no threshold applied; getCacheAttributes applies
    // the threshold when the cache is read.
    FasResult fasResult = runFasOnRect(aligned.getBitmap(), aligned.getRect());
    return JSONUtil.toJSON(new RecognizeCacheBean(
        faceLuma,
        detectResult.getAngle(),
        detectResult.getFaces(),
        detectResult.getBestFace(),
        feature,
        fasResult.getConfidence()));
  }

  @Override
  public void setThreshold(float threshold) {
    faceRecognizer.setThreshold(threshold);
    UnlockLog.info(TAG, "changeFaceRecognizeThreshold: threshold = [" + threshold + "]");
  }

  @Override
  public void setLiveThreshold(float threshold) {
    fasThreshold = threshold;
    UnlockLog.debug(TAG, "changeFasThreshold: threshold = [" + threshold + "]");
  }

  @Override
  public RecognizeCacheBean getRecognizeCache(String cacheStr) {
    return JSONUtil.fromJSON(cacheStr, RecognizeCacheBean.class);
  }

  @Override
  public DetectResult detectFaces(Bitmap image) {
    return detectBestFaceWithToneMapping(image, XTCFaceUnlockConstants.FaceAngles.ANGLE_VALUES);
  }

  @Override
  public DetectResult detectFacesInRegion(Bitmap region, int[] angles) {
    return detectBestFaceWithToneMapping(region, angles);
  }

  @Override
  public DetectResult extractCachedFaces(RecognizeCacheBean cache) {
    return new DetectResult(cache.getImageAngleForDetect(), null,
        cache.getFaceBeans(), cache.getBestFace());
  }

  @Override
  public List<FaceBean> detectFaceList(Bitmap image) {
    return runFaceDetector(image);
  }

  @Override
  public float getFaceLuma(Bitmap image, FaceBean face) {
    return computeFaceLuma(image, face);
  }

  @Override
  public boolean isLive(FaceBean face) {
    return (hasMissingLandmarks(face));
  }

  @Override
  public FasResult getFaceAttributes(Bitmap src, FaceBean face) {
    FaceAlignSDK.AlignResult aligned = faceAligner.getAlignResult(src, face);
    FasResult fasResult = fasDetector.detect3(aligned.getBitmap(), aligned.getRect());
    fasResult.setLive(fasThreshold == null ? fasResult.isLive() : fasResult.getConfidence() >= fasThreshold);
    UnlockLog.info(TAG, "fasDetection: fasResult: " + fasResult + ", mFasThreshold: " + fasThreshold);
    return fasResult;
  }

  @Override
  public FasResult getCacheAttributes(RecognizeCacheBean cache) {
    Float confidence = cache.getFasConfidence();
    if (confidence == null) {
      throw new RuntimeException("Fr confidence is null!");
    }
    float threshold = fasThreshold == null ? 0.5f : fasThreshold;
    boolean live = confidence >= threshold;
    FasResult fasResult = new FasResult(live, confidence, threshold);
    UnlockLog.info(TAG, "fasDetection: fasResult: " + fasResult + ", mFasThreshold: " + fasThreshold);
    return fasResult;
  }

  @Override
  public Bitmap cropFace(Bitmap src, FaceBean face) {
    FaceAlignSDK.FaceAlignResult aligned = faceAligner.alignFace(src, face);
    return aligned.getAlignBitmap();
  }

  @Override
  public float[] extractFeature(Bitmap region) {
    return faceRecognizer.extractFeature(region);
  }

  @Override
  public float[] getCachedFeature(RecognizeCacheBean cache) {
    return cache.getFeature();
  }

  @Override
  public FaceRecognizeClient.CompareResult compareFeatures(float[] feature, float[] saved) {
    com.brirevan.i3launcher.CompareResult compare = faceRecognizer.compare(feature, saved);
    return new FaceRecognizeClient.CompareResult(compare.isSame(), compare.getConfidence(), compare.getThreshold());
  }

  @Override
  public FaceFeatureBean loadFaceFeature(String faceInfoFolderPath, int faceId) {
    String filePath = FaceFileManager.getFeatureFilePath(faceInfoFolderPath, faceId, getFeatureCount());
    String originalStr = FileUtils.readFile2String(filePath, null);
    String decryptStr = FaceDataCipher.decrypt("YOUR_16_BYTE_KEY", originalStr);
    if (decryptStr == null) {
      UnlockLog.warn(TAG, "analyseLocalFeature: face feature decrypt str is null!");
      return null;
    }
    float[] feature = JSONUtil.fromJSON(decryptStr, float[].class);
    FaceFeatureBean faceFeatureBean = new FaceFeatureBean();
    faceFeatureBean.setFaceId(faceId);
    faceFeatureBean.setFaceFeature(feature);
    return faceFeatureBean;
  }

  @Override
  public boolean saveFaceFeature(String faceInfoFolderPath, int faceId, float[] feature) {
    String filePath = FaceFileManager.getFeatureFilePath(faceInfoFolderPath, faceId, getFeatureCount());
    String encryptStr = FaceDataCipher.encrypt("YOUR_16_BYTE_KEY", JSONUtil.toJSON(feature));
    if (encryptStr == null) {
      UnlockLog.warn(TAG, "saveFeatureToDisk: face feature encrypt is null!");
      return false;
    }
    return FileUtils.writeFileFromString(filePath, encryptStr, false);
  }

  /**
   * 根据整帧亮度决定是否先对视频帧做全局 toneMapping，再按各角度检测最佳人脸
   */
  private DetectResult detectBestFaceWithToneMapping(Bitmap image, int[] orientations) {
    // When the whole frame is judged dark, the frame is tone mapped once up front; otherwise each
    // angle is tried on the plain frame, with local enhancement only as a backlight fallback.
    FaceEnrollTracker.begin(FaceEnrollTracker.STEP_DETECT_BEST_FACE);
    float faceLuma = ImageUtil.getImageLuma(image, 16);
    FaceEnrollTracker.step(FaceEnrollTracker.STEP_DETECT_BEST_FACE, FaceEnrollTracker.STEP_TONE_CHECK);
    DetectResult detectResult = ImageUtil.isLowLuma(faceLuma)
        ? detectBestFaceWithGlobalToneMapping(image, orientations)
        : detectBestFaceWithoutToneMapping(image, orientations);
    FaceEnrollTracker.end(FaceEnrollTracker.STEP_DETECT_BEST_FACE);
    return detectResult;
  }

  /**
   * 不对视频帧进行toneMapping的情况下，更新最佳人脸，
   * 视频帧会根据不同角度进旋转，
   * 若某一角度检测不到人脸，且处于逆光状态时会尝试对视频帧图像进行toneMapping，
   * 再次尝试检测该视频帧图像以图像最佳人脸.
   *
   * @param yuvImg 原始视频帧
   */
  private DetectResult detectBestFaceWithoutToneMapping(Bitmap yuvImg, int[] orientations) {
    UnlockLog.info(TAG, "onDetectBestFaceByNoToneMapping: "
        + "start detect best face.");
    // Angles are tried in array order and the first that finds a best face wins, so the order sets
    // priority.
    for (int orientation : orientations) {
      Bitmap rotateYuvImg;
      // Angle 0 reuses the input bitmap, which avoids a rotated copy.
      if (orientation == 0) {
        rotateYuvImg = yuvImg;
      } else {
        rotateYuvImg = ImageUtil.rotateBitmap(yuvImg, orientation);
      }
      FaceEnrollTracker.step(FaceEnrollTracker.STEP_DETECT_BEST_FACE, FaceEnrollTracker.STEP_ANGLE_DETECT);
      DetectResult detectResult = detectAtAngle(rotateYuvImg, orientation);
      UnlockLog.info(TAG, "onDetectBestFaceByNoToneMapping: "
          + "detect angle: " + orientation + ", face size: " + detectResult.getFaces().size());
      FaceEnrollTracker.step(FaceEnrollTracker.STEP_DETECT_BEST_FACE, FaceEnrollTracker.STEP_ANGLE_DETECTED);
      if (detectResult.getBestFace() != null) {
        return detectResult;
      }
      // 无人脸 && 处于逆光状态 ->尝试对视频帧图像 toneMapping -> 再次尝试检测该视频帧图像以图像最佳人脸
      boolean isBackLighting = isBackLight(rotateYuvImg, orientation);
      FaceEnrollTracker.step(FaceEnrollTracker.STEP_DETECT_BEST_FACE, FaceEnrollTracker.STEP_BACKLIGHT_CHECK);
      if (isBackLighting) {
        // Enhances the central two-thirds of the rotated frame, where a subject lit from behind
        // would sit.
        Rect centerArea = computeCenterRect(rotateYuvImg.getWidth(),
            rotateYuvImg.getHeight(), 0.6666667f);
        // Detection then runs on the enhanced copy of the rotated frame.
        Bitmap toneMapping = enhanceRegion(rotateYuvImg, centerArea);
        FaceEnrollTracker.step(FaceEnrollTracker.STEP_DETECT_BEST_FACE, FaceEnrollTracker.STEP_ENHANCE_REGION);
        detectResult = detectAtAngle(toneMapping, orientation);
        UnlockLog.info(TAG, "onDetectBestFaceByNoToneMapping: "
            + "after enhance: "
            + "detect angle: " + orientation + ", face size: " + detectResult.getFaces().size());
        FaceEnrollTracker.step(FaceEnrollTracker.STEP_DETECT_BEST_FACE, FaceEnrollTracker.STEP_ENHANCED_DETECTED);
        onFaceEnhanced(rotateYuvImg, toneMapping, detectResult.getBestFace());
        if (detectResult.getBestFace() != null) {
          // The result's image is reset to the unenhanced rotated frame. Enhancement changes only
          // pixel values inside the rect, not geometry, so the detected coordinates still apply to
          // it.
          detectResult.setImage(rotateYuvImg);
          return detectResult;
        }
      }
    }

    // An empty result has an empty face list and null angle, image and best face.
    return new DetectResult();
  }

  /**
   * For ratio >= 1 this returns the full frame. Otherwise it returns a rect centered on the frame,
   * with each side scaled by ratio and the coordinates truncated by the int casts. A 640x480 frame
   * at ratio 2/3 gives roughly (106, 80) to (533, 400).
   */
  private Rect computeCenterRect(int imageWidth, int imageHeight, float ratio) {
    Rect imageRect = new Rect(0, 0, imageWidth, imageHeight);
    if (ratio >= 1) {
      return imageRect;
    }

    PointF center = new PointF(imageRect.exactCenterX(), imageRect.exactCenterY());
    return new Rect((int) (center.x - imageWidth * ratio / 2),
        (int) (center.y - imageHeight * ratio / 2),
        (int) (center.x + imageWidth * ratio / 2),
        (int) (center.y + imageHeight * ratio / 2));
  }

  /**
   * The comparison area is the 70% of the frame left after cutting 30% from one side chosen by
   * rotation: for 0 it keeps the top 70%, for 90 the right 70%, for 180 the bottom 70%, for 270
   * the left 70%. Backlight means luma strictly falls from that area to the middle two-thirds to
   * the center third. Lumas of 150, 120 and 90 are backlit; 150, 120 and 130 are not. Any other
   * angle logs a warning and gives false.
   */
  private boolean isBackLight(Bitmap yuvImg, int rotationDegrees) {
    Rect cmpRect;
    switch (rotationDegrees) {
      case 0:
        cmpRect = new Rect(0, 0, yuvImg.getWidth(), (int) (yuvImg.getHeight() * 0.7F));
        break;
      case 90:
        cmpRect = new Rect((int) (yuvImg.getWidth() * 0.3F), 0, yuvImg.getWidth(), yuvImg.getHeight());
        break;
      case 180:
        cmpRect = new Rect(0, (int) (yuvImg.getHeight() * 0.3F), yuvImg.getWidth(), yuvImg.getHeight());
        break;
      case 270:
        cmpRect = new Rect(0, 0, (int) (yuvImg.getWidth() * 0.7F), yuvImg.getHeight());
        break;
      default:
        UnlockLog.warn(TAG, "isBackLight: Unknown rotation angle: " + rotationDegrees);
        return false;
    }
    Rect rect4luma1 = computeCenterRect(yuvImg.getWidth(), yuvImg.getHeight(), 0.6666667F);
    Rect rect4luma2 = computeCenterRect(yuvImg.getWidth(), yuvImg.getHeight(), 0.33333334F);
    float imageLuma = ImageUtil.getImageLuma(yuvImg, cmpRect.left, cmpRect.top, cmpRect.width(), cmpRect.height(), 16);
    float area1Luma = ImageUtil.getImageLuma(yuvImg, rect4luma1.left, rect4luma1.top, rect4luma1.width(), rect4luma1.height(), 16);
    float area2Luma = ImageUtil.getImageLuma(yuvImg, rect4luma2.left, rect4luma2.top, rect4luma2.width(), rect4luma2.height(), 16);
    boolean isBackLight = (imageLuma > area1Luma) && (area1Luma > area2Luma);
    UnlockLog.info(TAG, "isBackLight: imageLuma: " + imageLuma
        + ", middleAreaLuma: " + area1Luma
        + ", smallAreaLuma: " + area2Luma
        + ", isBackLight: " + isBackLight);

    return isBackLight;
  }

  /**
   * 未检测到人脸 && 处于逆光状态 -> 对视频帧图像的指定区域进行 toneMapping
   */
  private Bitmap enhanceRegion(Bitmap yuvImg, Rect toneMappingRect) {
    //局部图像重增强toneMapping算法
    Bitmap regionTone = Bitmap.createBitmap(yuvImg, toneMappingRect.left, toneMappingRect.top,
        toneMappingRect.width(), toneMappingRect.height());
    Bitmap regionToned = ImageUtil.toneMapping(regionTone);
    // The full-frame copy is mutable ARGB_8888 so a Canvas can draw on it, and the caller's frame
    // stays unchanged. The crop must lie inside the frame for Bitmap.createBitmap; a center rect
    // with ratio below 1 does.
    Bitmap mappedBitmap = yuvImg.copy(Bitmap.Config.ARGB_8888, true);
    Canvas canvas = new Canvas(mappedBitmap);
    Rect dstRect = toneMappingRect;
    // A null source rect draws the whole toned crop into the same rect, so it lands back exactly
    // where it was cut out.
    canvas.drawBitmap(regionToned, null, dstRect, null);
    return mappedBitmap;
  }

  private void onFaceEnhanced(Bitmap image, Bitmap enhancedImage, FaceBean face) {

  }

  /**
   * 对视频帧进行toneMapping，
   * 对toneMapped的视频帧图像进行不同角度的旋转，以获取最佳人脸
   *
   * @param yuvImg 原始视频帧
   */
  private DetectResult detectBestFaceWithGlobalToneMapping(Bitmap yuvImg, int[] orientations) {
    UnlockLog.info(TAG, "onDetectBestFaceByGlobalToneMapping: "
        + "start detect best face.");
    // The frame is tone mapped once before the loop, and each angle rotates the mapped copy
    // instead of mapping again.
    Bitmap toneMappedBitmap = ImageUtil.toneMapping(yuvImg);
    for (int orientation : orientations) {
      Bitmap rotateYuvImg;
      if (orientation == 0) {
        rotateYuvImg = toneMappedBitmap;
      } else {
        rotateYuvImg = ImageUtil.rotateBitmap(toneMappedBitmap, orientation);
      }

      FaceEnrollTracker.step(FaceEnrollTracker.STEP_DETECT_BEST_FACE, FaceEnrollTracker.STEP_ANGLE_DETECT);
      DetectResult detectResult = detectAtAngle(rotateYuvImg,orientation);
      UnlockLog.info(TAG, "onDetectBestFaceByGlobalToneMapping: "
          + "detect angle: " + orientation + ", face size: " + detectResult.getFaces().size());
      FaceEnrollTracker.step(FaceEnrollTracker.STEP_DETECT_BEST_FACE, FaceEnrollTracker.STEP_ANGLE_DETECTED);
      if (detectResult.getBestFace() != null) {
        // Detection ran on tone-mapped pixels, but the result carries the original frame rotated
        // by the same angle. Luma, alignment and features later read real pixels at the same
        // coordinates.
        Bitmap originImage = yuvImg;
        if (orientation != 0) {
          originImage = ImageUtil.rotateBitmap(originImage, orientation);
        }
        detectResult.setImage(originImage);
        return detectResult;
      }
    }
    return new DetectResult();
  }

  /**
   * The stored image is the one detection ran on; callers replace it when that was an enhanced
   * copy.
   */
  private DetectResult detectAtAngle(Bitmap toneMapped, int orientation) {
    List<FaceBean> faces = detectFaceList(toneMapped);
    FaceBean face = selectFaceNearestCenter(toneMapped.getWidth(), toneMapped.getHeight(), faces);
    return new DetectResult(orientation, toneMapped, faces, face);
  }

  /**
   * 在存在一个以上的人脸时，选择最靠近中心的那个
   */
  private FaceBean selectFaceNearestCenter(int width, int height, List<FaceBean> faceBeans) {
    // Holds the closest face found so far. A null or empty list returns null, and a single face is
    // returned without any distance check.
    FaceBean maxDistFace = null;
    if (faceBeans == null || faceBeans.size() == 0) {
      return maxDistFace;
    }
    if (faceBeans.size() == 1) {
      return faceBeans.get(0);
    }
    Point centerPoint = new Point(width / 2, height / 2);
    // The first face seeds the choice, and a later face replaces it only when strictly closer to
    // the center, so ties keep the earlier face. In a 640x480 frame with center (320, 240), faces
    // centered at (100, 240) and (400, 240) are 220 and 80 away, so the second is kept.
    for (FaceBean face : faceBeans) {
      if (maxDistFace != null) {
        Point facePoint = new Point(face.getRect().centerX(), face.getRect().centerY());
        Point maxFacePoint = new Point(maxDistFace.getRect().centerX(), maxDistFace.getRect().centerY());
        if (ImageUtil.distance(centerPoint, facePoint) >= ImageUtil.distance(centerPoint, maxFacePoint)) {
          continue;
        }
      }
      maxDistFace = face;
    }
    return maxDistFace;
  }

  private List<FaceBean> runFaceDetector(Bitmap yuvImg) {
    return faceDetector.detectBitmap(yuvImg);
  }

  /**
   * Appends to faceBeans, in place, only the faces whose checked landmarks all pass the visibility
   * test.
   */
  private void collectIncompleteFaces(List<FaceBean> faceBeanList, List<FaceBean> faceBeans) {
    for (FaceBean faceBean : faceBeanList) {
      boolean hasMissing = hasMissingLandmarks(faceBean);
      if (hasMissing) {
        continue;
      }
      faceBeans.add(faceBean);
    }
  }

  private float computeFaceLuma(Bitmap yuvImg, FaceBean bestFace) {
    Rect rect = bestFace.getRect();
    // Left and top are clamped to 0. Width and height run from the clamped left and top to the
    // rect's right and bottom, capped at the image edges. For example, with left 600 and width 100
    // on a 640-wide image, the width becomes 40.
    int faceLeft = Math.max(rect.left, 0);
    int faceTop = Math.max(rect.top, 0);
    int faceWidth = Math.min(rect.right, yuvImg.getWidth()) - faceLeft;
    int faceHeight = Math.min(rect.bottom, yuvImg.getHeight()) - faceTop;
    return ImageUtil.getImageLuma(yuvImg, faceLeft, faceTop, faceWidth, faceHeight, 8);
  }

  /**
   * Flattens six landmark index groups and indexes the face's visibility array with them, so that
   * array must cover every index. One value below 0.9, such as a pupil at 0.85, makes the result
   * true.
   */
  private boolean hasMissingLandmarks(FaceBean face) {
    List<int[]> landmarks = new ArrayList<>();
    landmarks.add(XTCFaceDetectorConstants.INDEX.MOUTH_TOP);
    landmarks.add(XTCFaceDetectorConstants.INDEX.MOUTH_BOTTOM);
    landmarks.add(XTCFaceDetectorConstants.INDEX.EYE_LEFT_FRAME);
    landmarks.add(XTCFaceDetectorConstants.INDEX.EYE_LEFT_PUPIL);
    landmarks.add(XTCFaceDetectorConstants.INDEX.EYE_RIGHT_FRAME);
    landmarks.add(XTCFaceDetectorConstants.INDEX.EYE_RIGHT_PUPIL);

    boolean visible = true;
    float[] visibilities = face.getVisibilities();
    for (int[] strings : landmarks) {
      for (int s : strings) {
        visible &= visibilities[s] >= VISIBILITY_THRESHOLD;
      }
    }
    return !visible;
  }

  /**
   * Returns the detector's result as-is, with no fasThreshold applied.
   */
  private FasResult runFasOnRect(Bitmap origin, Rect detectRect) {
    return fasDetector.detect3(origin, detectRect);
  }

  /**
   * Angle is the rotation at which the face was found. Image is the frame whose coordinates the
   * faces refer to.
   */
  public static class DetectResult {

    private Integer angle;
    private Bitmap image;
    private List<FaceBean> faces;
    private FaceBean bestFace;

    /**
     * An empty list instead of null lets the detection logs call getFaces().size() on a result
     * with no faces.
     */
    public DetectResult() {
      this.faces = new ArrayList<>();
    }

    public DetectResult(Integer angle, Bitmap image, List<FaceBean> faces, FaceBean bestFace) {
      this.angle = angle;
      this.image = image;
      this.faces = faces;
      this.bestFace = bestFace;
    }

    public Integer getAngle() {
      return angle;
    }

    public void setAngle(Integer angle) {
      this.angle = angle;
    }

    public Bitmap getImage() {
      return image;
    }

    public void setImage(Bitmap image) {
      this.image = image;
    }

    public List<FaceBean> getFaces() {
      return faces;
    }

    public void setFaces(List<FaceBean> faces) {
      this.faces = faces;
    }

    public FaceBean getBestFace() {
      return bestFace;
    }

    public void setBestFace(FaceBean bestFace) {
      this.bestFace = bestFace;
    }
  }

  /**
   * Holds the recognizer's decision with the confidence and threshold behind it.
   */
  public static class CompareResult {

    private boolean same;
    private float confidence;
    private float threshold;

    public CompareResult(boolean same, float confidence, float threshold) {
      this.same = same;
      this.confidence = confidence;
      this.threshold = threshold;
    }

    public boolean isSame() {
      return same;
    }

    public float getConfidence() {
      return confidence;
    }

    public float getThreshold() {
      return threshold;
    }

    @Override
    public String toString() {
      return "CompareResult{"
          + "isSame=" + same
          + ", confidence=" + confidence
          + ", threshold=" + threshold
          + '}';
    }
  }

}
