/*
 * Describes a select form entry: an array of option cells plus one picked index, named
 * setSellectIndex, whose default -1 means no option is picked.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * 下拉选择框动态表单类型信息数据
 * 
 */
public class SelectFormatData extends IPurchaseDynamicData {

    /**
     * 下拉选项属性
     */
    public static final String CELL      = "cell";

    private Cell[]             cell;

    /**
     *默认都是不选中的
     */
    private int                setSellectIndex =-1;

    public Cell[] getCell() {
        return cell;
    }

    public void setCell(Cell[] cell) {
        this.cell = cell;
    }

    public int getSetSellectIndex() {
        return setSellectIndex;
    }

    /**
     * The index is not checked against cell's length, and cell stays null when the source had no
     * cell key.
     */
    public void setSetSellectIndex(int setSellectIndex) {
        this.setSellectIndex = setSellectIndex;
    }

    @Override
    public String getDataType() {
        return TYPE_SELECT;
    }

}
