/*
 * Describes a checkbox form entry: an array of option cells plus a list of picked indexes into
 * that array, which starts empty so nothing is picked.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

import java.util.ArrayList;
import java.util.List;

/**
 * 复选框动态表单类型信息数据
 * 
 */
public class CheckBoxFormatData extends IPurchaseDynamicData {

    /**
     * 复选选项 属性
     */
    public static final String CELL = "cell";

    private Cell[]             cell;

    /**
     * 默认都是不选中的
     */
    private List<Integer>      sellectIndexList = new ArrayList<Integer>();

    public Cell[] getCell() {
        return cell;
    }

    public void setCell(Cell[] cell) {
        this.cell = cell;
    }

    public List<Integer> getSellectIndexList() {
        return sellectIndexList;
    }

    /**
     * Any list may be set, including null, and its indexes are not checked against cell's length.
     */
    public void setSellectIndexList(List<Integer> sellectIndexList) {
        this.sellectIndexList = sellectIndexList;
    }

    @Override
    public String getDataType() {
        return TYPE_CHECKBOX;
    }
}
