/*
 * Immutable holder for a saved account, password and token, set once through the constructor and
 * without setters.
 */
package com.fenlelio.gamesdk.common.bean;

/**
 * 本地保存的账号
 */
public class AccountDataBean {
    private String account;
    /**
     * Stored exactly as given, with no transformation here.
     */
    private String password;
    private String token;

    public AccountDataBean(String account, String password, String token) {
        this.account = account;
        this.password = password;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
