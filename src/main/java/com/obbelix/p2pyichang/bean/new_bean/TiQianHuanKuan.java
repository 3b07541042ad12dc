/*
 * Holds early-repayment records. For each project title it keeps the investment date, the early
 * repayment date, the day count, the principal and the interest. Every field is a string, the day
 * count included, so callers parse any numbers themselves, and fields are only read through
 * getters.
 */
package com.obbelix.p2pyichang.bean.new_bean;

import java.util.List;

/**
 * 提前还款
 */
public class TiQianHuanKuan {

    /**
     * Not initialized here, so getResult returns null unless something has filled the list.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public class ResultBean {
        private String title;
        /** 投资日期 */
        private String invest_time;
        /** 提前还款日期 */
        private String pre_repayment_time;
        /** 共计天数 */
        private String days;
        /** 本金 */
        private String receive_corpus;
        /** 投资收益 */
        private String receive_interest;

        public String getTitle() {
            return title;
        }

        public String getInvest_time() {
            return invest_time;
        }

        public String getPre_repayment_time() {
            return pre_repayment_time;
        }

        public String getDays() {
            return days;
        }

        public String getReceive_corpus() {
            return receive_corpus;
        }

        public String getReceive_interest() {
            return receive_interest;
        }
    }
}
