/*
 * Validates input against a configurable regular expression, ignoring case, and reports a fixed
 * error message.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData.Ivalidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义正则式校验
 *
 */
public class RegexValidator implements Ivalidator {
    public final static String REGEXP="regexp";
    private String regexp;
    public String getRegexp() {
        return regexp;
    }

    public void setRegexp(String regexp) {
        this.regexp = regexp;
    }

    @Override
    public String getValidatorType() {
        return "regexValid";
    }

    @Override
    public boolean isValidate(String inputStr) {
        // The pattern is compiled again on each call. regexp must be set, and a malformed
        // expression throws PatternSyntaxException.
        Pattern pat=Pattern.compile(regexp,Pattern.CASE_INSENSITIVE);
        Matcher matcher=pat.matcher(inputStr);
        // matches() needs the whole input to fit the pattern, so "[0-9]+" rejects "12a". A null
        // input throws.
        return matcher.matches();
    }

    @Override
    public String getErrorString() {

        return "格式错误";
    }

}
