package com.brirevan.i3launcher.module.pushactivity.bean;

/**
 * 推送内容的投票：问题、支持与反对两个选项
 */
public class ContentVote {
    private Integer id;
    private String question;
    private Option support;
    private Option oppose;
    private int score;

    public Integer getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public Option getSupport() {
        return support;
    }

    public Option getOppose() {
        return oppose;
    }

    public int getScore() {
        return score;
    }

    /**
     * 选项：按钮文本与选择后的提示
     */
    public static class Option {
        private String text;
        private String tip;

        public String getText() {
            return text;
        }

        public String getTip() {
            return tip;
        }

        @Override
        public String toString() {
            return "Option{" + "text=" + text + ", " + "tip=" + tip + "}";
        }
    }

    @Override
    public String toString() {
        return "ContentVote{" + "id=" + id + ", " + "question=" + question + ", " + "support=" + support + ", " + "oppose=" + oppose + ", " + "score=" + score + "}";
    }
}
