/*
 * SAX handler that builds a province list in document order. Each province element starts a new
 * ProvinceModel, and each city element is appended to the most recent one. District elements and
 * end tags are ignored.
 */
package com.obbelix.p2pyichang.utils.CityPickerCommon;

import com.obbelix.p2pyichang.utils.CityPickerCommon.model.CityModel;
import com.obbelix.p2pyichang.utils.CityPickerCommon.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/province_data.xml：
 * &lt;root&gt;&lt;province name=".."&gt;&lt;city name=".."&gt;&lt;district name=".." zipcode=".."/&gt;&lt;/city&gt;&lt;/province&gt;&lt;/root&gt;
 * 只取省和市，区县不用
 */
public class XmlParserHandler extends DefaultHandler {

    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    /**
     * The province currently being filled; a city element that comes before any province finds
     * this field null.
     */
    private ProvinceModel provinceModel;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Matches on qName only, so each tag is compared by its full written name.
        if (qName.equals("province")) {
            provinceModel = new ProvinceModel(attributes.getValue("name"));
            provinceList.add(provinceModel);
        } else if (qName.equals("city")) {
            provinceModel.getCityList().add(new CityModel(attributes.getValue("name")));
        }
    }
}
