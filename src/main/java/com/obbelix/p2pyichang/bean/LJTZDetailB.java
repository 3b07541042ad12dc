/*
 * Models one bid's detail response as a serializable, mutable object tree. The top level carries
 * the error and msg status strings plus one Bid. Bid holds the bid's numeric and text terms and a
 * BasicInfo, which groups a description string with borrower, lender, collateral and contract
 * sections. Picture lists in those sections hold PictureInfo entries, each with a file name and a
 * mark. Every class has a public getter and setter for each field and does no validation, so any
 * field may be null or empty. All nested classes are non-static inner classes that implement
 * Serializable, so serializing a nested object also writes its enclosing objects.
 */
package com.obbelix.p2pyichang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape. Changing any field
 * therefore makes previously serialized data unreadable.
 */
public class LJTZDetailB implements Serializable {


    /**
     * error is a String here, unlike the int error in LoginBean2. The value is stored as given,
     * with no parsing.
     */
    private String error;
    private String msg;
    private Bid bid;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Bid getBid() {
        return bid;
    }

    public void setBid(Bid bid) {
        this.bid = bid;
    }

    /**
     * Because Bid is a non-static inner class, each Bid keeps a hidden reference to the
     * LJTZDetailB that created it. Java serialization writes that outer object as well, which
     * works only because LJTZDetailB is also Serializable.
     */
    public class Bid implements Serializable{

        /**
         * level, investCount and readCount are ints, while amounts, rates, period and times are
         * Strings. Callers must parse the Strings before doing any arithmetic and must handle null
         * or non-numeric text.
         */
        private int level;
        private String totalInterest;
        private String purpose;
        private String investUserCount;
        private String id;
        private String title;
        private String title2;
        private int investCount;
        private int readCount;
        private String amount;
        /**
         * apr through apr4 are five independent strings; nothing here links them or derives one
         * from another.
         */
        private String apr;
        private String apr1;
        private String apr2;
        private String apr3;
        private String apr4;
        private String period;
        /**
         * time and bid_time are separate strings. Neither is parsed, compared or checked against
         * the other here.
         */
        private String time;
        private String bid_time;
        private String sign;

        /**
         * These fields use Chinese identifiers, which Java allows. Their getter and setter names
         * repeat them character for character, so a rename has to change the field, getter and
         * setter together.
         */
        private String 当前进度;
        private String 起息方式;
        private String 还款日期;
        private String 当前进度2;
        private String 剩余可投资金额;
        private String 还款方式;
        private String 最低可投金额;
        private String 还款来源;


        /**
         * Held as a single String, unlike the picture lists in the nested sections.
         */
        private String 风控报告;


        /**
         * This is the entry point to the nested sections, and it is null unless set. Callers
         * walking from here down to a section's pictures need a null check at each level.
         */
        private BasicInfo 基本信息;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getTotalInterest() {
            return totalInterest;
        }

        public void setTotalInterest(String totalInterest) {
            this.totalInterest = totalInterest;
        }

        public String getPurpose() {
            return purpose;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }

        public String getInvestUserCount() {
            return investUserCount;
        }

        public void setInvestUserCount(String investUserCount) {
            this.investUserCount = investUserCount;
        }

        /**
         * A second accessor pair under the name TotalInterset. It reads and writes the same
         * totalInterest field as getTotalInterest and setTotalInterest, so a value set through
         * either pair shows through both.
         */
        public String getTotalInterset() {
            return totalInterest;
        }

