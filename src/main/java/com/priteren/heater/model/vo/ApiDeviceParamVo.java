/*
 * Serializable description of one device parameter and its current value, filled through plain
 * getters and setters that check nothing. key and parentKey are Integer, so either may be null,
 * while the int and boolean fields default to 0 and false. The names and options arrays are stored
 * and returned by reference, so a change made through one holder shows in every other holder of
 * the same array.
 */
package com.priteren.heater.model.vo;

import com.priteren.heater.model.vo.basevo.BaseVo;

import java.util.Arrays;

public class ApiDeviceParamVo extends BaseVo {
    int byteCount;
    String desc;
    /**
     * Nullable Integer; toString prints "null" while it is unset.
     */
    Integer key;
    String label;
    String[] names;
    int number;
    String[] options;
    /**
     * Also nullable, and nothing here checks that it matches another parameter's key.
     */
    Integer parentKey;
    String pattern;
    int scale;
    String scaleFormatter;
    /**
     * set, show, userSet and userShow are four independent flags, and no setter changes any of the
     * others.
     */
    boolean set;
    boolean show;
    String type;
    String unit;
    boolean userSet;
    boolean userShow;
    /**
     * Untyped, so callers must cast by the type field or check instanceof; toString leaves this
     * field out.
     */
    Object value;

    public int getByteCount() {
        return byteCount;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String[] getNames() {
        return names;
    }

    public int getNumber() {
        return number;
    }

    public String[] getOptions() {
        return options;
    }

    public Integer getParentKey() {
        return parentKey;
    }

    public String getPattern() {
        return pattern;
    }

    public int getScale() {
        return scale;
    }

    public String getScaleFormatter() {
        return scaleFormatter;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public Object getValue() {
        return value;
    }

    public boolean isSet() {
        return set;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isUserSet() {
        return userSet;
    }

    public boolean isUserShow() {
        return userShow;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setParentKey(Integer parentKey) {
        this.parentKey = parentKey;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setScaleFormatter(String scaleFormatter) {
        this.scaleFormatter = scaleFormatter;
    }

    /**
     * Named setSet because the field is called set; it pairs with isSet.
     */
    public void setSet(boolean set) {
        this.set = set;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserSet(boolean userSet) {
        this.userSet = userSet;
    }

    public void setUserShow(boolean userShow) {
        this.userShow = userShow;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Arrays print through Arrays.toString, so a null array shows as "null" and an empty one as
     * "[]". value is not printed.
     */
    @Override
    public String toString() {
        return "ApiDeviceParamVo{" +
                "key=" + key +
                ", parentKey=" + parentKey +
                ", type='" + type + '\'' +
                ", label='" + label + '\'' +
                ", unit='" + unit + '\'' +
                ", desc='" + desc + '\'' +
                ", number=" + number +
                ", show=" + show +
                ", set=" + set +
                ", pattern='" + pattern + '\'' +
                ", byteCount=" + byteCount +
                ", names=" + Arrays.toString(names) +
                ", options=" + Arrays.toString(options) +
                ", scale=" + scale +
                ", scaleFormatter='" + scaleFormatter + '\'' +
                ", userShow=" + userShow +
                ", userSet=" + userSet +
                '}';
    }
}
