/*
 * Carries one page of the financing project list: the paging counts, the bids on the page and a
 * single forecast bid, all read through getters. Every nested type is an inner class, not a static
 * one. Most numbers, including rates, amounts and progress, are strings; level is an int and the
 * minimum investment a float.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

/**
 * 理财项目列表
 */
public class FinancingB {

    /**
     * Counts all projects, not just this page; with totalCount 45 and pageSize 10 there are 5
     * pages, because the partial last page counts.
     */
    private int totalCount;
    private int pageSize;
    private List<Bids> bids;
    /**
     * A single object rather than a list, so at most one forecast bid is held.
     */
    private Bidtime bidTime;

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Bids> getBids() {
        return bids;
    }

    public Bidtime getBidTime() {
        return bidTime;
    }

    public class Bids {
        private String id;
        private String title;
        private String title2;
        private int level;
        private String apr;
        private String apr1;
        private String apr2;
        private String apr3;
        private String apr4;
        /**
         * A string like most numbers here, so it must be parsed before comparing or computing.
         */
        private String loan_schedule;
        private String but_invested_amount;
        private String bid_image_filename;
        private String amount;
        private String status;
        /**
         * The only float field; the string amounts must be parsed before any comparison with it.
         */
        private float min_invest_amount;
        private String sign;
        private String period;
        private String bid_time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle2() {
            return title2;
        }

        public int getLevel() {
            return level;
        }

        public String getApr() {
            return apr;
        }

        public String getApr1() {
            return apr1;
        }

        public String getApr2() {
            return apr2;
        }

        public String getApr3() {
            return apr3;
        }

        public String getApr4() {
            return apr4;
        }

        public String getLoan_schedule() {
            return loan_schedule;
        }

        public String getBut_invested_amount() {
            return but_invested_amount;
        }

        public String getBid_image_filename() {
            return bid_image_filename;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public float getMin_invest_amount() {
            return min_invest_amount;
        }

        public String getSign() {
            return sign;
        }

        public String getPeriod() {
            return period;
        }

        public String getBid_time() {
            return bid_time;
        }
    }

    /**
     * 预告标
     */
    public class Bidtime {
        /**
         * Fields of the forecast bid mirror those of Bids, except that they add expiration_time
         * and the countdown time and carry no status or progress.
         */
        private String id;
        private String title;
        private String title2;
        private String bid_image_filename;
        private String expiration_time;
        private String period;
        private String amount;
        private int level;
        private String apr;
        /** 距上线的秒数 */
        private long time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle2() {
            return title2;
        }

        public String getBid_image_filename() {
            return bid_image_filename;
        }

        public String getExpiration_time() {
            return expiration_time;
        }

        public String getPeriod() {
            return period;
        }

        public String getAmount() {
            return amount;
        }

        public int getLevel() {
            return level;
        }

        public String getApr() {
            return apr;
        }

        /**
         * Returned as a long, unlike the string fields around it.
         */
        public long getTime() {
            return time;
        }
    }
}
