/*
 * Groups the home-page data: totals, an ad list, one forecast bid and a list of bids, each reached
 * through getters only. The nested types are inner classes, not static ones. MainPageB.Bids is a
 * different class from FinancingB.Bids despite the shared name, so the two cannot be used in place
 * of each other.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

/**
 * 首页数据
 */
public class MainPageB {

    /**
     * Kept as a String, unlike the int regCount, so it must be parsed before arithmetic.
     */
    private String sumInvest;
    private int regCount;
    /**
     * Holds plain strings, one per ad, with no further structure.
     */
    private List<String> adsList;
    private String bigCustomerApr;
    /**
     * A single object, not a list, so at most one forecast bid is held.
     */
    private NoticeBids notice_bids;
    private List<Bids> bids;

    public String getSumInvest() {
        return sumInvest;
    }

    public int getRegCount() {
        return regCount;
    }

    public List<String> getAdsList() {
        return adsList;
    }

    public String getBigCustomerApr() {
        return bigCustomerApr;
    }

    public NoticeBids getNotice_bids() {
        return notice_bids;
    }

    public List<Bids> getBids() {
        return bids;
    }

    /**
     * 预告中的标
     */
    public class NoticeBids {
        private String id;
        private String title2;
        private int level;
        private String bid_image_filename;
        private String amount;
        private String apr;
        private String period;
        /** 距上线的秒数 */
        private long time;

        public String getId() {
            return id;
        }

        public String getTitle2() {
            return title2;
        }

        public int getLevel() {
            return level;
        }

        public String getBid_image_filename() {
            return bid_image_filename;
        }

        public String getAmount() {
            return amount;
        }

        public String getApr() {
            return apr;
        }

        public String getPeriod() {
            return period;
        }

        public long getTime() {
            return time;
        }
    }

    public class Bids {
        private String id;
        private String title2;
        private int level;
        private String status;
        /**
         * Read through is_hot(), not an isHot form.
         */
        private boolean is_hot;
        /**
         * Progress is kept as a string, so it must be parsed before comparing.
         */
        private String loan_schedule;
        private String bid_image_filename;
        private String amount;
        private String apr;
        private String period;
        private String but_invested_amount;

        public String getId() {
            return id;
        }

        public String getTitle2() {
            return title2;
        }

        public int getLevel() {
            return level;
        }

        public String getStatus() {
            return status;
        }

        public boolean is_hot() {
            return is_hot;
        }

        public String getLoan_schedule() {
            return loan_schedule;
        }

        public String getBid_image_filename() {
            return bid_image_filename;
        }

        public String getAmount() {
            return amount;
        }

        public String getApr() {
            return apr;
        }

        public String getPeriod() {
            return period;
        }

        public String getBut_invested_amount() {
            return but_invested_amount;
        }
    }
}
