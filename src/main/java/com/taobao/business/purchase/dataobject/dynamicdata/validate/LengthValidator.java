/*
 * Rejects null input, or input longer than maxLength characters, and records a message naming the
 * limit.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData.Ivalidator;

public class LengthValidator implements Ivalidator {

    public final static String MAXLENGTH="maxLength";
    private String maxLength;
    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    private String errorString=null;
    @Override
    public String getValidatorType() {
        return "lengthValid";
    }

    @Override
    public boolean isValidate(String inputStr) {
        // maxLength must hold a decimal integer string, or Integer.parseInt throws
        // NumberFormatException out of this method. Example: with maxLength "5", "abcde" passes
        // and "abcdef" fails.
        if(inputStr==null||inputStr.length()>Integer.parseInt(maxLength) ) {
            errorString=String.format("对不起，输入字符长度必须控制在%s个以内",maxLength);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getErrorString() {


        // Stays null until a check fails, and a later passing check does not clear it.
        return errorString;
    }

}
