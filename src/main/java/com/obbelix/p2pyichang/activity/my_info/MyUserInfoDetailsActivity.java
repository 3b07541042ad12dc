/*
 * Lets the user view and edit profile details: sex, age, education, marital status, car, house and
 * registered residence. initData first loads a dictionary of id/name lists into dicBean. Only
 * inside that response does it ask for the user's saved record, whose ids are turned into display
 * names through id2Data. Each item is a pair of views: a tappable select view, and a content view
 * filled by setInfoAlpha from the server record or a picker result. Saving checks that every
 * content view has text, maps each name back to its id with data2Id and posts the result.
 */
package com.obbelix.p2pyichang.activity.my_info;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.UserInfoBean;
import com.obbelix.p2pyichang.bean.UserInfoDetailsBean;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CityPickerCommon.PickerUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.obbelix.p2pyichang.view.AddressInitTask;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * For each profile item, tapping the select view opens a picker, and the chosen text lands in the
 * matching content view.
 */
public class MyUserInfoDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views named with the Select suffix are the tap targets; the unsuffixed ones hold the chosen
     * text that onSaveClick reads and validates.
     */
    private TextView sexSelect, sex, ageSelect, age, xueLiSelect, xueLi,
            hunYinSelect, hunYin, gouCheSelect, gouChe, gouFangSelect, gouFang,
            huJiDiSelect, huJiDi, save;


    /**
     * Stays null until the dictionary request responds; id2Data, data2Id, showDoubleGunTong and
     * four of the picker cases all read from it.
     */
    private UserInfoDetailsBean dicBean;
    /**
     * One list is reused by every picker, so each case clears it before refilling; otherwise
     * options from an earlier picker would remain.
     */
    private ArrayList<String> datas = new ArrayList<>();
    private PickerUtils pickerUtils;

    /**
     * Only delegates to the superclass, so the inherited behaviour is unchanged.
     */
    @Override
    public void setFinishOnTouchOutside(boolean isFinish) {
        super.setFinishOnTouchOutside(isFinish);

    }

    @Override
    protected void onCreate() {
        // initView attaches listeners to the fields bound here, so these lookups have to come
        // first.
        setContentView(R.layout.activity_my_user_info_details);

        sexSelect = (TextView) findViewById(R.id.user_info_details_sex_select);
        sex = (TextView) findViewById(R.id.user_info_details_sex);
        ageSelect = (TextView) findViewById(R.id.user_info_details_age_select);
        age = (TextView) findViewById(R.id.user_info_details_age);
        xueLiSelect = (TextView) findViewById(R.id.user_info_details_xueli_select);
        xueLi = (TextView) findViewById(R.id.user_info_details_xueli);
        hunYinSelect = (TextView) findViewById(R.id.user_info_details_hunyin_select);
        hunYin = (TextView) findViewById(R.id.user_info_details_hunyin);
        gouCheSelect = (TextView) findViewById(R.id.user_info_details_gouche_select);
        gouChe = (TextView) findViewById(R.id.user_info_details_gouche);
        gouFangSelect = (TextView) findViewById(R.id.user_info_details_goufang_select);
        gouFang = (TextView) findViewById(R.id.user_info_details_goufang);
        huJiDiSelect = (TextView) findViewById(R.id.user_info_details_hujidi_select);
        huJiDi = (TextView) findViewById(R.id.user_info_details_hujidi);
        save = (TextView) findViewById(R.id.user_info_details_save);
    }


    @Override
    protected void initView() {
        setTitleName("详细信息");

        sexSelect.setOnClickListener(this);
        ageSelect.setOnClickListener(this);
        xueLiSelect.setOnClickListener(this);
        hunYinSelect.setOnClickListener(this);
        gouCheSelect.setOnClickListener(this);
        gouFangSelect.setOnClickListener(this);
        huJiDiSelect.setOnClickListener(this);
        save.setOnClickListener(this);
        // Used by the sex, age, education, marital, car, house and residence click cases; the save
        // case does not need it.
        pickerUtils = PickerUtils.getIntance(this);
    }

    @Override
    protected void initData() {
        // Dictionary request whose lists hold the id/name pairs that both conversion methods
        // search.
        HttpRequestUtils requestUtils = new HttpRequestUtils(HttpRequestUtils.zidian);
        requestUtils.execute(new HttpRequestUtils.CallBackImpl() {
            @Override
            public void onResponse(String response) {
                // From here on, dicBean is set and the lookups no longer see null.
                dicBean = new Gson().fromJson(response, UserInfoDetailsBean.class);
                // Nested inside the dictionary callback so that id2Data can already translate the
                // stored ids when the user record arrives.
                HttpRequestUtils requestUtils1 = new HttpRequestUtils(HttpRequestUtils.chaxunUserInfo);


                // The user is identified by the id and phone number kept in SharedUtils.
                requestUtils1.putKeyValue("id", SharedUtils.getString("user_id"))
                        .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                        .execute(new HttpRequestUtils.CallBackImpl() {
                            @Override
                            public void onResponse(String response) {
                                UserInfoBean bean = new Gson().fromJson(response, UserInfoBean.class);
                                Log.i("rex", "chaxunUserInfo" + response);

                                // Sex is shown as the raw string from the server, because id2Data
                                // has no sex case.
                                setInfoAlpha(sexSelect, sex, bean.getResult().getSex());
                                // An age of 0 becomes "0", which setInfoAlpha ignores, so an unset
                                // age leaves the select view as it was.
                                setInfoAlpha(ageSelect, age, bean.getResult().getAge() + "");
                                // Flags 4 to 7 select the education, marital, car and house lists;
                                // an id with no match gives null, which setInfoAlpha also ignores.
                                setInfoAlpha(xueLiSelect, xueLi, id2Data(4, bean.getResult().getEducationId()));
                                setInfoAlpha(hunYinSelect, hunYin, id2Data(5, bean.getResult().getMaritalId()));
                                setInfoAlpha(gouCheSelect, gouChe, id2Data(6, bean.getResult().getCarId()));
                                setInfoAlpha(gouFangSelect, gouFang, id2Data(7, bean.getResult().getHouseId()));
                                // The residence is shown only when both ids are non-zero. It is
                                // built as "province city" with one space, the format onSaveClick
                                // splits on.
                                if (bean.getResult().getProvinceId() != 0 && bean.getResult().getCityId() != 0)
                                    setInfoAlpha(huJiDiSelect, huJiDi, id2Data(2, bean.getResult().getProvinceId()) + " " + id2Data(3, bean.getResult().getCityId()));

                            }

                            @Override
                            public void onFailure(Request request, IOException e) {

                            }

                        });
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_details_sex_select:
                // The picker hands the chosen label back as select, and that label is shown
                // unchanged.
                datas.clear();
                datas.add("男");
                datas.add("女");
                pickerUtils.showNormalPicker("性别", datas, sexSelect, new PickerUtils.selectOk() {
                    @Override
                    public void ok(String select, String name) {
                        setInfoAlpha(sexSelect, sex, select);
                    }
                });

                break;
            case R.id.user_info_details_age_select:
                datas.clear();
                // The loop runs i from 0 to 149 and adds i + 1, so the options are "1" to "150".
                for (int i = 0; i < 150; i++) {

                    datas.add((i + 1) + "");
                }
                pickerUtils.showNormalPicker("年龄", datas, ageSelect, new PickerUtils.selectOk() {
                    @Override
                    public void ok(String select, String name) {
                        setInfoAlpha(ageSelect, age, select);
                    }
                });
                break;
            case R.id.user_info_details_xueli_select:
                datas.clear();
                // This case and the next three read dicBean, which is only set once the dictionary
                // request has responded; until then a tap does nothing.
                if (dicBean == null) break;
                // The option labels are the dictionary names, in the order the server listed them.
                List<UserInfoDetailsBean.Result.EducationsList> educationlist = dicBean.getResult().educationsList;

                for (int i = 0; i < educationlist.size(); i++) {
                    datas.add(educationlist.get(i).name);
                }

                pickerUtils.showNormalPicker("学历", datas, xueLiSelect, new PickerUtils.selectOk() {
                    @Override
                    public void ok(String select, String name) {
                        setInfoAlpha(xueLiSelect, xueLi, select);
                    }
                });


                break;
            case R.id.user_info_details_hunyin_select:
                if (dicBean == null) break;
                // Unlike the education case, this case and the next two check dicBean before
                // clearing datas.
                List<UserInfoDetailsBean.Result.MaritalsList> hunyin = dicBean.getResult().maritalsList;
                datas.clear();
                for (int i = 0; i < hunyin.size(); i++) {
                    datas.add(hunyin.get(i).name);
                }


                pickerUtils.showNormalPicker("婚姻情况", datas, hunYinSelect, new PickerUtils.selectOk() {
                    @Override
                    public void ok(String select, String name) {
                        setInfoAlpha(hunYinSelect, hunYin, select);
                    }
                });

                break;
            case R.id.user_info_details_gouche_select:
                if (dicBean == null) break;
                List<UserInfoDetailsBean.Result.CarList> carList = dicBean.getResult().carList;
                datas.clear();
                for (int i = 0; i < carList.size(); i++) {
                    datas.add(carList.get(i).name);
                }
                pickerUtils.showNormalPicker("购车情况", datas, gouCheSelect, new PickerUtils.selectOk() {
                    @Override
                    public void ok(String select, String name) {
                        setInfoAlpha(gouCheSelect, gouChe, select);
                    }
                });
                break;
            case R.id.user_info_details_goufang_select:
                if (dicBean == null) break;
                List<UserInfoDetailsBean.Result.HousesList> housesList = dicBean.getResult().housesList;
                datas.clear();
                for (int i = 0; i < housesList.size(); i++) {
                    datas.add(housesList.get(i).name);
                }
                pickerUtils.showNormalPicker("购房情况", datas, gouFangSelect, new PickerUtils.selectOk() {
                    @Override
                    public void ok(String select, String name) {
                        setInfoAlpha(gouFangSelect, gouFang, select);
                    }
                });
                break;
            case R.id.user_info_details_hujidi_select:
                // This picker returns two values: select is the province and name is the city,
                // joined with a space to match the format used when loading and saving.
                pickerUtils.showCity(huJiDiSelect, new PickerUtils.selectOk() {
                    @Override
                    public void ok(String select, String name) {
                        setInfoAlpha(huJiDiSelect, huJiDi, select + " " + name);
                    }
                });

                break;
            case R.id.user_info_details_save:
                onSaveClick();

                break;
        }


    }

    private void onSaveClick() {
        // setInfoAlpha writes text only for non-empty values other than "0", so an empty content
        // view means that item was never filled; saving stops with a toast.
        if (isNull(sex, age, xueLi, hunYin, gouChe, gouFang, huJiDi)) {
            ToastUtils.showShortToast("您有未填写的选项");
        } else {
            HttpRequestUtils requestUtils = new HttpRequestUtils(HttpRequestUtils.saveUserInfo);
            requestUtils.putKeyValue("id", SharedUtils.getString("user_id"))
                    .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                    .putKeyValue("sex", data2Id(1, sex.getText().toString()))
                    .putKeyValue("age", age.getText().toString())
                    .putKeyValue("registedPlaceProvince", data2Id(2, huJiDi.getText().toString().split(" ")[0]))
                    .putKeyValue("registedPlaceCity", data2Id(3, huJiDi.getText().toString().split(" ")[1]))
                    .putKeyValue("higtestEdu", data2Id(4, xueLi.getText().toString()))
                    .putKeyValue("maritalStatus", data2Id(5, hunYin.getText().toString()))
                    .putKeyValue("carStatus", data2Id(6, gouChe.getText().toString()))
                    .putKeyValue("housrseStatus", data2Id(7, gouFang.getText().toString()))
                    .execute(new HttpRequestUtils.CallBackImpl() {
                        @Override
                        public void onResponse(String response) {
                            // A toast is shown once the save request responds; nothing else on the
                            // screen changes.
                            ToastUtils.showShortToast("提交成功");
                        }

                        @Override
                        public void onFailure(Request request, IOException e) {

                        }
                    });
        }
    }

    /**
     * Returns true at the first view whose text is empty and skips the rest; when it is called
     * with no views it returns false.
     */
    private boolean isNull(TextView... views) {
        boolean isHava = false;
        for (TextView view : views) {
            if (TextUtils.isEmpty(view.getText().toString())) {
                isHava = true;
                break;
            }
        }
        return isHava;
    }


    //转换器
    private String data2Id(int flag, String data) {
        String sendData = null;
        switch (flag) {
            case 1://性别
                sendData = data.equals("男") ? "1" : "2";
                break;
            case 2:
                // Provinces and cities are looked up in separate lists, so a city is found by its
                // name alone, whatever province was chosen.
                for (UserInfoDetailsBean.Result.ProvinceList proList : dicBean.getResult().provinceList) {
                    if (proList.name.equals(data)) {
                        sendData = proList.entityId + "";
                        break;
                    }
                }
                break;
            case 3:
                for (UserInfoDetailsBean.Result.CityList cityList : dicBean.getResult().cityList) {
                    if (cityList.name.equals(data)) {
                        sendData = cityList.entityId + "";
                        break;
                    }
                }
                break;
            case 4:
                for (UserInfoDetailsBean.Result.EducationsList eduList : dicBean.getResult().educationsList) {
                    if (eduList.name.equals(data)) {
                        sendData = eduList.entityId + "";
                        break;
                    }
                }
                break;
            case 5:
                for (UserInfoDetailsBean.Result.MaritalsList marList : dicBean.getResult().maritalsList) {
                    if (marList.name.equals(data)) {
                        sendData = marList.entityId + "";
                        break;
                    }
                }
                break;
            case 6:
                for (UserInfoDetailsBean.Result.CarList carList : dicBean.getResult().carList) {
                    if (carList.name.equals(data)) {
                        sendData = carList.entityId + "";
                        break;
                    }
                }
                break;
            case 7:
                for (UserInfoDetailsBean.Result.HousesList houseList : dicBean.getResult().housesList) {
                    if (houseList.name.equals(data)) {
                        sendData = houseList.entityId + "";
                        break;
                    }
                }
                break;
        }
        return sendData;

    }

    /**
     * Does the reverse of data2Id: it finds the first entry in the flagged list whose entityId
     * equals id and returns its name. It has no flag 1, so sex never passes through here. A flag
     * outside 2 to 7, or an id not present, returns null.
     */
    private String id2Data(int flag, int id) {
        String showData = null;
        switch (flag) {
            case 2:
                for (UserInfoDetailsBean.Result.ProvinceList proList : dicBean.getResult().provinceList) {
                    if (proList.entityId == id) {
                        // Appending an empty string turns the name into a String; for a name that
                        // is not null, the text is the same.
                        showData = proList.name + "";
                        break;
                    }
                }
                break;
            case 3:
                for (UserInfoDetailsBean.Result.CityList cityList : dicBean.getResult().cityList) {
                    if (cityList.entityId == id) {
                        showData = cityList.name + "";
                        break;
                    }
                }
                break;
            case 4:
                for (UserInfoDetailsBean.Result.EducationsList eduList : dicBean.getResult().educationsList) {
                    if (eduList.entityId == id) {
                        showData = eduList.name + "";
                        break;
                    }
                }
                break;
            case 5:
                for (UserInfoDetailsBean.Result.MaritalsList marList : dicBean.getResult().maritalsList) {
                    if (marList.entityId == id) {
                        showData = marList.name + "";
                        break;
                    }
                }
                break;
            case 6:
                for (UserInfoDetailsBean.Result.CarList carList : dicBean.getResult().carList) {
                    if (carList.entityId == id) {
                        showData = carList.name + "";
                        break;
                    }
                }
                break;
            case 7:
                for (UserInfoDetailsBean.Result.HousesList houseList : dicBean.getResult().housesList) {
                    if (houseList.entityId == id) {
                        showData = houseList.name + "";

                        break;
                    }
                }
                break;
        }
        return showData;
    }

    /**
     * 弹出滚筒dialog
     * @param select
     * @param infoTv
     * @param mItems
     */
    private void showGunTong(final TextView select, final TextView infoTv, String[] mItems) {
        // The picker is created fresh on every call, so no selection carries over from one opening
        // to the next.
        OptionPicker mOpt = new OptionPicker(this, mItems);
        mOpt.setSelectedIndex(0); //初始化位置
        mOpt.setOffset(2);
        mOpt.setTextSize(20);
        // The top line uses the app's main colour resource.
        mOpt.setTopLineColor(getResources().getColor(R.color.main_color));
        mOpt.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                setInfoAlpha(select, infoTv, option);
            }
        });
        mOpt.show();
    }

    /**
     *   弹出自定义滚筒
     * @param select
     * @param infoTv
     * @param mItems
     */
    private void showNewGunTong(final TextView select, final TextView infoTv, String[] mItems) {
        OptionPicker mOpt = new OptionPicker(this, mItems);
        mOpt.setSelectedIndex(0); //初始化位置
        mOpt.setOffset(2);
        mOpt.setTextSize(20);
        mOpt.setTopLineColor(getResources().getColor(R.color.main_color));
        mOpt.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                setInfoAlpha(select, infoTv, option);
            }
        });
        mOpt.show();
    }

    /**
     * 选择城市
     *
     * @param select
     * @param infoTv
     * @param mItems
     */
    private void showCity(final TextView select, final TextView infoTv, String[] mItems) {
        OptionPicker mOpt = new OptionPicker(this, mItems);
        mOpt.setSelectedIndex(0); //初始化位置
        mOpt.setOffset(2);
        mOpt.setTextSize(20);

        mOpt.setTopLineColor(getResources().getColor(R.color.main_color));
        mOpt.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                setInfoAlpha(select, infoTv, option);
            }
        });
        mOpt.show();
    }

    /**
     *  弹出省市
     */
    private void showDoubleGunTong() {
        new AddressInitTask(this, dicBean.getResult().provinceList, dicBean.getResult().cityList, new AddressInitTask.CitySelectImpl() {
            @Override
            public void mathCityResult(CityInfo info) {
                // The result is stored in the same "province city" form that onSaveClick splits
                // apart.
                setInfoAlpha(huJiDiSelect, huJiDi, info.getProvinceName() + " " + info.getCityName());

            }
        }).execute();
    }

    /**
     * 内容非空且不为"0"时淡化选择按钮并显示内容
     * @param select
     * @param infoTv
     * @param content
     */
    private void setInfoAlpha(TextView select, TextView infoTv, String content) {
        // Empty content and "0" leave both views untouched, so a value shown earlier stays in
        // place.
        if (!TextUtils.isEmpty(content) && !content.equals("0")) {
            // Drawable alpha runs from 0 to 255, so 3 makes the background almost invisible. The
            // view still takes taps, so the user can pick again.
            select.getBackground().setAlpha(3);
            // Hiding the select view's label keeps it from showing through the content text that
            // now takes its place.
            select.setTextColor(Color.TRANSPARENT);
            infoTv.setVisibility(View.VISIBLE);
            // The text is trimmed here, but onSaveClick still splits the residence on its inner
            // space, so that space has to be kept.
            infoTv.setText(content.trim());
        }
    }


}
