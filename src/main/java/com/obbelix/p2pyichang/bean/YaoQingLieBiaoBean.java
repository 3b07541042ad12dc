/*
 * Holds one page of invited friends plus totalCount and pageSize. YaoQingLieBiaoAdapter masks each
 * phone for display and shows time and status unchanged.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

/**
 * 邀请好友列表
 */
public class YaoQingLieBiaoBean {

    private int totalCount;
    private int pageSize;
    private List<ResultBean> result;

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public class ResultBean {
        /** 好友手机号 */
        private String phone;
        /** 注册时间 */
        private String time;
        /** 新浪托管账户开通状态 */
        private String status;

        public String getPhone() {
            return phone;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }
    }
}
