/*
 * Rejects null input, or input whose character count lies outside minNumber to maxNumber
 * inclusive. It checks the length of the string, not its numeric value, and keeps a message that
 * names both limits.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData.Ivalidator;

/**
 * 数字格式
 */
public class NumberValidator implements Ivalidator {

    public final static String MAXNUMBER="maxNumber";
    public final static String MINNUMBER="minNumber";
    private String maxNumber;
    private String minNumber;

    private String errString=null;
    public String getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public String getMinNumber() {
        return minNumber;
    }

    public void setMinNumber(String minNumber) {
        this.minNumber = minNumber;
    }


    @Override
    public String getValidatorType() {
        return "numberValid";
    }

    @Override
    public boolean isValidate(String inputStr) {
        // Both bounds must hold integer strings, or parseInt throws. Example: with min "6" and max
        // "11", strings of 6 or 11 characters pass, and strings of 5 or 12 characters fail.
        if(inputStr==null||inputStr.length()<Integer.parseInt(minNumber)||inputStr.length()>Integer.parseInt(maxNumber)) {
            errString=String.format("您好，输入的数字个数请控制在%s到%s个以内",minNumber,maxNumber);
            return false;
        } else {
            return true;
        }

    }

    @Override
    public String getErrorString() {

        // Stays null until a check fails, and a later pass does not reset it.
        return errString;
    }

}
