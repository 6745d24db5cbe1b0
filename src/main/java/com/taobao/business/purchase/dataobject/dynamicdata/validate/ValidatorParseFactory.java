/*
 * Builds validator objects from a JSON array of descriptors. parse reads each element's type,
 * which must equal the string returned by the matching class's getValidatorType. It then passes
 * the object to a per-type method, which creates the validator and copies any keys that are
 * present into its setters. The keys are the public constants on each validator class, so renaming
 * a constant changes the expected JSON. Absent keys leave the matching field null.
 */
package com.taobao.business.purchase.dataobject.dynamicdata.validate;

import com.taobao.business.purchase.dataobject.dynamicdata.InputFormatData.Ivalidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidatorParseFactory {
    /**
     * The result has one slot per array element, in the same order. An element with an
     * unrecognised type leaves its slot null, so callers must skip nulls. Example:
     * [{type:lengthValid,maxLength:"20"},{type:other}] gives a LengthValidator followed by null.
     * An element that is not an object, or that lacks type, throws JSONException.
     */
    public static Ivalidator[] parse(JSONArray json) throws JSONException {
        int length=json.length();
        Ivalidator[] results=new Ivalidator[length];
        for(int x=0;x<length;x++) {
            JSONObject obj=json.getJSONObject(x);
            String type=obj.getString("type");
            Ivalidator v=null;
            if("compareValid".equals(type)) {
                v=parseCompareV(obj);
            } else if("dateValidator".equals(type)) {
                v=parseDateV(obj);
            } else if("lengthValid".equals(type)) {
                v=parseLengthV(obj);
            } else if("numberValid".equals(type)) {
                v=parseNumberV(obj);
            } else if("regexValid".equals(type)) {
                v=parseRegexV(obj);
            } else if("requiredValid".equals(type)) {
                v=parseRequiredV(obj);
            } else if("timeValidator".equals(type)) {
                v=parseTimeV(obj);
            }
            // v is null only when no branch matched, and in that case the slot already holds null.
            if(v!=null) {

                results[x]=v;

            }

        }
        return results;
    }

    /**
     * Only equalTo is read. Without it, the validator's equalTo stays null.
     */
    public static Ivalidator parseCompareV(JSONObject json)throws JSONException {
        CompareValidator compareV=new CompareValidator();
        if(json.has(CompareValidator.EQUALITO)) {
            compareV.setEqualTo(json.getString(CompareValidator.EQUALITO));
        }
        return compareV;
    }

    /**
     * Copies early, late and format when present. Missing ones stay null, which DateValidator
     * treats as no bound or as the default pattern.
     */
    public static Ivalidator parseDateV(JSONObject json)throws JSONException {
        DateValidator dateV=new DateValidator();
        if(json.has(DateValidator.EARLY)) {
            dateV.setEarly(json.getString(DateValidator.EARLY));
        }
        if(json.has(DateValidator.LATE)) {
            dateV.setLate(json.getString(DateValidator.LATE));
        }
        if(json.has(DateValidator.FORMAT)) {
            dateV.setFormat(json.getString(DateValidator.FORMAT));
        }
        return dateV;
    }

    /**
     * Without maxLength the field stays null, and LengthValidator's parseInt throws when it
     * validates.
     */
    public static Ivalidator parseLengthV(JSONObject json)throws JSONException {
        LengthValidator lengthV=new LengthValidator();
        if(json.has(LengthValidator.MAXLENGTH)) {
            lengthV.setMaxLength(json.getString(LengthValidator.MAXLENGTH));
        }
        return lengthV;
    }

    /**
     * The two bounds are read independently. NumberValidator parses both, so a descriptor with
     * only one bound makes parseInt fail on the null.
     */
    public static Ivalidator parseNumberV(JSONObject json)throws JSONException {
        NumberValidator numV=new NumberValidator();
        if(json.has(NumberValidator.MAXNUMBER)) {
            numV.setMaxNumber(json.getString(NumberValidator.MAXNUMBER));
        }
        if(json.has(NumberValidator.MINNUMBER)) {
            numV.setMinNumber(json.getString(NumberValidator.MINNUMBER));
        }
        return numV;
    }

    /**
     * Without regexp the pattern stays null, and Pattern.compile fails at validation time.
     */
    public static Ivalidator parseRegexV(JSONObject json)throws JSONException {
        RegexValidator regexV=new RegexValidator();
        if(json.has(RegexValidator.REGEXP)) {
            regexV.setRegexp(json.getString(RegexValidator.REGEXP));
        }
        return regexV;
    }

    /**
     * A missing required stays null, which RequiredValidator treats as not required.
     */
    public static Ivalidator parseRequiredV(JSONObject json)throws JSONException {
        RequiredValidator requiredV=new RequiredValidator();
        if(json.has(RequiredValidator.REQUIRED)) {
            requiredV.setRequired(json.getString(RequiredValidator.REQUIRED));
        }
        return requiredV;
    }

    /**
     * Reads the same keys as parseDateV, since the constants on TimeValidator hold the same
     * strings.
     */
    public static Ivalidator parseTimeV(JSONObject json)throws JSONException {
        TimeValidator timeV=new TimeValidator();
        if(json.has(TimeValidator.EARLY)) {
            timeV.setEarly(json.getString(TimeValidator.EARLY));
        }
        if(json.has(TimeValidator.LATE)) {
            timeV.setLate(json.getString(TimeValidator.LATE));
        }
        if(json.has(TimeValidator.FORMAT)) {
            timeV.setFormat(json.getString(TimeValidator.FORMAT));
        }
        return timeV;
    }
}
