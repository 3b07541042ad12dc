/*
 * Read-only list of per-period entries. Each Result holds an int, a String, two doubles and a
 * String status, with getters only.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

public class MyDeal_ShouYiBean {


    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }


    public class Result{

        private int 期数;
        private String 回款时间;
        /**
         * 利息 and 本金 are doubles with binary rounding, so sums of them may need rounding before
         * display.
         */
        private double 利息;
        private double 本金;
        private String 状态;

        public int get期数() {
            return 期数;
        }

        public String get回款时间() {
            return 回款时间;
        }

        public double get利息() {
            return 利息;
        }

        public double get本金() {
            return 本金;
        }

        public String get状态() {
            return 状态;
        }
    }


}
