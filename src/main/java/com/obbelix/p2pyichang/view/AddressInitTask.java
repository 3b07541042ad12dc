/*
 * Builds a province-to-city tree for AddressPicker off the UI thread from two flat lists, then
 * shows the picker and turns the picked names back into ids. The constructor opens a progress
 * dialog at once. doInBackground stores the optional preselection and groups cities under
 * provinces. onPostExecute closes the dialog and shows either the picker or a failure toast. The
 * tree stays in data so the pick listener can look names up; each pick writes ids and names into
 * the caller's CitySelectImpl, and refreshImpl then hands that shared CityInfo to mathCityResult.
 */
package com.obbelix.p2pyichang.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.qqtheme.framework.picker.AddressPicker;
import com.obbelix.p2pyichang.bean.UserInfoDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class AddressInitTask extends AsyncTask<String, Void, ArrayList<AddressPicker.Province>> {
    private ProgressDialog dialog;
    private Activity activity;
    private CitySelectImpl impl;
    private List<UserInfoDetailsBean.Result.ProvinceList> provinceLists;
    private List<UserInfoDetailsBean.Result.CityList> cityLists;
    /**
     * Empty strings are the default preselection, and they stay when execute gets no params or
     * more than three.
     */
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    private boolean hideCounty = false;
    private ArrayList<AddressPicker.Province> data;

    public AddressInitTask(Activity activity, List<UserInfoDetailsBean.Result.ProvinceList> provinceLists, List<UserInfoDetailsBean.Result.CityList> cityLists,CitySelectImpl impl) {
        this.activity = activity;
        // ProgressDialog.show runs here, so the task must be built on the UI thread; the dialog is
        // indeterminate and the user can cancel it.
        dialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
        this.provinceLists=provinceLists;
        this.cityLists=cityLists;
        this.impl=impl;
    }


    @Override
    protected ArrayList<AddressPicker.Province> doInBackground(String... params) {
        if (params != null) {
            // Lengths 1 to 3 fill province, city and county in that order; for example,
            // execute("A","B") sets province A and city B and leaves county empty.
            switch (params.length) {
                case 1:
                    selectedProvince = params[0];
                    break;
                case 2:
                    selectedProvince = params[0];
                    selectedCity = params[1];
                    break;
                case 3:
                    selectedProvince = params[0];
                    selectedCity = params[1];
                    selectedCounty = params[2];
                    break;
            }
        }
        data = new ArrayList<>();
        // Each province scans the whole city list, so the work grows with provinces times cities;
        // a province with no matching city gets an empty list.
        for (UserInfoDetailsBean.Result.ProvinceList provinces : provinceLists){
            AddressPicker.Province province = new AddressPicker.Province();
            province.setAreaId(provinces.entityId + "");
            province.setAreaName(provinces.name);
            ArrayList<AddressPicker.City> cities = new ArrayList<>();
            for (UserInfoDetailsBean.Result.CityList city : cityLists){
                if (city.province_id == provinces.entityId){
                    AddressPicker.City city1 = new AddressPicker.City();
                    city1.setAreaId(city.id+"");
                    city1.setAreaName(city.name);
                    cities.add(city1);
                }
            }
            province.setCities(cities);
            data.add(province);
        }
        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<AddressPicker.Province> result) {
        dialog.dismiss();
        // An empty province list gives an empty result, which ends in the failure toast instead of
        // a picker.
        if (result.size() > 0) {
            AddressPicker picker = new AddressPicker(activity, result);
            picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(String province, String city, String county) {
                    // Names are matched back to ids by string equality; if two entries share a
                    // name, the later one's values are the ones left in CityInfo. The county is
                    // not stored.
                    for (AddressPicker.Province province1 : data){
                        if (province1.getAreaName().equals(province)){
                            impl.getInfo().provinceId=province1.getAreaId();
                            impl.getInfo().provinceName=province1.getAreaName();
                            for (AddressPicker.City city1  :  province1.getCities()){
                                if (city1.getAreaName().equals(city)){
                                    impl.getInfo().cityId=city1.getAreaId();
                                    impl.getInfo().cityName=city1.getAreaName();
                                }
                            }
                        }
                    }
                    impl.refreshImpl();
                }
            });
            picker.show();
        } else {
            Toast.makeText(activity, "数据初始化失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback holder: a single CityInfo lives as long as this object and is filled in place on
     * each pick, then passed to mathCityResult by refreshImpl.
     */
    public static abstract class CitySelectImpl{
        public abstract void mathCityResult(CityInfo info);
        private CityInfo info=new CityInfo();
        /**
         * Inner non-static class, so it is created only through an enclosing CitySelectImpl; the
         * picker listener above writes its private fields directly, which is allowed because both
         * are nested in the same top-level class.
         */
        public class CityInfo{
            private String provinceId,provinceName;
            private String cityId,cityName;

            public String getProvinceName() {
                return provinceName;
            }

            public String getProvinceId() {
                return provinceId;
            }

            public String getCityId() {
                return cityId;
            }

            public String getCityName() {
                return cityName;
            }
        }

        public CityInfo getInfo() {
            return info;
        }

        public void refreshImpl(){
            mathCityResult(info);
        }
    }
}
