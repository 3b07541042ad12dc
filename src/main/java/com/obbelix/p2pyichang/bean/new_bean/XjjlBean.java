/*
 * Holds one page of cash rewards: the total amount as a string, the total count and page size as
 * ints, and each reward's phone, date and amount in Bean.
 */
package com.obbelix.p2pyichang.bean.new_bean;

import java.util.List;

/**
 * 现金奖励
 */
public class XjjlBean {

    /** 奖励总额 */
    private String totalAmount;
    /**
     * totalCount and pageSize are returned as stored; nothing here derives a page count or an
     * offset from them.
     */
    private int totalCount;
    private int pageSize;
    private List<Bean> result;

    public String getTotalAmount() {
        return totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Bean> getResult() {
        return result;
    }

    public class Bean {
        /** 推荐用户 */
        private String phone;
        /** 奖励日期 */
        private String time;
        /** 奖励金额 */
        private String amount;

        public String getPhone() {
            return phone;
        }

        public String getTime() {
            return time;
        }

        public String getAmount() {
            return amount;
        }
    }
}
