/*
 * Read-only login result: profile strings, three boolean flags, an id, a message and two float
 * balances, with getters only.
 */
package com.obbelix.p2pyichang.bean;

public class LoginBean {

    private String username;
    private String email;
    private String spreadLink;
    private String headImg;

    /**
     * Two accessors, isIpsActive and getIsIpsActive, both return this one field, so they always
     * agree.
     */
    private boolean isIpsActive;
    private String realityName;
    /**
     * Both balances are floats, so amounts carry binary rounding; for example, 0.1 can't be stored
     * exactly.
     */
    private float accountAmount;
    private boolean isEmailVerified;
    private String id;
    private boolean isAddBaseInfo;
    private float availableBalance;
    private String msg;

    public boolean isIpsActive() {
        return isIpsActive;
    }

    public String getRealityName() {
        return realityName;
    }

    public float getAccountAmount() {
        return accountAmount;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return isEmailVerified;
    }

    public float getAvailableBalance() {
        return availableBalance;
    }

    public String getMsg() {
        return msg;
    }


    public boolean isAddBaseInfo() {
        return isAddBaseInfo;
    }

    public String getSpreadLink() {
        return spreadLink;
    }


    public boolean getIsIpsActive() {
        return isIpsActive;
    }
}
