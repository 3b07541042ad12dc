/*
 * Shows bottom option pickers from the bigkoo pickerview library over the activity held by the
 * shared instance: a one-column list picker, and a two-column province/city picker filled by
 * parsing the asset province_data.xml with XmlParserHandler. Each picker reports the picked text
 * through the selectOk callback. When WindowsManager reports a navigation bar, correct() adds a
 * RelativeLayout holding a bottom-aligned placeholder to the content view right after the picker
 * is shown. The picker's dismiss listener removes that layout again, and decorView and
 * relativeLayout carry it from correct() to the listener. mActivity is set only by getIntance, so
 * that call must come before any picker is shown.
 */
package com.obbelix.p2pyichang.utils.CityPickerCommon;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.utils.CityPickerCommon.bean.ProvinceBean;
import com.obbelix.p2pyichang.utils.CityPickerCommon.model.CityModel;
import com.obbelix.p2pyichang.utils.CityPickerCommon.model.ProvinceModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class PickerUtils {

    /**
     * The shared instance and the activity it works on; mActivity is replaced on every getIntance
     * call, so pickers attach to whichever activity asked last.
     */
    private static PickerUtils utils;
    private static BaseActivity mActivity;

    //弹窗选择器
    private OptionsPickerView pvOptions;

    /**
     * Province column: one ProvinceBean per parsed province, whose id is the province's index in
     * the parsed list.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * City column: options2Items.get(i) holds the city names of province i, so the two lists stay
     * index-aligned.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();


    //导航栏占位view
    private View nview;
    //内容根容器
    private ViewGroup decorView;
    /**
     * The layout added by the latest correct() call, which a dismiss listener later removes from
     * decorView.
     */
    private RelativeLayout relativeLayout;

    public PickerUtils() {
    }

    //单例
    public static PickerUtils getIntance(BaseActivity activity) {
        // The activity is swapped even when the instance already exists.
        mActivity = activity;
        if (utils == null) {
            utils = new PickerUtils();
        }
        return utils;
    }

    //普通选择器
    public void showNormalPicker(String title, final ArrayList<String> strs,
                                 TextView mTv, final selectOk impl) {
        // A new picker is built on every call, and only one column is filled because the second
        // list is null.
        final OptionsPickerView pvOptions = new OptionsPickerView(mActivity);
        pvOptions.setPicker(strs, null, true);
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false, false, false);
        //关闭时移除导航栏修正视图
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                pvOptions.dismiss();
                if (WindowsManager.getHasNavigationBar()) {
                    //取出已经加入到window中的relativelayout
                    decorView.removeView(relativeLayout);

                }
            }
        });

        // Asks the picker to start at index 1 in the first and second columns.
        pvOptions.setSelectOptions(1, 1);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                // options1 indexes strs directly, and the city argument passed to ok is always an
                // empty string.
                String str = strs.get(options1);
                if (impl != null) {
                    impl.ok(str, "");
                }
            }
        });
        pvOptions.show();
        // Runs after show(), so the placeholder layout exists by the time the dismiss listener
        // tries to remove it.
        correct();

    }

    public void showCity(TextView mTv, final selectOk impl) {
        parseDataXML(mTv, impl);
    }

    /**
     * 解析xml
     */
    private void parseDataXML(final TextView mTv, final selectOk impl) {
        // Cancelable indeterminate progress dialog, dismissed in finally whether or not parsing
        // succeeded.
        ProgressDialog pd = ProgressDialog.show(mActivity, null, "正在初始化数据...", true, true);
        AssetManager assetManager = mActivity.getAssets();
        try {
            InputStream inputStream = assetManager.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(inputStream, handler);
            inputStream.close();
            List<ProvinceModel> provinceList = handler.getDataList();
            // The shared instance keeps these lists between calls, so clearing them first keeps
            // repeat calls from appending duplicates.
            options1Items.clear();
            options2Items.clear();
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                ProvinceModel provinceModel = provinceList.get(i);
                // Only the name is used; the two other text fields of ProvinceBean are left empty.
                options1Items.add(new ProvinceBean(i, provinceModel.getName(), "", ""));
                ArrayList<String> cityStr = new ArrayList<>();
                List<CityModel> cityList = provinceModel.getCityList();
                for (int j = 0; j < cityList.size(); j++) {
                    //遍历该省的所有城市
                    CityModel cityModel = cityList.get(j);
                    cityStr.add(cityModel.getName());
                }
                options2Items.add(cityStr);
            }
        } catch (Exception e) {
            // On any failure the lists keep whatever was added before the exception, and the
            // picker below is still built from them.
            e.printStackTrace();
            Log.i("rex", "Exception-->" + e.toString());
            Toast.makeText(mActivity, "城市信息初始化错误~", Toast.LENGTH_SHORT).show();
        } finally {
            if (pd != null) {
                pd.dismiss();
            }

            // Built in finally, so the picker opens even after a parse error, with empty or
            // partial columns.
            final OptionsPickerView pvOptions = new OptionsPickerView(mActivity);
            pvOptions.setPicker(options1Items, options2Items, true);
            pvOptions.setTitle("户籍地");
            pvOptions.setCyclic(false, false, false);
            //关闭时移除导航栏修正视图
            pvOptions.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    pvOptions.dismiss();

                    // The null check covers the case where correct() never created a layout.
                    if (WindowsManager.getHasNavigationBar() && relativeLayout != null) {
                        //取出view
                        decorView.removeView(relativeLayout);
                    }
                }
            });

            pvOptions.setSelectOptions(1, 1);
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // Example: options1 = 2 and option2 = 0 give the name of the third province
                    // and the first city in options2Items.get(2).
                    String mCurrP = options1Items.get(options1).getPickerViewText();
                    String mCurrC = options2Items.get(options1).get(option2);

                    if (impl != null) {
                        impl.ok(mCurrP, mCurrC);
                    }
                }
            });
            pvOptions.show();
            correct();
        }
    }

    /**
     * 为使用带虚拟导航键的手机弹出选择器视图进行屏幕位置修正
     */
    private void correct() {
        // Nothing is added on devices without a navigation bar, and the dismiss listeners skip
        // removal by the same check.
        if (WindowsManager.getHasNavigationBar()) {
            //here add navigationBar
            decorView = (ViewGroup) mActivity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            relativeLayout = new RelativeLayout(mActivity);
            View nview = View.inflate(mActivity, R.layout.item_navigation_bar, null);
            View navigationItem = nview.findViewById(R.id.include_navigation_item);
            // mActivity.nlp, supplied by BaseActivity, sizes the placeholder item.
            navigationItem.setLayoutParams(mActivity.nlp);
            RelativeLayout.LayoutParams lp = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligned to the bottom of a full-size RelativeLayout, so the placeholder sits along
            // the bottom edge of the content view.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            nview.setLayoutParams(lp);
            //add view
            relativeLayout.addView(nview);
            decorView.addView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    //选择结果回调
    public interface selectOk {
        /**
         * province is the picked text; city is empty when the call comes from showNormalPicker.
         */
        void ok(String province, String city);
    }
}
