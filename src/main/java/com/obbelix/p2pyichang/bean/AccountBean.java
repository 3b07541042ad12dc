/*
 * Read-only account snapshot whose amounts are stored as floats. Some getters return them as text
 * through MoneyFormatUtils.format, while others return the raw float. Counts are ints except
 * 累计利息收益笔数, which is a String, and 可用资产 is also kept and returned as a String. With no setter or
 * constructor, fields keep Java defaults unless written reflectively.
 */
package com.obbelix.p2pyichang.bean;

import com.obbelix.p2pyichang.utils.MoneyFormatUtils;

/**
 * 账户信息dto
 */
public class AccountBean {

    private String 头像;//头像的路径
    private String 可用资产;//可用资产的金额
    private float 资产总计;//资产总计的金额
    private int 人气值;
    private int 优惠券;
    private boolean 今天是否签到;

    private float 累计投资;
    private int 累计投资笔数;
    private float 待还本金;
    private int 待还本金笔数;
    private float 累计利息收益;
    private String 累计利息收益笔数;
    private float 待收收益;
    private int 待收收益笔数;
    private float 总共赚取;
    private float 利息收益;
    private int 利息收益笔数;
    private float 已还本金;
    private int 已还本金笔数;
    private float 已还收益;
    private int 已还收益笔数;


    public String get头像() {
        return 头像;
    }

    public String get可用资产() {
        return 可用资产;
    }

    /**
     * Formatted through MoneyFormatUtils, as are 累计投资, 待还本金, 累计利息收益 and 待收收益; the exact text is
     * whatever that utility produces.
     */
    public String get资产总计() {
        return MoneyFormatUtils.format(资产总计);
    }

    public int get人气值() {
        return 人气值;
    }

    public int get优惠券(){
        return 优惠券;
    }

    public boolean is今天是否签到() {
        return 今天是否签到;
    }

    public String get累计投资() {
        return MoneyFormatUtils.format(累计投资);
    }

    public int get累计投资笔数() {
        return 累计投资笔数;
    }

    public String get待还本金(){
        return MoneyFormatUtils.format(待还本金);
    }

    public int get待还本金笔数() {
        return 待还本金笔数;
    }

    public String get累计利息收益() {
        return MoneyFormatUtils.format(累计利息收益);
    }

    public String get累计利息收益笔数() {
        return 累计利息收益笔数;
    }

    public String get待收收益() {
        return MoneyFormatUtils.format(待收收益);
    }

    public int get待收收益笔数() {
        return 待收收益笔数;
    }

    /**
     * Returned as the raw float, like 利息收益, 已还本金 and 已还收益, so no MoneyFormatUtils formatting
     * applies to these.
     */
    public float get总共赚取() {
        return 总共赚取;
    }

    public float get利息收益() {
        return 利息收益;
    }

    public int get利息收益笔数() {
        return 利息收益笔数;
    }

    public float get已还本金() {
        return 已还本金;
    }

    public int get已还本金笔数() {
        return 已还本金笔数;
    }

    public float get已还收益() {
        return 已还收益;
    }

    public int get已还收益笔数() {
        return 已还收益笔数;
    }
}
