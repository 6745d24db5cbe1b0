/*
 * Requires a non-empty value only when required is the string true, in any letter case. Any other
 * setting, or none at all, lets every input pass.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData.Ivalidator;

public class RequiredValidator implements Ivalidator {
    public final static String REQUIRED="required";
    public final static String REQUIRED_VALUE="true";
    private String required;
    private String errString=null;

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    @Override
    public String getValidatorType() {
        return "requiredValid";
    }

    @Override
    public boolean isValidate(String inputStr) {

        // Calling equalsIgnoreCase on the constant tolerates a null required, which simply skips
        // the check.
        if(REQUIRED_VALUE.equalsIgnoreCase(required)) {
            if(inputStr==null||inputStr.length()==0) {
                // Whitespace-only input has a nonzero length, so it is accepted.
                errString="您好，该项不能为空";
                return false;
            }

        }
        return true;
    }

    @Override
    public String getErrorString() {

        // Stays null until the first failure, and a later pass keeps the old message.
        return errString;
    }


}
