/*
 * Holds the pending principal entries as a result list. Each entry keeps its repayment time, title
 * and amount as strings, so amounts need parsing before any sum.
 */
package com.obbelix.p2pyichang.bean.new_bean;

import java.util.List;

/**
 * 待收本金
 */
public class DaiShouBenJin {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public class ResultBean {
        /** 回款时间 */
        private String receive_time;
        private String title;
        /** 待收本金 */
        private String receive_corpus;

        public String getReceive_time() {
            return receive_time;
        }

        public String getTitle() {
            return title;
        }

        public String getReceive_corpus() {
            return receive_corpus;
        }
    }
}
