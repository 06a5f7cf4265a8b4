package com.brirevan.i3launcher.module.pushactivity.bean;

/**
 * 推送内容的跳转与反馈
 */
public class ContentJump {
    private Integer id;
    private int jump;
    private String text;
    private String question;
    private int score;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getJump() {
        return jump;
    }

    public void setJump(int jump) {
        this.jump = jump;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "ContentJump{" + "id=" + id + ", " + "jump=" + jump + ", " + "text=" + text + ", " + "question=" + question + ", " + "score=" + score + "}";
    }
}
