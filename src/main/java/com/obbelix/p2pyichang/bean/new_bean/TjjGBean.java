/*
 * Holds a referral result: the number of referred users as an int, and one Bean per referred user
 * with phone, real name, invested amount and reward date, all as strings.
 */
package com.obbelix.p2pyichang.bean.new_bean;

import java.util.List;

/**
 * 推荐结果
 */
public class TjjGBean {

    /** 推荐人数 */
    private int totalUsers;
    private List<Bean> result;

    /**
     * Read from its own field, not from the size of result, and 0 when never set.
     */
    public int getTotalUsers() {
        return totalUsers;
    }

    public List<Bean> getResult() {
        return result;
    }

    public class Bean {
        /** 推荐用户 */
        private String phone;
        /** 实名 */
        private String user_name;
        /** 投资金额 */
        private String invest_amount;
        /** 奖励日期 */
        private String time;

        public String getPhone() {
            return phone;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getInvest_amount() {
            return invest_amount;
        }

        public String getTime() {
            return time;
        }
    }
}
