/*
 * Read-only list of Result entries, each with five String fields and an int amount, all exposed
 * through getters only.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

public class MyYouHuiBean {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }


    public class Result{
        private String cash_no;
        private String time;
        /**
         * upToAmount is a String while amount is an int. Comparing the two means parsing
         * upToAmount first, which fails on null or non-numeric text.
         */
        private String upToAmount;
        private int amount;
        private String status;
        private String mark;

        public String getCash_no() {
            return cash_no;
        }

        public int getAmount() {
            return amount;
        }

        public String getMark() {
            return mark;
        }

        public String getStatus() {
            return status;
        }

        public String getUpToAmount() {
            return upToAmount;
        }

        public String getTime() {
            return time;
        }
    }
}
