/*
 * List of Result rows with five String fields; get交易时间 trims its value at the last dot while 审核时间
 * is returned untouched.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

/**
 * 提现记录dto
 */
public class AssetsTiXianJiLuBean {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public class Result{
        private String 交易时间;
        private String 审核时间;
        private String 银行卡;
        private String 提现金额;
        private String 提现状态;

        public String get交易时间() {
            // E.g. "a.b.0" yields "a.b"; a value lacking a dot throws since substring then gets an
            // end of -1, and null throws NullPointerException.
            return 交易时间.substring(0,交易时间.lastIndexOf("."));
        }

        public String get审核时间() {
            return 审核时间;
        }

        public String get提现金额() {
            return 提现金额;
        }

        public String get银行卡() {
            return 银行卡;
        }

        public String get提现状态() {
            return 提现状态;
        }
    }
}
