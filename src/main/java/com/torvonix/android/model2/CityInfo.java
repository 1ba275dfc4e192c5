package com.torvonix.android.model2;

import java.io.Serializable;

/**
 * 封装城市信息
 * 
 */
public final class CityInfo implements Serializable {
    private int code;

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
