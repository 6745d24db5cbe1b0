/*
 * Checks that an input matches another component's input, using the value read into equalTo from
 * the JSON key of that name. The comparison needs both strings, so it is done by the two-argument
 * isValidate, while the one-argument form lets everything through.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData.Ivalidator;

/**
 * 判断与某个组件的输入内容是否相同的校验
 *
 */
public class CompareValidator implements Ivalidator {
    public final static String EQUALITO="equalTo";
    private String equalTo;
    public String getEqualTo() {
        return equalTo;
    }
    public void setEqualTo(String equalTo) {
        this.equalTo = equalTo;
    }
    @Override
    public String getValidatorType() {
        return "compareValid";
    }

    @Override
    public boolean isValidate(String inputStr) {
        // Passes every input, since a single string gives nothing to compare against.
        return true;
    }

    @Override
    public String getErrorString() {
        return "内容输入不一致";
    }

    public boolean isValidate(String inputStr,String comparedString) {
        // equals is called on comparedString, so a null comparedString throws
        // NullPointerException, while a null inputStr just gives false.
        return comparedString.equals(inputStr)?true:false;
    }

}
