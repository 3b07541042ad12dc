/*
 * Holds the bound bank cards as a result list. Each entry has a card id, bank name, card number
 * and a safe-card flag, all exposed through getters only.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

/**
 * 已绑定的银行卡
 */
public class CardBeanNew {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public class ResultBean {
        private String card_id;
        private String bank_name;
        private String card_no;
        /** 是否为新浪安全卡 */
        private boolean is_safe_card;

        public String getCard_id() {
            return card_id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getCard_no() {
            return card_no;
        }

        /**
         * Accessor keeps the field's name rather than an isX form.
         */
        public boolean is_safe_card() {
            return is_safe_card;
        }
    }
}
