/*
 * Read-only notice title and content. LoginResult carries a list of these.
 */
package com.fenlelio.gamesdk.common.bean;

/**
 * 公告
 */
public class ArticleDataBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
