/*
 * Mutable login result with more fields than LoginBean. It holds profile strings, several boolean
 * flags, two popularity counters, an int error code, an int ipsStatus and two float balances, each
 * with a getter and setter. The boolean accessors use names like isIsVip. clerk and email are
 * typed Object, so any value can be stored in them.
 */
package com.obbelix.p2pyichang.bean;

public class LoginBean2 {


    private String msg;
    private boolean isIpsActive;
    private boolean isAddBaseInfo;
    private String id;
    private int todayPopularity;
    private String username;
    private boolean isSetPayPassword;
    private float accountAmount;
    private String headImg;
    /**
     * Because clerk is typed Object, callers must check its runtime type before casting, and it
     * may be null. The same applies to email.
     */
    private Object clerk;
    private Object email;
    private String realityName;
    /**
     * ipsStatus is an int stored apart from the boolean isIpsActive. Nothing here keeps the two
     * consistent with each other.
     */
    private int ipsStatus;
    private String spreadLink;
    private int popularity;
    private boolean isPopularityToday;
    private boolean isVip;
    private boolean isEmailVerified;
    /**
     * An int here, unlike the String error in LJTZDetailB; it is stored and returned unchanged.
     */
    private int error;
    private float availableBalance;

    public float getAccountAmount() {
        return accountAmount;
    }

    /**
     * Takes an int that widens to the float field, so only whole amounts can be set through this
     * method. An int above 16777216 may be rounded during the conversion to float.
     */
    public void setAccountAmount(int accountAmount) {
        this.accountAmount = accountAmount;
    }
    /**
     * The accessor name keeps the field name after the is prefix, which gives the doubled Is. The
     * other boolean accessors follow the same pattern.
     */
    public boolean isIsPopularityToday() {
        return isPopularityToday;
    }

    public void setIsPopularityToday(boolean isPopularityToday) {
        this.isPopularityToday = isPopularityToday;
    }
    public boolean isIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
    public boolean isIsEmailVerified() {
        return isEmailVerified;
    }

    public void setIsEmailVerified(boolean isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    public float getAvailableBalance() {
        return availableBalance;
    }

    /**
     * Uses the same int-to-float widening as setAccountAmount, so only whole amounts can be set
     * here as well.
     */
    public void setAvailableBalance(int availableBalance) {
        this.availableBalance = availableBalance;
    }
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isIsIpsActive() {
        return isIpsActive;
    }

    public void setIsIpsActive(boolean isIpsActive) {
        this.isIpsActive = isIpsActive;
    }

    public boolean isIsAddBaseInfo() {
        return isAddBaseInfo;
    }

    public void setIsAddBaseInfo(boolean isAddBaseInfo) {
        this.isAddBaseInfo = isAddBaseInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTodayPopularity() {
        return todayPopularity;
    }

    public void setTodayPopularity(int todayPopularity) {
        this.todayPopularity = todayPopularity;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isIsSetPayPassword() {
        return isSetPayPassword;
    }

    public void setIsSetPayPassword(boolean isSetPayPassword) {
        this.isSetPayPassword = isSetPayPassword;
    }


    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public Object getClerk() {
        return clerk;
    }

    public void setClerk(Object clerk) {
        this.clerk = clerk;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public String getRealityName() {
        return realityName;
    }

    public void setRealityName(String realityName) {
        this.realityName = realityName;
    }

    public int getIpsStatus() {
        return ipsStatus;
    }

    public void setIpsStatus(int ipsStatus) {
        this.ipsStatus = ipsStatus;
    }

    public String getSpreadLink() {
        return spreadLink;
    }

    public void setSpreadLink(String spreadLink) {
        this.spreadLink = spreadLink;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }
}
