package com.torvonix.android.model2;

import java.io.Serializable;

/**
 * 封装城市信息
 * 
 * One class for a row of the place table and for the item shown for it: code is the place's id,
 * which is also the code its weather is asked for by. Shown items carry their display name in
 * pinyin, and the names of their parent (province) and country in provinceName and cityName.
 */
public final class CityInfo implements Serializable {
    private int code;

    private String simplifiedName;

    private String traditionalName;

    private String englishName;

    private String localName;

    // 首字母；国家一行是国家代码，如CN
    private String initial;

    private int countryId;

    private int parentId;

    private int hotCity;

    private String cityName;

    private String provinceName;

    private String pinyin;

    // 前端显示是否被选中
    private boolean selected;

    /**
     * Capitalises the first letter, e.g. "beijing" becomes "Beijing". "xian" is special-cased to
     * "Xi'an". Empty input is returned unchanged, and null input throws NullPointerException.
     */
    private static String formatCity(String cityName) {
        // 直接写死处理
        if ("xian".equals(cityName)) {
            return "Xi'an";
        }

        if (cityName.length() == 0) {
            return cityName;
        }
        if (cityName.length() == 1) {
            return cityName.toUpperCase();
        }
        return cityName.substring(0, 1).toUpperCase() + cityName.substring(1);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCityName(String cityName) {
        this.cityName = formatCity(cityName);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getCode() {
        return code;
    }

    /**
     * Formatted the same way as the city, so toString compares both names in the same form.
     */
    public void setProvinceName(String provinceName) {
        this.provinceName = formatCity(provinceName);

    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = formatCity(pinyin);
    }

    public String getSimplifiedName() {
        return simplifiedName;
    }

    public void setSimplifiedName(String simplifiedName) {
        this.simplifiedName = simplifiedName;
    }

    public String getTraditionalName() {
        return traditionalName;
    }

    public void setTraditionalName(String traditionalName) {
        this.traditionalName = traditionalName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setHotCity(int hotCity) {
        this.hotCity = hotCity;
    }

    @Override
    public String toString() {
        // Builds "city-province-pinyin". The province is dropped when it equals the city, and a
        // null name is skipped. When both names are null, the result is just the pinyin.
        String name = pinyin;

        if (cityName != null && provinceName != null) {
            if (!cityName.equals(provinceName)) {
                name = cityName + "-" + provinceName + "-" + pinyin;
            } else {
                // 隶属城市和城市名一样，那么直接显示隶属城市名（省会城市）
                name = cityName + "-" + pinyin;
            }
        } else if (cityName == null && provinceName != null) {
            name = provinceName + "-" + pinyin;
        } else if (cityName != null && provinceName == null) {
            name = cityName + "-" + pinyin;
        }
        return name;
    }
}
