/*
 * List of Result rows with six String fields; only get时间 alters its value, dropping the text from
 * the last dot on.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

/**
 * 标志流水dto
 */
public class AssetsMarkSerialBean {
    private List<Result> result;


    public List<Result> getResult() {
        return result;
    }

    public class Result {
        private String 时间;
        private String 类型;
        private String 收入;
        private String 支出;
        private String 结余;
        private String 备注;

        public String get时间() {
            // Same trimming rule: "a.b.0" becomes "a.b"; null throws NullPointerException, and a
            // value without a dot throws StringIndexOutOfBoundsException.
            return 时间.substring(0,时间.lastIndexOf("."));
        }

        public String get类型() {
            return 类型;
        }

        public String get收入() {
            return 收入;
        }

        public String get支出() {
            return 支出;
        }

        public String get结余() {
            return 结余;
        }

        public String get备注() {
            return 备注;
        }
    }

}
