/*
 * Holds a cascade form entry as a tree. Value and subData are parallel lists: the cell at index i
 * is one choice, and subData at i is the array of entries shown under that choice. publicData
 * keeps sibling entries that are not cascades.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动框动态表单类型信息数据
 * 
 */
public class CascadeFormatData extends IPurchaseDynamicData {

    /**
     * nextMeta
     */
    public static final String NEXTMETA = "nextMeta";

    /**
     * Public and mutable; replacing Value or subData alone breaks the index pairing between them.
     */
    public List<Cell>          Value       = new ArrayList<Cell>();

    public String              type;
    /**
     * 默认选中元素
     */
    public int                 selectIndex = -1;

    /**
     * Each element is an array, possibly empty, so a choice with no children still takes a slot
     * and keeps the pairing with Value.
     */
    public List<IPurchaseDynamicData[]> subData = new ArrayList<IPurchaseDynamicData[]>();

    public List<IPurchaseDynamicData> publicData = new ArrayList<IPurchaseDynamicData>();

    public String key;

    public String resultValue;

    @Override
    public String getDataType() {
        return TYPE_CASCADE;
    }

    public List<Cell> getValue() {
        return Value;
    }

    public void setValue(List<Cell> value) {
        Value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<IPurchaseDynamicData[]> getSubData() {
        return subData;
    }

    public void setSubData(List<IPurchaseDynamicData[]> subData) {
        this.subData = subData;
    }

    public List<IPurchaseDynamicData> getPublicData() {
        return publicData;
    }

    public void setPublicData(List<IPurchaseDynamicData> publicData) {
        this.publicData = publicData;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * The default -1 means no choice is picked; the index is not checked against Value's size.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public String getResultValue() {
        return resultValue;
    }

    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }
}
