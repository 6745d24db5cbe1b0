/*
 * Runs the same range check as DateValidator: the input is parsed with the configured pattern
 * (default yyyy-MM-dd) and must not fall before early or after late. The difference is that a
 * non-empty bound that fails to parse throws ParseException inside the try, so the input is
 * rejected instead of the bound being ignored.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData.Ivalidator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeValidator implements Ivalidator {

    public final static String EARLY="early";
    public final static String LATE="late";
    public final static String FORMAT="format";
    private String early;
    private String late;
    private String format;

    public String getEarly() {
        return early;
    }

    public void setEarly(String early) {
        this.early = early;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String getValidatorType() {
        return "timeValidator";
    }

    @Override
    public boolean isValidate(String inputStr) {
      SimpleDateFormat dataFormat = new SimpleDateFormat(format != null && format.length() > 0 ? format : "yyyy-MM-dd");
      boolean result = true;

     try {
      Date input = dataFormat.parse(inputStr);
      // Each bound is parsed again on every call. The strict before/after comparison lets an input
      // equal to a bound pass.
      if (early != null && early.length() > 0 && input.before(dataFormat.parse(early))) {
        result = false;
      }
      if (late != null && late.length() > 0 && input.after(dataFormat.parse(late))) {
        result = false;
      }
     }
     catch (Exception e) {
        // A null or unparsable input and an unparsable bound all end here and give false.
        result = false;
      }
      return result;

  }



    @Override
    public String getErrorString() {
        return "请输入正确的时间格式 YYYY-MM-dd";
    }

}
