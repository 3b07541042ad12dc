/*
 * Read-only list of investment records. Each Result holds bidIdSign, eight Chinese-named string
 * fields, and two nested sections, Detail and Msg. Every value is a String exposed through a
 * getter only, so callers must parse amounts and dates themselves. Most getters sit right next to
 * their fields, and one sits before its field.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

public class MyDealBean {




    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public class Result{
        private String bidIdSign;
        /**
         * This getter comes before the field it returns, which Java allows because the order of
         * members in a class body doesn't affect access.
         */
        public String get投资ID(){
            return 投资ID;
        }
        private String 投资ID;


        private String 项目名称;
        public String get项目名称(){
            return 项目名称;
        }

        private String 年化收益;
        public String get年化收益(){
            return 年化收益;
        }
        private String 收益期限;
        public String get收益期限(){
            return 收益期限;
        }
        private String 标ID;
        public String get标ID(){
            return 标ID;
        }
        private String 投资额;
        public String get投资额(){
            return 投资额;
        }
        private String 收益总计;
        public String get收益总计(){
            return 收益总计;
        }
        private String 状态;
        public String get状态(){
            return 状态;
        }
        /**
         * Detail has its own 项目名称 field, separate from Result's field of the same name, so the two
         * values can differ. May be null.
         */
        private Detail 详情;
        public Detail get详情(){
            return 详情;
        }
        /**
         * May be null, so check it before reading its fields.
         */
        private Msg 投资人信息;
        public Msg get投资人信息(){
            return 投资人信息;
        }

        public String getBidIdSign() {
            return bidIdSign;
        }

        /**
         * Holds eight string fields with getters only. All values stay as text and none are
         * validated.
         */
        public class Detail {
            private String 项目名称;
            public String get项目名称(){
                return 项目名称;
            }
            private String 订单编号;
            public String get订单编号(){
                return 订单编号;
            }
            private String 投资时间;
            public String get投资时间(){
                return 投资时间;
            }
            private String 投资金额;
            public String get投资金额(){
                return 投资金额;
            }
            private String 预期年化收益;
            public String get预期年化收益(){
                return 预期年化收益;
            }
            private String 项目到期日;
            public String get项目到期日(){
                return 项目到期日;
            }
            private String 收益天数;
            public String get收益天数(){
                return 收益天数;
            }
            private String 当前项目状态;
            public String get当前项目状态(){
                return 当前项目状态;
            }



        }

        /**
         * Both Msg and Detail define a field named 预期年化收益. They are separate fields, so a value in
         * one doesn't show through the other.
         */
        public class Msg{
            private String 投资人姓名;
            public String get投资人姓名(){
                return 投资人姓名;
            }
            private String 投资身份证号;
            public String get投资身份证号(){
                return 投资身份证号;
            }
            private String 预期年化收益;
            public String get预期年化收益(){
                return 预期年化收益;
            }
            private String 预期收益;
            public String get预期收益(){
                return 预期收益;
            }
            private String 购买金额;
            public String get购买金额(){
                return 购买金额;
            }


        }



    }

}
