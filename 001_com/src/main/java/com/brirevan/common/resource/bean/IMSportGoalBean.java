package com.brirevan.common.resource.bean;

/**
 * Holds three sport goals: calories, duration and step count. Each field is an Integer so an unset
 * goal stays null rather than 0. toString prints all three, null values included, for logging.
 */
public class IMSportGoalBean {
    private Integer calorieGoal;
    private Integer durationGoal;
    private Integer stepCountGoal;

    public Integer getCalorieGoal() {
        return calorieGoal;
    }

    public void setCalorieGoal(Integer calorieGoal) {
        this.calorieGoal = calorieGoal;
    }

    public Integer getDurationGoal() {
        return durationGoal;
    }

    public void setDurationGoal(Integer durationGoal) {
        this.durationGoal = durationGoal;
    }

    public Integer getStepCountGoal() {
        return stepCountGoal;
    }

    public void setStepCountGoal(Integer stepCountGoal) {
        this.stepCountGoal = stepCountGoal;
    }

    @Override
    public String toString() {
        return "IMSportGoalBean{" +
                "calorieGoal=" + calorieGoal +
                ", durationGoal=" + durationGoal +
                ", stepCountGoal=" + stepCountGoal +
                '}';
    }
}
