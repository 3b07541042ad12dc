/* Stand-in for the AndroidPicker library (cn.qqtheme.framework.picker): a small working replacement
 * with only the members this app calls. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A province list and, beside it, the cities of the chosen province, in a bottom dialog; "确定"
 * hands the chosen names to the listener. Counties are not shown (the app gives none): the county
 * handed over is "".
 */
public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    public static class Area {
        private String areaId;
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    public static class Province extends Area {
        private ArrayList<City> cities = new ArrayList<City>();

        public ArrayList<City> getCities() {
            return cities;
        }

        public void setCities(ArrayList<City> cities) {
            this.cities = cities;
        }
    }

    public static class City extends Area {
    }

    private static final int TEXT_SIZE = 16;
    private static final int OFFSET = 2;

    private final Activity activity;
    private final ArrayList<Province> provinces;
    private String selectedProvince = "";
    private String selectedCity = "";
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    /** Names to start on; a name not in the lists starts on the first row. county is unused. */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    public void show() {
        final ListView provinceList = PickerDialog.newList(activity, TEXT_SIZE, OFFSET);
        final ListView cityList = PickerDialog.newList(activity, TEXT_SIZE, OFFSET);
        List<String> provinceNames = new ArrayList<String>();
        int provinceIndex = 0;
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getAreaName());
            if (provinces.get(i).getAreaName().equals(selectedProvince)) {
                provinceIndex = i;
            }
        }
        PickerDialog.setItems(provinceList, provinceNames, provinceIndex);
        List<String> cityNames = cityNames(provinceIndex);
        PickerDialog.setItems(cityList, cityNames, Math.max(0, cityNames.indexOf(selectedCity)));
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PickerDialog.setItems(cityList, cityNames(position), 0);
            }
        });
        PickerDialog.show(activity, 0xFFDDDDDD, new Runnable() {
            @Override
            public void run() {
                int p = provinceList.getCheckedItemPosition();
                int c = cityList.getCheckedItemPosition();
                if (onAddressPickListener != null && p != ListView.INVALID_POSITION) {
                    Province province = provinces.get(p);
                    String city = c == ListView.INVALID_POSITION ? ""
                            : province.getCities().get(c).getAreaName();
                    onAddressPickListener.onAddressPicked(province.getAreaName(), city, "");
                }
            }
        }, provinceList, cityList);
    }

    private List<String> cityNames(int provinceIndex) {
        List<String> names = new ArrayList<String>();
        for (City city : provinces.get(provinceIndex).getCities()) {
            names.add(city.getAreaName());
        }
        return names;
    }
}
