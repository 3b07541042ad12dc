/*
 * Holds a bank-card list as a read-only object tree. CardBean wraps a list of Result entries, and
 * each Result carries one card's account, bank, branch and region fields plus a nested Time value.
 * Every class here has getters only, so callers can't change values through this API once the
 * object is filled. Result also maps its bank name to an Android drawable resource id for display.
 * Result and Time are non-static inner classes, so each instance is tied to an enclosing instance
 * of its outer class.
 */
package com.obbelix.p2pyichang.bean;

import com.obbelix.p2pyichang.R;

import java.util.List;

public class CardBean {


    /**
     * Null until filled. getResult returns this same list object, so a caller that modifies the
     * returned list changes the bean's state.
     */
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }




    public class Result{
        private String account;
        private String accountName;
        private int bankCode;
        private String bankName;
        private String branchBankName;
        private String city;
        private int cityCode;
        private int id;
        private String province;
        private int provinceCode;
        private String subAccount;
        /**
         * May be null, so callers that read the card's time fields through getTime need a null
         * check first.
         */
        private Time time;

        public String getAccount() {
            return account;
        }

        public String getAccountName() {
            return accountName;
        }

        public int getBankCode() {
            return bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        /**
         * Compares bankName exactly against twelve fixed bank-name strings, in order, and returns
         * the mipmap resource id of the first match. Any other text falls through and returns 0,
         * which Android treats as no resource, so callers should check for 0 before loading an
         * image. Spacing differences or a longer form of a name don't match. bankName must be
         * non-null, because equals is called on it.
         */
        public int getBankImgId(){
            int resId = 0;
            if (bankName.equals("中国银行")){
                resId = R.mipmap.zhongguo;
            }else if (bankName.equals("农业银行")){
                resId = R.mipmap.nongye;
            }else if (bankName.equals("工商银行")){
                resId = R.mipmap.gongshang;
            }else if (bankName.equals("建设银行")){
                resId = R.mipmap.jianshe;
            }else if (bankName.equals("交通银行")){
                resId = R.mipmap.jiaotong;
            }else if(bankName.equals("招商银行")){
                resId = R.mipmap.zhaoshang;
            }else if (bankName.equals("光大银行")){
                resId = R.mipmap.guangda;
            }else if (bankName.equals("中信银行")){
                resId = R.mipmap.zhongxin;
            }else if (bankName.equals("浦发银行")){
                resId = R.mipmap.pufa;
            }else if (bankName.equals("兴业银行")){
                resId = R.mipmap.xingye;
            }else if (bankName.equals("广发银行")){
                resId = R.mipmap.guangfa;
            }else if (bankName.equals("民生银行")){
                resId = R.mipmap.minsheng;
            }
            return resId;
        }

        public String getBranchBankName() {
            return branchBankName;
        }

        public String getCity() {
            return city;
        }

        public int getCityCode() {
            return cityCode;
        }

        public int getId() {
            return id;
        }

        public String getProvince() {
            return province;
        }

        public int getProvinceCode() {
            return provinceCode;
        }

        public String getSubAccount() {
            return subAccount;
        }

        public Time getTime() {
            return time;
        }



        /**
         * Stores a time value as nine separate int fields plus one long. Only the time field is a
         * long, so it is the one field that can hold values beyond the int range.
         */
        public class Time{
            private int date;
            private int day;
            private int hours;
            private int minutes;
            private int month;
            private int nanos;
            private int seconds;
            private  long time;
            private int timezoneOffset;
            private int year;

            public int getDate() {
                return date;
            }

            public int getDay() {
                return day;
            }

            public int getHours() {
                return hours;
            }

            public int getMinutes() {
                return minutes;
            }

            public int getMonth() {
                return month;
            }

            public int getNanos() {
                return nanos;
            }

            public int getSeconds() {
                return seconds;
            }

            public long getTime() {
                return time;
            }

            public int getTimezoneOffset() {
                return timezoneOffset;
            }

            public int getYear() {
                return year;
            }
        }
    }

}
