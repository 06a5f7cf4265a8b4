package com.brirevan.initservice.audio;

/**
 * Grade and raw value convert in both directions for a given stream and total number of grades.
 * The same grade can therefore map to different values on different streams.
 */
public interface IVolumeHelper {

    /**
     * 修改流音量值
     *
     * @param stream 音频流
     * @param value 音量
     */
    void setVolume(int stream, int value);

    /**
     * 根据分档获取音频流对应音量值
     *
     * @param stream 音频流
     * @param grade 分档
     * @param totalGrade 总分档
     * @return 音量值
     */
    int getVolumeValueByGrade(int stream, int grade, int totalGrade);

    /**
     * 根据音量值获取音频流对应分档
     *
     * @param stream 音频流
     * @param value 音量值
     * @param totalGrade 总分档
     * @return 分档
     */
    int getVolumeGradeByValue(int stream, int value, int totalGrade);
}
