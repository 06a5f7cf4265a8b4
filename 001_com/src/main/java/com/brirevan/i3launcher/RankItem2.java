/*
 * Mutable holder for one rank entry: a float id, two names with two float levels, a minimum and
 * maximum vit, reward points and an icon link. Each field has an unchecked getter and setter, and
 * toString lists all nine fields.
 */
package com.brirevan.i3launcher;

public class RankItem2 {
    /**
     * Stored as a float. Whole numbers above 16777216 (2^24) cannot all be represented exactly, so
     * large ids may round.
     */
    private float danId;
    private String firstName;
    private String secondName;
    private float firstLevel;
    private float secondLevel;
    /**
     * Nothing keeps minVit at or below maxVit; the setters accept any pair.
     */
    private float minVit;
    private float maxVit;
    private float rewardPoints;
    private String iconLink;

    public float getDanId() {
        return danId;
    }

    public void setDanId(float danId) {
        this.danId = danId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public float getFirstLevel() {
        return firstLevel;
    }

    public void setFirstLevel(float firstLevel) {
        this.firstLevel = firstLevel;
    }

    public float getSecondLevel() {
        return secondLevel;
    }

    public void setSecondLevel(float secondLevel) {
        this.secondLevel = secondLevel;
    }

    public float getMinVit() {
        return minVit;
    }

    public void setMinVit(float minVit) {
        this.minVit = minVit;
    }

    public float getMaxVit() {
        return maxVit;
    }

    public void setMaxVit(float maxVit) {
        this.maxVit = maxVit;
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

    @Override
    public String toString() {
        // The label reads RankItem, without the 2. Strings are wrapped in single quotes, so a null
        // firstName prints as firstName='null', the same as the text "null".
        return "RankItem{" +
                "danId=" + danId +
                ", firstName='" + firstName + '\'' +
                ", secondName='" + secondName + '\'' +
                ", firstLevel=" + firstLevel +
                ", secondLevel=" + secondLevel +
                ", minVit=" + minVit +
                ", maxVit=" + maxVit +
                ", rewardPoints=" + rewardPoints +
                ", iconLink='" + iconLink + '\'' +
                '}';
    }
}
