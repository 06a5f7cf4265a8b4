/*
 * Builds a daily usage model from stored time nodes and saves the model and the last processed
 * date in SharedManager. calculateModel skips a date equal to the last one handled. Otherwise it
 * drops a model idle for more than 864000000 ms (ten days) and groups the pending nodes by date.
 * Each day becomes two 48-slot vectors, which are averaged into the model or replace it, based on
 * cosine and 0/1-slot similarity. Each merged day is saved as JSON and its nodes are deleted.
 * getValidModel and getBatteryWeights release the model only once its day count reaches
 * spsParam.getModelDayNum().
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.smartpowersave.heat.statistics.bean.SpsModel;
import com.brirevan.smartpowersave.heat.statistics.bean.SpsParam;
import com.brirevan.smartpowersave.heat.statistics.bean.TimeNode;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpsModelService {
    private final static String TAG = "SpsModelService";

    private SpsModel currentModel;
    private String lastCalculateDate;
    private TimeNodeDao timeNodeDao;
    private Context context;
    /**
     * May be null; calculateModel, getValidModel and getBatteryWeights then do nothing or return
     * null.
     */
    private final SpsParam spsParam;

    public SpsModelService(Context context, SpsParam spsParam) {
        this.spsParam = spsParam;
        this.context = context;
        timeNodeDao = TimeNodeDao.getInstance(this.context);
        // Loads the saved model and date so that isNewDate compares against the persisted value,
        // even after a restart.
        refreshStatus();
    }

    public void refreshStatus() {
        currentModel = JSONUtil.fromJSON(SharedManager.getInstance(context).getString("current_model", ""), SpsModel.class);
        lastCalculateDate = SharedManager.getInstance(context).getString("last_calculate_date", "");
        Logger.info(TAG, "refreshStatus --> currentModel :" + currentModel + ", lastCalculateDate : "+lastCalculateDate);
    }

    public boolean isNewDate(String date){
        // date must not be null. Any other string, even an earlier date, counts as new.
        return !date.equals(lastCalculateDate);
    }

    public void onDateChanged(String date) {
        calculateModel(date);
    }

    /**
     * 结合之前已经计算的模型和最新的时间节点信息，重新计算使用模型。
     * 统计前一天及之前的数据
     */
    public void calculateModel(String date) {
        if (!isNewDate(date)) {
            return;
        }

        if (spsParam == null) {
            return;
        }

        lastCalculateDate = date;
        // The date is saved before any work is done, so this date is not processed again even if
        // the merge below stops partway.
        SharedManager.getInstance(context).saveString("last_calculate_date", lastCalculateDate);

        Logger.info(TAG, "开始计算模型，当前模型:" + currentModel);

        expireOldModel();

        //拿前一天的数据。
        Calendar calendar = Calendar.getInstance();
        // A lenient Calendar rolls day 0 back into the previous month. For example, March 1
        // becomes the last day of February.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 1);
        // Fetches nodes against yesterday's formatted date, so the current day's nodes are left
        // for a later run.
        List<TimeNode> results = timeNodeDao.queryLeByOrder("date",
                SpsUtil.DATE_FORMAT.format(calendar.getTime()), true);

        if (results == null || results.size() == 0) {
            Logger.info(TAG, "没有待计算数据");
        } else {
            SpsModel model = currentModel;
            if (model == null) {
                model = new SpsModel();
                // A fresh model starts from init(); the days == 0 branch below assumes it begins
                // with no days counted.
                model.init();
            }

            // A LinkedHashMap keeps the order of the query results, so several pending days are
            // merged in date order.
            Map<String, List<TimeNode>> timeNodeMap = new LinkedHashMap<>();
            // Nodes are bucketed by their date string, one list per day. Nodes sharing a date go
            // to the same list.
            for (TimeNode temp : results) {
                if (timeNodeMap.get(temp.getDate()) == null) {
                    timeNodeMap.put(temp.getDate(), new ArrayList<TimeNode>());
                }
                timeNodeMap.get(temp.getDate()).add(temp);
            }

            for (Map.Entry<String,List<TimeNode>> entry : timeNodeMap.entrySet()) {
                float[] newValues = new float[48];
                float[] newPcValues = new float[48];
                for (TimeNode temp : entry.getValue()) {
                    // getIndex() must be 0..47. If two nodes share an index, the later one
                    // overwrites the earlier.
                    newValues[temp.getIndex()] = temp.getUseValue();
                    newPcValues[temp.getIndex()] = temp.getBatteryCase();
                    Logger.info(TAG, "timeNode:" + temp.toString());
                    SpsBehaviorReporter.reportSaveNode(context, temp);
                }

                // 调整功率的权重
                for (int i = 12; i <= 43; i++) {
                    // Only slots 12..43 get this floor. For example, 0.3 becomes 1, while 2.5 is
                    // kept.
                    if (newPcValues[i] < 1) {
                        newPcValues[i] = 1;
                    }
                }

                // The first day replaces the values without averaging and counts as one day.
                if (model.getDays() == 0) {
                    model.setValues(newValues);
                    model.setPcValues(newPcValues);
                    model.setPowerWeightSimilar(true);
                    model.daysIncrement();
                } else {
                    float[] oldBinary = new float[48];
                    float[] newBinary = new float[48];

                    // Both arrays are reduced to 1 where a value is at least getExtremeLimit() and
                    // 0 elsewhere. These 0/1 copies are used only by the block checks below.
                    binarizeByExtremes(model.getValues(), newValues, oldBinary, newBinary);

                    // 判断相似性
                    boolean isSimilar;
                    boolean isBlockSimilar;
                    boolean isPcSimilar;
                    if (isSimilar(model.getValues(), newValues, spsParam.getSimilarLimit())) {
                        // 若相似,则还需要使用01变量判断提取极值的相似性
                        isBlockSimilar = isNearlyEqual(oldBinary, newBinary);
                        Logger.info(TAG, "归一化数据有效性:" + isBlockSimilar);
                    } else {
                        Logger.info(TAG, "原始数据不相似");
                        if (hasZeroVector(oldBinary, newBinary)) {
                            Logger.info(TAG, "存在向量全为0");
                            // The 0/1 slot count is used here because a cosine against an all-zero
                            // 0/1 vector would depend on the 0.00001 padding in isSimilar.
                            isBlockSimilar = isNearlyEqual(oldBinary, newBinary);
                            Logger.info(TAG, "归一化数据有效性:" + isBlockSimilar);
                        } else {
                            // This runs the same cosine test on the raw values again, only with
                            // getSimilarSimpleLimit() as the threshold.
                            isBlockSimilar = isSimilarNormalized(model.getValues(), newValues, spsParam.getSimilarSimpleLimit());
                            Logger.info(TAG, "归一化数据相似性:" + isBlockSimilar);
                        }
                    }
                    isSimilar = isBlockSimilar;

                    Logger.info(TAG, "相似度计算结果:" + isSimilar);

                    // 功率分布的叠加
                    isPcSimilar = isSimilar(model.getPcValues(), newPcValues, spsParam.getBatterySimilarLimit());

                    if (isSimilar) {
                        for (int i = 0; i < 48; i++) {
                            //取均值
                            model.getValues()[i] = (model.getValues()[i] + newValues[i]) / 2.0f;

                            if (i >= 12 && i <= 43) {
                                model.getPcValues()[i] = (model.getPcValues()[i] + newPcValues[i]) / 2.0f;
                            } else {
                                // Only the averaging path clears the slots outside 12..43. The
                                // replace path keeps newPcValues there as they are.
                                model.getPcValues()[i] = 0;
                            }
                        }
                        model.daysIncrement();
                    } else {
                        // A dissimilar day replaces both vectors, but the day count is neither
                        // reset nor incremented.
                        model.setValues(newValues);
                        model.setPcValues(newPcValues);
                    }
                    // Once false, this flag stays false until the first-day branch sets it again.
                    model.setPowerWeightSimilar(model.isPowerWeightSimilar() && isPcSimilar);
                }
                currentModel = model;
                currentModel.setUpdateTime(System.currentTimeMillis());
                Logger.info(TAG, "添加 "+entry.getKey()+" 数据后的新模型:" + currentModel);
                // Saved once per date, so the stored JSON always reflects the last day merged.
                SharedManager.getInstance(context).saveString("current_model", JSONUtil.toJSON(currentModel));

                timeNodeDao.deleteForBatch(entry.getValue());
            }
        }
    }

    /**
     * 根据计算公式通过夹角的余弦值计算相似性（模糊）
     */
    private boolean isSimilarNormalized(float[] a, float[] b, float limit) {
        Logger.info(TAG, "归一化相似度计算");
        // Same computation as isSimilar; only the limit argument and the log line differ.
        return isSimilar(a, b, limit);
    }

    /**
     * 根据计算公式通过夹角的余弦值计算相似性
     * a b 长度48，表示两个48维向量
     */
    public static boolean isSimilar(float[] a, float[] b, float limit) {
        // A vector counts as zero when none of its entries is above 0, so all-negative data is
        // treated as zero too.
        boolean isA0 = true,
                isB0 = true;
        for (int i = 0; i < 48; i++) {
            if (a[i] > 0)
                isA0 = false;
            if (b[i] > 0)
                isB0 = false;
        }

        double af = 0.0,
                bf = 0.0,
                cf = 0.0;
        for (int i = 0; i < 48; i++) {
            if (isA0 && isB0) {
                //数据全为0，根据算法无法计算
                a[i] = 0.00001f;
                b[i] = 0.00001f;
            } else {
                //补偿
                if (isA0 && b[i] != 0) {
                    // Padding the zero vector only where the other is non-zero makes the
                    // denominator non-zero. For example, a all zero and b = [2, 0, ...] gives af =
                    // 0.00002, bf = 1e-10, cf = 4, and a cosine of 1.
                    a[i] = 0.00001f;
                    Logger.info(TAG, i + "补偿-old");
                }
                if (isB0 && a[i] != 0) {
                    b[i] = 0.00001f;
                    Logger.info(TAG, i + "补偿-new");
                }
            }
            af += a[i] * b[i];
            bf += a[i] * a[i];
            cf += b[i] * b[i];
        }

        double similar = 0.0;
        Logger.info(TAG, "a:" + af + ", b : " + bf + ", c : " + cf);
        try {
            //处理除法精度丢失异常
            similar = new BigDecimal(af).divide(new BigDecimal(Math.sqrt(bf) * Math.sqrt(cf)), 15, BigDecimal.ROUND_HALF_DOWN).doubleValue();
        } catch (Exception e) {
            //出现极个别 分母数据为 0.0（两个0向量）
            Logger.info(TAG, "相似度计算异常");
            return false;
        }
        Logger.info(TAG, "similarity:" + similar);
        return similar > limit;
    }

    /**
     * 通过 阈值 ExtremeLimit 将数据块从 小数点 转换成 0 或 1
     */
    public void binarizeByExtremes(float[] a, float[] b, float[] outA, float[] outB) {
        for (int i = 0; i < 48; i++) {
            // The threshold is inclusive: a value equal to getExtremeLimit() becomes 1.
            if (a[i] >= spsParam.getExtremeLimit()) {
                outA[i] = 1;
            } else {
                //不够最大值 转换为 0
                outA[i] = 0;
            }

            if (b[i] >= spsParam.getExtremeLimit()) {
                outB[i] = 1;
            } else {
                //不够最大值 转换为 0
                outB[i] = 0;
            }
        }
    }

    /**
     * 判断两个数据块是否基本相同
     * 根据极值标准 ExtremeErrorLimit 的定义，判断两个数据（01化后）每个坐标位的数值是否一致
     */
    public boolean isNearlyEqual(float[] dataVectorA, float[] dataVectorB) {
        int errorCount = 0;
        for (int i = 0; i < 48; i++) {
            if (dataVectorA[i] != dataVectorB[i]) {
                errorCount++;
                // Allows up to getExtremeErrorLimit() mismatched slots. For example, with a limit
                // of 2, three differences return false.
                if (errorCount > spsParam.getExtremeErrorLimit()) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 是否存在向量全为0 满足任意一个向量全为0 即返回true
     *
     * @return true 存在 false 全部都不存在
     */
    public boolean hasZeroVector(float[] dataVectorA, float[] dataVectorB) {
        boolean isA0 = true,
                isB0 = true;
        for (int i = 0; i < 48; i++) {
            if (dataVectorA[i] != 0)
                isA0 = false;
            if (dataVectorB[i] != 0)
                isB0 = false;
        }

        if (isA0 || isB0) {
            return true;
        }

        return false;
    }

    private void expireOldModel() {
        // 864000000 ms is ten days, measured from the last time a day was merged. The saved copy
        // is removed as well, so a later refresh cannot bring it back.
        if (currentModel != null && System.currentTimeMillis() - currentModel.getUpdateTime() > 864000000L) {
            Logger.info(TAG, "模型已失效:" + currentModel);
            currentModel = null;
            SharedManager.getInstance(context).remove("current_model");
        }
    }

    /**
     * 若不存在可用模型，返回null
     */
    public SpsModel getValidModel() {
        if (spsParam == null) {
            return null;
        }

        // A model with fewer counted days than getModelDayNum() is withheld and null is returned.
        if (currentModel != null && currentModel.getDays() >= spsParam.getModelDayNum()) {
            return currentModel;
        } else {
            return null;
        }
    }

    public float[] getBatteryWeights() {
        if (spsParam == null) {
            return null;
        }
        SpsModel resultModel = getValidModel();
        if (resultModel == null) {
            // The fallback path applies the same day threshold, and also requires the power-weight
            // flag.
            resultModel = currentModel;
            //需要PC数据稳定
            if (resultModel == null || !resultModel.isPowerWeightSimilar()
                    || resultModel.getDays() < spsParam.getModelDayNum()) {
                return null;
            }
        }
        return resultModel.getPcValues();
    }

    /**
     * 锁定模型，进入时锁定模型。
     */
    public void setEnterModel() {
        Logger.debug(TAG, "setEnterModel");
        currentModel = new SpsModel();
        currentModel.init();
        // Held only in memory and never saved. A day count of 5 lets getValidModel return it
        // whenever getModelDayNum() is at most 5.
        currentModel.setDays(5);
    }

    /**
     * 锁定模型，退出时锁定模型。模型值全为0.8。
     */
    public void setExitModel() {
        Logger.debug(TAG, "setExitModel");
        currentModel = new SpsModel();
        currentModel.init();
        for (int i = 0; i < currentModel.getValues().length; i++) {
            // Every one of the 48 usage slots is set to 0.8, whatever init() stored in them.
            currentModel.getValues()[i] = 0.8f;
        }
        currentModel.setDays(5);
    }

    public void recoverModel() {
        String recoveryModel = SharedManager.getInstance(context).getString("current_model", "");
        Logger.debug(TAG, "recoveryModel:" + recoveryModel);
        // Reloads the last saved model, replacing any model locked by setEnterModel or
        // setExitModel.
        currentModel = JSONUtil.fromJSON(recoveryModel, SpsModel.class);
    }

    public void logModelState() {
        Logger.info(TAG, "currentModel:" + currentModel + ", lastCalculateDate : "+lastCalculateDate);
    }

}
