/*
 * Mutable holder for an account response: status fields error and msg, account and referral
 * values, and the same account figures as AccountBean but kept as Strings. Every getter returns
 * its field unchanged and every setter replaces it, with no parsing or money formatting, so
 * numeric text has to be converted by the caller. 利息收益笔数 is the one int field. Fields read as
 * null, or 0 for the int, until set.
 */
package com.obbelix.p2pyichang.bean;

public class AccountNewBean {
    /**
     * error and msg sit beside the data; nothing in this class checks them, so a caller reads them
     * before relying on the figures.
     */
    private String error;
    private String msg;
    private String ipsAcctNo;
    private String recommedUserCount;
    private String popularity;
    /**
     * isPopularityToday and 今天是否签到 are two independent String fields, and nothing here keeps them
     * consistent with each other.
     */
    private String isPopularityToday;
    private String 今天是否签到;//是否签到
    private String 头像;//头像的路径
    private String 可用资产;//可用资产的金额
    /**
     * Kept as text, unlike the float 资产总计 in AccountBean, so get资产总计 returns the stored string
     * rather than a MoneyFormatUtils result.
     */
    private String 资产总计;//资产总计的金额
    private String 人气值;
    private String 优惠券;

    private String 累计投资;
    private String 累计投资笔数;
    private String 待还本金;
    private String 待还本金笔数;
    private String 累计利息收益;
    private String 累计利息收益笔数;
    private String 待收收益;
    private String 待收收益笔数;
    private String 总共赚取;
    private String 利息收益;
    /**
     * The only int field: an absent value reads as 0, whereas every String field reads as null.
     */
    private int 利息收益笔数;
    private String 已还本金;
    private String 已还本金笔数;
    private String 已还收益;
    private String 已还收益笔数;

    /**
     * recharge_amount and yesterdayIncome are spelled as they stand; any mapping by field name
     * must use these exact spellings.
     */
    private String recharge_amount;
    private String yesterdayIncome;

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(String recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public String getYesterdayIncome() {
        return yesterdayIncome;
    }

    public void setYesterdayIncome(String yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIpsAcctNo() {
        return ipsAcctNo;
    }

    public void setIpsAcctNo(String ipsAcctNo) {
        this.ipsAcctNo = ipsAcctNo;
    }

    public String getRecommedUserCount() {
        return recommedUserCount;
    }

    public void setRecommedUserCount(String recommedUserCount) {
        this.recommedUserCount = recommedUserCount;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getIsPopularityToday() {
        return isPopularityToday;
    }

    public void setIsPopularityToday(String isPopularityToday) {
        this.isPopularityToday = isPopularityToday;
    }

    public String get今天是否签到() {
        return 今天是否签到;
    }

    public void set今天是否签到(String 今天是否签到) {
        this.今天是否签到 = 今天是否签到;
    }

    public String get头像() {
        return 头像;
    }

    public void set头像(String 头像) {
        this.头像 = 头像;
    }

    public String get可用资产() {
        return 可用资产;
    }

    public void set可用资产(String 可用资产) {
        this.可用资产 = 可用资产;
    }

    /**
     * Returns the stored text as given; an amount like "1234.5" is not reformatted.
     */
    public String get资产总计() {
        return 资产总计;
    }

    public void set资产总计(String 资产总计) {
        this.资产总计 = 资产总计;
    }

    public String get人气值() {
        return 人气值;
    }

    public void set人气值(String 人气值) {
        this.人气值 = 人气值;
    }

    public String get优惠券() {
        return 优惠券;
    }

    public void set优惠券(String 优惠券) {
        this.优惠券 = 优惠券;
    }

    public String get累计投资() {
        return 累计投资;
    }

    public void set累计投资(String 累计投资) {
        this.累计投资 = 累计投资;
    }

    public String get累计投资笔数() {
        return 累计投资笔数;
    }

    public void set累计投资笔数(String 累计投资笔数) {
        this.累计投资笔数 = 累计投资笔数;
    }

    public String get待还本金() {
        return 待还本金;
    }

    public void set待还本金(String 待还本金) {
        this.待还本金 = 待还本金;
    }

    public String get待还本金笔数() {
        return 待还本金笔数;
    }

    public void set待还本金笔数(String 待还本金笔数) {
        this.待还本金笔数 = 待还本金笔数;
    }

    public String get累计利息收益() {
        return 累计利息收益;
    }

    public void set累计利息收益(String 累计利息收益) {
        this.累计利息收益 = 累计利息收益;
    }

    public String get累计利息收益笔数() {
        return 累计利息收益笔数;
    }

    public void set累计利息收益笔数(String 累计利息收益笔数) {
        this.累计利息收益笔数 = 累计利息收益笔数;
    }

    public String get待收收益() {
        return 待收收益;
    }

    public void set待收收益(String 待收收益) {
        this.待收收益 = 待收收益;
    }

    public String get待收收益笔数() {
        return 待收收益笔数;
    }

    public void set待收收益笔数(String 待收收益笔数) {
        this.待收收益笔数 = 待收收益笔数;
    }

    public String get总共赚取() {
        return 总共赚取;
    }

    public void set总共赚取(String 总共赚取) {
        this.总共赚取 = 总共赚取;
    }

    public String get利息收益() {
        return 利息收益;
    }

    public void set利息收益(String 利息收益) {
        this.利息收益 = 利息收益;
    }

    /**
     * Returns 0 when never set, so 0 cannot be told apart from a count that was never supplied.
     */
    public int get利息收益笔数() {
        return 利息收益笔数;
    }

    public void set利息收益笔数(int 利息收益笔数) {
        this.利息收益笔数 = 利息收益笔数;
    }

    public String get已还本金() {
        return 已还本金;
    }

    public void set已还本金(String 已还本金) {
        this.已还本金 = 已还本金;
    }

    public String get已还本金笔数() {
        return 已还本金笔数;
    }

    public void set已还本金笔数(String 已还本金笔数) {
        this.已还本金笔数 = 已还本金笔数;
    }

    public String get已还收益() {
        return 已还收益;
    }

    public void set已还收益(String 已还收益) {
        this.已还收益 = 已还收益;
    }

    public String get已还收益笔数() {
        return 已还收益笔数;
    }

    public void set已还收益笔数(String 已还收益笔数) {
        this.已还收益笔数 = 已还收益笔数;
    }
}
