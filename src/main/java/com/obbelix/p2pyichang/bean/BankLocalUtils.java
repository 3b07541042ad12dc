/*
 * Fixed table of fourteen banks, each with a code, display name, lower-case key and mipmap
 * drawable id, plus lookups by code, by name and by a selected index. The selection is a static
 * index shared by every instance, so getCurrBank gives the same bank whichever instance set it.
 * Each lookup rebuilds the table, so returned beans are fresh objects.
 */
package com.obbelix.p2pyichang.bean;

import com.obbelix.p2pyichang.R;

import java.util.ArrayList;
import java.util.List;

public class BankLocalUtils {

    /**
     * new 一个单例
     */
    private static BankLocalUtils bankLocalUtils;

    /**
     * -1 means no bank chosen; other values index getBanks(), with 0 being CCB and 13 being CEB.
     */
    public static int postion = -1;

    /**
     * Returns a new instance whenever bankLocalUtils is null; because the only state is static,
     * every instance shares the selection.
     */
    public static BankLocalUtils getInstance(){
        return bankLocalUtils==null?new BankLocalUtils():bankLocalUtils;
    }

    public List<BankLocalBean> getBanks(){
        // A new list per call, so changes to it or its beans do not persist; the add order defines
        // the indices postion refers to.
        List<BankLocalBean> banks = new ArrayList<>();
        banks.add(new BankLocalBean("CCB","建设银行","jianshe", R.mipmap.jianshe));
        banks.add(new BankLocalBean("BOC","中国银行","zhongguo",R.mipmap.zhongguo));
        banks.add(new BankLocalBean("ABC","农业银行","nongye",R.mipmap.nongye));
        banks.add(new BankLocalBean("CMB","招商银行","zhaoshang",R.mipmap.zhaoshang));
        banks.add(new BankLocalBean("COMM","交通银行","jiaotong",R.mipmap.jiaotong));
        banks.add(new BankLocalBean("ICBC","工商银行","gongshang",R.mipmap.gongshang));
        banks.add(new BankLocalBean("CIB","兴业银行","xingye",R.mipmap.xingye));
        banks.add(new BankLocalBean("CMBC","民生银行","minsheng",R.mipmap.minsheng));
        banks.add(new BankLocalBean("PSBC","中国邮储银行","zhongguoyouzheng",R.mipmap.zhongguoyouzheng));
        banks.add(new BankLocalBean("HKBCHINA","汉口银行","hankou",R.mipmap.hankou));
        banks.add(new BankLocalBean("HXB","华夏银行","huaxia",R.mipmap.huaxia));
        banks.add(new BankLocalBean("SZPAB","平安银行","pingan",R.mipmap.pingan));
        banks.add(new BankLocalBean("CITIC","中信银行","zhongxin",R.mipmap.zhongxin));
        banks.add(new BankLocalBean("CEB","光大银行","guangda",R.mipmap.guangda));
        return banks;
    }

    public BankLocalBean getCurrBank(){
        // A postion above 13 or below -1 throws IndexOutOfBoundsException.
        return postion==-1?null:getBanks().get(postion);
    }

    public void setCurrBankPostion(int i){
        this.postion = i;
    }

    /**
     * Case-sensitive linear search returning the first match or null, e.g. "ICBC" gives the entry
     * at index 5; a null code throws NullPointerException.
     */
    public BankLocalBean findBanlByCode(String code){
        List<BankLocalBean> banks = getBanks();
        for(int i = 0;i<banks.size();i++){
            if(code.equals(banks.get(i).getCode())){
                return banks.get(i);
            }
        }
        return null;
    }

    /**
     * Matches the display name exactly, e.g. "招商银行" gives the entry at index 3; a null name throws
     * NullPointerException.
     */
    public BankLocalBean findBanlByName(String name){
        List<BankLocalBean> banks = getBanks();
        for(int i = 0;i<banks.size();i++){
            if(name.equals(banks.get(i).getName())){
                return banks.get(i);
            }
        }
        return null;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing BankLocalUtils; the constructor
     * takes code before name.
     */
    public class BankLocalBean{
        private String name;
        private String code;
        private String localUrl;
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
        public BankLocalBean(String code,String name, String localUrl,int id) {
            this.code = code;
            this.name = name;
            this.localUrl = localUrl;
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }
    }

}
