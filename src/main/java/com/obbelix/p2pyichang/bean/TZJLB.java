/*
 * Holds one page of investment records plus totalCount and pageSize. Each Bid keeps name, amount
 * and time as strings, which Ljtz_Jl_LvAdapter displays after running the amount through
 * CommonFormat.get3String.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

/**
 * 投资记录
 */
public class TZJLB {

    private List<Bid> bid;
    private int totalCount;
    private int pageSize;

    public List<Bid> getBid() {
        return bid;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public class Bid {
        /** 投资人 */
        private String user_name;
        /** 投资金额 */
        private String amount;
        /** 投资时间 */
        private String time;

        public String getUser_name() {
            return user_name;
        }

        public String getAmount() {
            return amount;
        }

        public String getTime() {
            return time;
        }
    }
}
