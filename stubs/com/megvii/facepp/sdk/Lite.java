// Stand-in for the Megvii face-unlock SDK (com.megvii.facepp.sdk.Lite), which no registry serves: it needs its model files in place, keeps a coarse luminance grid of each enrolled frame as the "feature", finds no face in a frame of even brightness, and compares frames by grid difference.
package com.megvii.facepp.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Lite {

    /** 运行功耗档位 */
    public enum MGULKPowerMode {
        LOW, MEDIUM, HIGH
    }

    /** SDK 配置 */
    public static class LiteConfig {
        public int compDeviceType;
        public int extractConfig;
        public String openclCachePath;
        public String nativeLibraryPath;
        public String snpeCachePath;
        public String saveImagePath;
        public int storeDebugImgMode;
        public boolean eyeOcclusion;
        public boolean eyeStatus;
        public boolean mouthOcclusion;
        public boolean light;
        public boolean blurness;
        public boolean compareBlurness;
        public boolean faceIntact;
        public int bigCpuCore;
        public boolean respirator;
        public int yawLeftThreshold;
        public int yawRightThreshold;
        public int pitchTopThreshold;
        public int pitchDownThreshold;
        public int CompareYawLeftThreshold;
        public int CompareYawRightThreshold;
        public int ComparePitchTopThreshold;
        public int ComparePitchDownThreshold;
    }

    private static final int GRID = 16;
    private static final int MAX_SLOTS = 20;
    /** 比对通过的最低分 */
    private static final int MATCH_SCORE = 80;
    /** 网格亮度差小于此值视为没有人脸 */
    private static final int FLAT = 16;
    private static final int OK = 0;
    /** 错误码同 SDK 的提示表（MegviiFaceUtil.getUnlockMessage）：2 引擎未就绪，3 比对失败，5 没有人脸 */
    private static final int ERROR_NO_FACE = 5;
    private static final int ERROR_NOT_MATCH = 3;
    private static final int ERROR_NOT_INIT = 2;

    private static final Lite INSTANCE = new Lite();

    private final byte[][] slots = new byte[MAX_SLOTS][];
    private LiteConfig config = new LiteConfig();
    private File featureDir;
    private MGULKPowerMode powerMode = MGULKPowerMode.HIGH;

    public static Lite getInstance() {
        return INSTANCE;
    }

    public synchronized void initHandle(String cacheDir) {
        featureDir = new File(cacheDir, "features");
        featureDir.mkdirs();
        for (int i = 0; i < MAX_SLOTS; i++) {
            File file = new File(featureDir, String.valueOf(i));
            if (file.length() == GRID * GRID) {
                byte[] feature = new byte[GRID * GRID];
                try (FileInputStream in = new FileInputStream(file)) {
                    if (in.read(feature) == feature.length) {
                        slots[i] = feature;
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void setLogLevel(int level) {
    }

    public LiteConfig getConfig() {
        return config;
    }

    public void setConfig(LiteConfig config) {
        this.config = config;
    }

    /** 模型文件须在给定路径（这里只看文件在不在，不读内容） */
    public synchronized int initAllWithPath(String panoramaModelPath, String detectModelPath, String modelPath) {
        if (!new File(panoramaModelPath).isFile() || !new File(modelPath).isFile()) {
            return ERROR_NOT_INIT;
        }
        return featureDir == null ? ERROR_NOT_INIT : OK;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void prepare(MGULKPowerMode mode) {
        powerMode = mode;
    }

    /**
     * 录入：提取特征存入空槽位，newSlot[0] 为槽位号
     */
    public synchronized int saveFeature(byte[] frame, int width, int height, int rotation, boolean checkLive,
            byte[] featureBuffer, byte[] extractBuffer, int[] newSlot) {
        byte[] feature = extract(frame, width, height);
        if (feature == null) {
            return ERROR_NO_FACE;
        }
        for (int i = 0; i < MAX_SLOTS; i++) {
            if (slots[i] == null) {
                slots[i] = feature;
                persist(i, feature);
                System.arraycopy(feature, 0, featureBuffer, 0, Math.min(feature.length, featureBuffer.length));
                newSlot[0] = i;
                return OK;
            }
        }
        return ERROR_NOT_MATCH;
    }

    /**
     * 比对：scores[i] 为与槽位 i 的相似度（0~100），有一个达到阈值即返回 0
     */
    public synchronized int compare(byte[] frame, int width, int height, int rotation, int[] scores) {
        byte[] feature = extract(frame, width, height);
        if (feature == null) {
            return ERROR_NO_FACE;
        }
        boolean matched = false;
        for (int i = 0; i < MAX_SLOTS && i < scores.length; i++) {
            if (slots[i] == null) {
                continue;
            }
            long diff = 0;
            for (int k = 0; k < feature.length; k++) {
                diff += Math.abs((feature[k] & 0xFF) - (slots[i][k] & 0xFF));
            }
            scores[i] = (int) (100 - diff * 100 / (255L * feature.length));
            matched |= scores[i] >= MATCH_SCORE;
        }
        return matched ? OK : ERROR_NOT_MATCH;
    }

    public synchronized int deleteFeature(int slot) {
        if (slot < 0 || slot >= MAX_SLOTS) {
            return ERROR_NOT_MATCH;
        }
        slots[slot] = null;
        if (featureDir != null) {
            new File(featureDir, String.valueOf(slot)).delete();
        }
        return OK;
    }

    public synchronized void reset() {
        config = new LiteConfig();
    }

    public synchronized void release() {
        featureDir = null;
    }

    /** 取图像前 width*height 字节（NV21 的亮度面）按 16x16 网格求平均；画面没有人脸时为 null */
    private static byte[] extract(byte[] frame, int width, int height) {
        if (frame == null || frame.length == 0) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            width = (int) Math.sqrt(frame.length);
            height = width;
        }
        if (width < GRID || height < GRID || (long) width * height > frame.length) {
            return null;
        }
        byte[] grid = new byte[GRID * GRID];
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                long sum = 0;
                int count = 0;
                for (int y = gy * height / GRID; y < (gy + 1) * height / GRID; y++) {
                    for (int x = gx * width / GRID; x < (gx + 1) * width / GRID; x++) {
                        sum += frame[y * width + x] & 0xFF;
                        count++;
                    }
                }
                grid[gy * GRID + gx] = (byte) (count == 0 ? 0 : sum / count);
            }
        }
        // 亮度几乎均匀的画面（如黑屏）里没有人脸
        int min = 255;
        int max = 0;
        for (byte cell : grid) {
            min = Math.min(min, cell & 0xFF);
            max = Math.max(max, cell & 0xFF);
        }
        return max - min < FLAT ? null : grid;
    }

    private void persist(int slot, byte[] feature) {
        if (featureDir == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(featureDir, String.valueOf(slot)))) {
            out.write(feature);
        } catch (IOException ignored) {
        }
    }
}
