/*
 * Mutable holder of a score, a level and reward points, all floats, plus a name and an icon link
 * string. The setters store whatever they are given, and fields stay null or 0.0 until set.
 */
package com.brirevan.i3launcher;

public class DanDetail {

    private float score;
    private String name;
    /**
     * Stored as a float, so a whole-number level such as 3 reads back and prints as 3.0.
     */
    private float level;
    private String iconLink;
    private float rewardPoints;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public float getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(float rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
