package com.brirevan.i3launcher.module.pushactivity.bean;

/**
 * 推送内容里的选择题：题目、题图（可为空）和答案
 */
public class ChoiceQuestion {
    private String question;
    private String image;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getImage() {
        return image;
    }

    public String getAnswer() {
        return answer;
    }
}
