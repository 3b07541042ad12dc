/*
 * Holds a list of Result rows, each with six String fields returned unchanged except the time,
 * which get时间 trims.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

/**
 * 充值记录dto
 */
public class AssetsChongZhiJiLuBean {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public class Result{
        private String 时间;
        private String 流水号;
        private String 充值金额;
        private String 充值方式;
        private String 充值状态;
        private String 备注;

        public String get时间() {
            // Cuts at the last dot, e.g. "x.y.0" gives "x.y"; a value without a dot throws because
            // substring gets an end of -1, and null throws NullPointerException.
            return 时间.substring(0,时间.lastIndexOf("."));
        }

        public String get流水号() {
            return 流水号;
        }

        public String get充值金额() {
            return 充值金额;
        }

        public String get充值方式() {
            return 充值方式;
        }

        public String get充值状态() {
            return 充值状态;
        }

        public String get备注() {
            return 备注;
        }
    }
}
