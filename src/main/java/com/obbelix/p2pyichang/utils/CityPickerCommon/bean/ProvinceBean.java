package com.obbelix.p2pyichang.utils.CityPickerCommon.bean;

/**
 * 选择器中的一个省
 */
public class ProvinceBean {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    /**
     * 选择器显示的文字
     */
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