        public void setTotalInterset(String totalInterest) {
            this.totalInterest = totalInterest;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public int getInvestCount() {
            return investCount;
        }

        public void setInvestCount(int investCount) {
            this.investCount = investCount;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getApr() {
            return apr;
        }

        public void setApr(String apr) {
            this.apr = apr;
        }

        public String getApr1() {
            return apr1;
        }

        public void setApr1(String apr1) {
            this.apr1 = apr1;
        }

        public String getApr2() {
            return apr2;
        }

        public void setApr2(String apr2) {
            this.apr2 = apr2;
        }

        public String getApr3() {
            return apr3;
        }

        public void setApr3(String apr3) {
            this.apr3 = apr3;
        }

        public String getApr4() {
            return apr4;
        }

        public void setApr4(String apr4) {
            this.apr4 = apr4;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getBid_time() {
            return bid_time;
        }

        public void setBid_time(String bid_time) {
            this.bid_time = bid_time;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String get起息方式() {
            return 起息方式;
        }

        public void set起息方式(String 起息方式) {
            this.起息方式 = 起息方式;
        }

        public String get还款日期() {
            return 还款日期;
        }

        public void set还款日期(String 还款日期) {
            this.还款日期 = 还款日期;
        }

        public String get当前进度() {
            return 当前进度;
        }

        public void set当前进度(String 当前进度) {
            this.当前进度 = 当前进度;
        }

        public String get当前进度2() {
            return 当前进度2;
        }

        public void set当前进度2(String 当前进度2) {
            this.当前进度2 = 当前进度2;
        }

        public String get剩余可投资金额() {
            return 剩余可投资金额;
        }

        public void set剩余可投资金额(String 剩余可投资金额) {
            this.剩余可投资金额 = 剩余可投资金额;
        }

        public String get还款方式() {
            return 还款方式;
        }

        public void set还款方式(String 还款方式) {
            this.还款方式 = 还款方式;
        }

        public String get最低可投金额() {
            return 最低可投金额;
        }

        public void set最低可投金额(String 最低可投金额) {
            this.最低可投金额 = 最低可投金额;
        }

        public String get还款来源() {
            return 还款来源;
        }

        public void set还款来源(String 还款来源) {
            this.还款来源 = 还款来源;
        }

        public String get风控报告() {
            return 风控报告;
        }

        public void set风控报告(String 风控报告) {
            this.风控报告 = 风控报告;
        }

        public BasicInfo get基本信息() {
            return 基本信息;
        }

        public void set基本信息(BasicInfo 基本信息) {
            this.基本信息 = 基本信息;
        }

        /**
         * Groups the description string with four section objects. Each section class is an inner
         * class of Bid rather than of BasicInfo, so creating one needs an existing Bid, as in
         * bid.new BorrowerIdentity().
         */
        public class BasicInfo implements Serializable{
            private String 项目介绍;
            private BorrowerIdentity 借款人身份信息;
            private LenderIdentity 出借人身份信息;
            private CollateralInfo 抵押物基本信息;
            private ContractInfo 合同信息;

            public String get项目介绍() {
                return 项目介绍;
            }

            public void set项目介绍(String 项目介绍) {
                this.项目介绍 = 项目介绍;
            }

            public BorrowerIdentity get借款人身份信息() {
                return 借款人身份信息;
            }

            public void set借款人身份信息(BorrowerIdentity 借款人身份信息) {
                this.借款人身份信息 = 借款人身份信息;
            }

            public LenderIdentity get出借人身份信息() {
                return 出借人身份信息;
            }

            public void set出借人身份信息(LenderIdentity 出借人身份信息) {
                this.出借人身份信息 = 出借人身份信息;
            }

            public CollateralInfo get抵押物基本信息() {
                return 抵押物基本信息;
            }

            public void set抵押物基本信息(CollateralInfo 抵押物基本信息) {
                this.抵押物基本信息 = 抵押物基本信息;
            }

            public ContractInfo get合同信息() {
                return 合同信息;
            }

            public void set合同信息(ContractInfo 合同信息) {
                this.合同信息 = 合同信息;
            }
        }

        /**
         * The borrower section holds a picture list and six string attributes. Even 年龄 is a
         * String, so empty or non-numeric text is stored as is.
         */
        public class BorrowerIdentity implements Serializable{
            private List<PictureInfo> 图片;
            private String 真实姓名;
            private String 性别;
            private String 年龄;
            private String 文化程度;
            private String 婚姻状况;
            private String 购房情况;

            public List<PictureInfo> get图片() {
                return 图片;
            }

            public void set图片(List<PictureInfo> 图片) {
                this.图片 = 图片;
            }

            public String get真实姓名() {
                return 真实姓名;
            }

            public void set真实姓名(String 真实姓名) {
                this.真实姓名 = 真实姓名;
            }

            public String get性别() {
                return 性别;
            }

            public void set性别(String 性别) {
                this.性别 = 性别;
            }

            public String get年龄() {
                return 年龄;
            }

            public void set年龄(String 年龄) {
                this.年龄 = 年龄;
            }

            public String get文化程度() {
                return 文化程度;
            }

            public void set文化程度(String 文化程度) {
                this.文化程度 = 文化程度;
            }

            public String get婚姻状况() {
                return 婚姻状况;
            }

            public void set婚姻状况(String 婚姻状况) {
                this.婚姻状况 = 婚姻状况;
            }

            public String get购房情况() {
                return 购房情况;
            }

            public void set购房情况(String 购房情况) {
                this.购房情况 = 购房情况;
            }
        }

        /**
         * The lender section differs from the borrower section: it has no 真实姓名 field but adds 学历,
         * 户籍地 and 身份证号. It is the only section that overrides toString.
         */
        public class LenderIdentity implements Serializable{
            private List<PictureInfo> 图片;
            private String 性别;
            private String 年龄;
            private String 学历;
            private String 户籍地;
            private String 身份证号;

            /**
             * Builds a one-line text of all six fields in declaration order. The picture list is
             * printed through List.toString, and since PictureInfo doesn't override toString, its
             * entries show as class name and hash code. Null fields print as the word null.
             */
            @Override
            public String toString() {
                return "出借人身份信息{" +
                        "图片=" + 图片 +
                        ", 性别='" + 性别 + '\'' +
                        ", 年龄='" + 年龄 + '\'' +
                        ", 学历='" + 学历 + '\'' +
                        ", 户籍地='" + 户籍地 + '\'' +
                        ", 身份证号='" + 身份证号 + '\'' +
                        '}';
            }

            public List<PictureInfo> get图片() {
                return 图片;
            }

            public void set图片(List<PictureInfo> 图片) {
                this.图片 = 图片;
            }

            public String get性别() {
                return 性别;
            }

            public void set性别(String 性别) {
                this.性别 = 性别;
            }

            public String get年龄() {
                return 年龄;
            }

            public void set年龄(String 年龄) {
                this.年龄 = 年龄;
            }

            public String get学历() {
                return 学历;
            }

            public void set学历(String 学历) {
                this.学历 = 学历;
            }

            public String get户籍地() {
                return 户籍地;
            }

            public void set户籍地(String 户籍地) {
                this.户籍地 = 户籍地;
            }

            public String get身份证号() {
                return 身份证号;
            }

            public void set身份证号(String 身份证号) {
                this.身份证号 = 身份证号;
            }
        }

        /**
         * Holds a picture list, five short lowercase-named string fields and four Chinese-named
         * string fields. Nothing here requires either group to be filled, so callers should expect
         * some of these fields to be null.
         */
        public class CollateralInfo implements Serializable{
            private List<PictureInfo> 图片;
            private String fqzbh;
            private String bdcdjbh;
            private String fwmj;
            private String pgjg;
            private String zldz;

            private String 市场价值;
            private String 登记时间;
            private String 行驶里数;
            private String 车型;

            public String getFqzbh() {
                return fqzbh;
            }

            public void setFqzbh(String fqzbh) {
                this.fqzbh = fqzbh;
            }

            public String getBdcdjbh() {
                return bdcdjbh;
            }

            public void setBdcdjbh(String bdcdjbh) {
                this.bdcdjbh = bdcdjbh;
            }

            public String getFwmj() {
                return fwmj;
            }

            public void setFwmj(String fwmj) {
                this.fwmj = fwmj;
            }

            public String getPgjg() {
                return pgjg;
            }

            public void setPgjg(String pgjg) {
                this.pgjg = pgjg;
            }

            public String getZldz() {
                return zldz;
            }

            public void setZldz(String zldz) {
                this.zldz = zldz;
            }

            public List<PictureInfo> get图片() {
                return 图片;
            }

            public void set图片(List<PictureInfo> 图片) {
                this.图片 = 图片;
            }

            public String get车型() {
                return 车型;
            }

            public void set车型(String 车型) {
                this.车型 = 车型;
            }

            public String get登记时间() {
                return 登记时间;
            }

            public void set登记时间(String 登记时间) {
                this.登记时间 = 登记时间;
            }

            public String get行驶里数() {
                return 行驶里数;
            }

            public void set行驶里数(String 行驶里数) {
                this.行驶里数 = 行驶里数;
            }

            public String get市场价值() {
                return 市场价值;
            }

            public void set市场价值(String 市场价值) {
                this.市场价值 = 市场价值;
            }
        }

        /**
         * Holds two separate picture lists; either one may be null or empty independently of the
         * other.
         */
        public class ContractInfo implements Serializable{
            private List<PictureInfo> 合同图片;
            private List<PictureInfo> 其他资料图片;

            public List<PictureInfo> get合同图片() {
                return 合同图片;
            }

            public void set合同图片(List<PictureInfo> 合同图片) {
                this.合同图片 = 合同图片;
            }

            public List<PictureInfo> get其他资料图片() {
                return 其他资料图片;
            }

            public void set其他资料图片(List<PictureInfo> 其他资料图片) {
                this.其他资料图片 = 其他资料图片;
            }
        }
    }

    /**
     * PictureInfo is declared on LJTZDetailB rather than on Bid. A PictureInfo is therefore
     * created from the top-level object, as in detail.new PictureInfo(), and serializing one also
     * writes that LJTZDetailB together with its Bid.
     */
    public class PictureInfo implements Serializable{


        /**
         * Both values are strings stored as given; nothing here turns image_filename into a path
         * or URL.
         */
        private String image_filename;
        private String image_mark;

        public String getImage_mark() {
            return image_mark;
        }

        public void setImage_mark(String image_mark) {
            this.image_mark = image_mark;
        }

        public String getImage_filename() {
            return image_filename;
        }

        public void setImage_filename(String image_filename) {
            this.image_filename = image_filename;
        }
    }


}
