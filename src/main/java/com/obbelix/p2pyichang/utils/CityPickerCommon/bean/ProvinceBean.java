/*
 * Wraps a province name for a picker; getPickerViewText and toString both return that name, so
 * either one gives the shown text.
 */
package com.obbelix.p2pyichang.utils.CityPickerCommon.bean;

/**
 * 选择器中的一个省
 */
public class ProvinceBean {
    private String name;

    /**
     * 只用到name：id、description、others 无处读取
     */
    public ProvinceBean(long id, String name, String description, String others) {
        this.name = name;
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
