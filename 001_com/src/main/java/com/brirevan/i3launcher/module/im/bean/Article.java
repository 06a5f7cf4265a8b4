package com.brirevan.i3launcher.module.im.bean;

/**
 * Description: 第三方文章推送里的文章（标题、内容），显示为对应应用的通知
 */
@SuppressWarnings("unused")
public class Article {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "Article{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
