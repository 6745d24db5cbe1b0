/*
 * Describes a radio form entry: an array of option cells and one picked index into it, where the
 * default -1 means none is picked.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * 单选框动态表单类型信息数据
 * 
 */
public class CheckRadioFormatData extends IPurchaseDynamicData {

    /**
     * 单选框选项 属性
     */
    public static final String CELL = "cell";

    private Cell[]             cell;

    private int                sellectIndex = -1;

    @Override
    public String getDataType() {
        return TYPE_RADIO;
    }

    public Cell[] getCell() {
        return cell;
    }

    public void setCell(Cell[] cell) {
        this.cell = cell;
    }

    public int getSellectIndex() {
        return sellectIndex;
    }

    /**
     * The index is not checked against cell's length.
     */
    public void setSellectIndex(int sellectIndex) {
        this.sellectIndex = sellectIndex;
    }
}
