/*
 * Shows a two-tab help screen in which each tab is a scrolling list of numbered questions with
 * answers. initData fills two in-memory lists of HelpAnswer entries, then attaches
 * HelpPagerAdapter to the ViewPager and links the TabLayout to it. For each page, the pager
 * adapter builds a ListView whose HelpAdapter picks one of the two lists by page index. Both inner
 * adapters read the activity's lists and title array directly. initData uses tab and viewPager, so
 * it has to run after initView has looked them up.
 */
package com.obbelix.p2pyichang.activity.more;

import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.HelpAnswer;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {
    private TabLayout tab;
    private       ViewPager        viewPager;
    /**
     * Backs page 0 only. HelpAdapter keeps a reference to this same list object, not a copy, so
     * adding entries after the adapter exists changes what the list reports.
     */
    private       List<HelpAnswer> helps1    = new ArrayList<>();
    /**
     * Backs every page whose index is not 0, which with two titles means page 1.
     */
    private       List<HelpAnswer> helps2    = new ArrayList<>();
    /**
     * Its length sets the page count, which is two here. Each entry is the tab label for the page
     * at the same index.
     */
    private       String[]         helpTitles = new String[]{"名词解释", "常见问题"};

    @Override
    protected void onCreate() {
        // The layout must be in place before initView, or its findViewById lookups would find
        // nothing.
        setContentView(R.layout.activity_help);
        setTitleName("帮助中心");
    }

    @Override
    protected void initView() {
        // The casts throw a ClassCastException if these ids refer to some other kind of view in
        // activity_help.
        tab = (TabLayout) findViewById(R.id.tab_help);
        viewPager = (ViewPager) findViewById(R.id.viewpager_help);
    }

    @Override
    protected void initData() {
        // Entries are shown in the order they are added. getView numbers them by position starting
        // at 1, so this first entry appears as item 1.
        helps1.add(new HelpAnswer("新浪支付", "新浪支付隶属于新浪集团旗下的第三方资金托管机构，新浪支付（pay.sina.com.cn）是中国行业支付的开创者和领导者，作为互联网金融专家，新浪支付首创了行业支付模式，是安全性极高的第三方资金托管机构。同时也是一款账户余额增值产品。"));
        helps1.add(new HelpAnswer("什么是快捷支付", "您通过手机或网站进行充值投资时，不需要跳转到银行页面进行支付，直接通过输入卡面信息，即可便捷、快速地完成支付。只需将您的新浪存钱罐关联您的储蓄卡，每次付款时只需输入新浪支付向您手机发送的动态支付码即可完成。"));
        helps1.add(new HelpAnswer("债权收益权", "是指基础债权的债权人与债务人一致同意赋予基础债权受让方的优先于基础债权债权人受领基础债权债务人 归还借款本金和一定利息款项的权利。"));
        helps1.add(new HelpAnswer("逾期", "指当借款人没有在约定还款日归还本息的，此笔借款即为逾期款项。"));
        helps1.add(new HelpAnswer("债权逾期赎回", "债权项目借款人到期未能偿还借款本息由该项目出借人先行赎回项目债权收益权，并向投资人垫付债权收益权本息。"));
        helps1.add(new HelpAnswer("阶梯收益", "即投资者获得的收益与所投入的资金有关，投资金额越大，年化收益越高。"));
        helps1.add(new HelpAnswer("人气值", "人气值可通过邀请好友投资获得。人气值积满50、100、500、1000即可兑换相应面额的现金券。"));
        helps1.add(new HelpAnswer("现金券", "可替代现金进行投资，例如投资1000元，使用50元现金券，则只需再投950元现金。 现金券只能用于投资，不能提现、转账和找零。"));
        helps1.add(new HelpAnswer("待收本金", "指投资人已投资而尚未收回的本金之和。"));
        helps1.add(new HelpAnswer("待收利息", "指投资人已投资而尚未收回的利息之和。"));
        helps1.add(new HelpAnswer("资产总计", "资产总计=待收本金+待收利息+生财宝余额。"));
        helps1.add(new HelpAnswer("年化收益率", "是把当前收益率（日收益率、周收益率、月收益率）换算成年收益率来计算的，是一种理论收益率。"));
        helps1.add(new HelpAnswer("冻结金额", "指在申请提现的时候，会将提现金额进行冻结，直至提现成功，在此期间该笔资金不可挪作其他用途。"));
        // The FAQ answers contain embedded "\n" breaks, so each numbered step shows on its own
        // line in the content TextView.
        helps2.add(new HelpAnswer("我忘记登录密码了怎么办？",
                "如果您忘记了登录密码，可以在网站用户登录页面，登录按钮下方，点击\"忘记密码\"链接， 填写自己的手机和验证码重置密码，具体步骤如下：\n" +
                        "（1）点击首页\"登录\"按钮进入用户登录界面，点击\"忘记密码\";\n" +
                        "（2）填写您当时注册的手机号码，点击\"获取短信验证码\"按钮;\n" +
                        "（3）收到验证码后输入验证码，然后点击\"下一步\"按钮;\n" +
                        "（4）重新设置您的登录密码;\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));
        helps2.add(new HelpAnswer("为什么开通快捷支付时银行卡信息验证失败了？",
                "在开通快捷支付的过程中，银行卡信息验证失败的原因可能如下：\n" +
                        "（1）您所绑定的银行卡未开通网银；\n" +
                        "（2）您开通快捷支付的银行卡和所选开户行不匹配；\n" +
                        "（3）您输入的手机号与银行预留手机号不一致；\n" +
                        "（4）您在示例平台.example的实名认证信息与银行卡的实名认证信息不一致；\n" +
                        "（5）您的手机号码没有经过运营商的实名认证（如：未使用本人身份证办理）；\n" +
                        "（6）您银行卡开户省市不正确；\n" +
                        "（7）此卡不是储蓄卡；\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("为什么我在开通快捷支付的时候，收不到手机验证码？",
                "快捷支付、快捷绑卡的手机验证码均由新浪发送，不会经过示例平台.example平台系统，原因可能如下：\n" +
                        "（1）您的手机号码可能被运营商拉入黑名单，可能因您平时退订信息导致；\n" +
                        "（2）您的手机号码可能没有实名认证（非您本人身份证去办理的手机号码）；\n" +
                        "（3）可能是新浪短信通道不稳定；\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("目前支持快捷支付的银行有哪些？",
                "目前支持的有：中国银行、农业银行、工商银行、建设银行、招商银行、民生银行、光大银行、中信银行、浦发银行、兴业银行和、广发银行、华夏银行、邮政储蓄银行。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("如何给账户充值？",
                "您可以“登录账号→鼠标移至“用户名”→我的账户→充值”页面，按照提示进行充值操作即可。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("如何提取现金？",
                "您可以“登录账号→鼠标移至“用户名”→\"账户预览\"→\"提现”页面，按照提示进行提现操作即可。\n" +
                        "注意：请确保您填写的银行账号的开户人姓名和您在示例平台.example投资实名认证的真实姓名一致，并提供一个可以申请提现的银行账号，否则提现无法成功，\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("新浪支付目前支持哪些银行？",
                "目前支持的提现银行有：中、农、建、工、招商、中信、民生、广发、兴业、光大、浦发、邮储、平安；\n" +
                        "目前支持的充值银行有：中、建、工、中信、广发、兴业、浦发、北京、邮储、平安、民生；\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("关于充值不成功的问题？",
                "首先确认是否扣款，如未扣款，建议咨询银行客服热线；如已扣款，但未到账，请将交易的流水号和示例平台.example平台账号提供给平台客服人员。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("如何查看投资理财合同？",
                "您在投资成功后，可随时“登录账号→鼠标移至“我的账户”→“我的投资”→\"详情\"页面查看每次投资对应的投资理财合同。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("投资金额有限制吗？",
                "示例平台.example投资项目的投资起点金额通常为1000元，没有上限。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("投资利息从什么时候开始计算？",
                "根据起息方式的不同，投资利息开始计算的时间不同，计息方式是：T(成交日)+1：当天投资，次日开始计息，以此类推。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("投资后是否可以取消？",
                "您在投资后无法取消投资，也不能提前要求债务人还款。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("如何设置提现的银行账户？",
                "您可以“登录账号→鼠标移至“用户名”→\"我的银行卡\"→\"绑定银行卡”页面，添加并绑定您的银行账户信息，在方便提现操作的同时保障您的账户安全。绑定银行账户的操作非常简单，您只需提供您的银行卡号、开户银行及开户省市即可进行绑定。\n" +
                        "注：请确保您填写的银行账号的开户人姓名和您在示例平台.example投资实名认证的真实姓名一致，否则提现无法成功。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("银行账号输错了怎么办？",
                "您可以“登录账号→鼠标移至“用户名”→我的账户→我的银行卡”页面，点击“解绑银行卡”按钮，删除错误银行账号，然后重新绑定新的正确的银行账户信息。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。\n"
        ));

        helps2.add(new HelpAnswer("投资后能随时提现吗？",
                "不能，本金要到项目还款时间到期之后才能提现。到账的利息可以随时提现。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("提现需要多长时间？",
                "您提现申请提交后，平台受理申请，具体规则如下：\n" +
                        "（1）每个工作日15:00之前的用户提现申请，次日到账。\n" +
                        "（2）15:00之后的提现申请三天内到账。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("关于提现费用问题？",
                "在示例平台.example投资平台，用户提现费用2元每笔，无金额限制。（例：提现100元，实际到账98元）\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。"
        ));

        helps2.add(new HelpAnswer("为什么提现申请会失败？",
                "造成您提现失败的原因可能有以下几种：\n" +
                        "（1）银行开户行信息错误。\n" +
                        "（2）银行账号/户名错误，或是账号和户名不符。\n" +
                        "（3）银行账户冻结或正在办理挂失。\n" +
                        "如果遇到以上情况，我们会在收到银行转账失败的通知后解除您的提现资金冻结，并及时通知您相关信息，请您不必担心资金安全。\n" +
                        "如有其它问题，请致电示例平台.example客服热线400-000-0000。\n"
        ));
        // The adapter is attached only after both lists are complete, so the pages built from here
        // on see all entries.
        viewPager.setAdapter(new HelpPagerAdapter());
        // The tabs are taken from the adapter attached just above. This gives two tabs, labelled
        // by getPageTitle from helpTitles.
        tab.setupWithViewPager(viewPager);
    }

    /**
     * 名词解释、常见问题适配器
     */

    class HelpPagerAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            // position runs from 0 to getCount() - 1, so it always indexes inside helpTitles.
            return helpTitles[position];
        }

        @Override
        public int getCount() {
            return helpTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's ListView itself as the key, so a plain identity
            // check matches a view to its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ListView that instantiateItem returned, so the cast holds and the page
            // leaves the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ListView and a new HelpAdapter are made every time a page is instantiated.
            // Pages that were destroyed are rebuilt, not reused.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ListView lv = new ListView(HelpActivity.this);
            // A divider height of zero removes the separator lines between rows.
            lv.setDividerHeight(0);
            lv.setBackgroundColor(getResources().getColor(R.color.text_grey5));
            // The page index is passed on so that HelpAdapter can choose which list to show.
            lv.setAdapter(new HelpAdapter(position));
            container.addView(lv, layoutParams);
            return lv;
        }
    }

    /**
     * listview适配器
     *
     */
    class HelpAdapter extends BaseAdapter {
        private TextView tvTitle;

        /**
         * Set once in the constructor and never reassigned afterwards.
         */
        List<HelpAnswer> ans = null;

        public HelpAdapter(int pos) {
            // Only 0 selects helps1. Any other value, including a negative one, falls through to
            // helps2.
            if (pos == 0) {
                ans = helps1;
            } else {
                ans = helps2;
            }
        }

        @Override
        public int getCount() {
            // The count follows the chosen list's current size, so an empty list gives a page with
            // no rows.
            return ans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every row. getView reads ans directly, so it does not depend on
            // this.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. getView does not use ids.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row view is reused when one is passed in, and a new one is inflated only
            // when it is null. The two TextViews are looked up again on every call either way.
            if(view == null) {
                view = View.inflate(HelpActivity.this, R.layout.item_lv_help, null);
            }
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            // Prefixes the question with its 1-based number. For example, position 2 in helps1
            // shows "3.债权收益权".
            tvTitle.setText((position + 1) + "." + ans.get(position).getQuestion());
            tvContent.setText(ans.get(position).getAnswer());
            return view;
        }
    }

}
