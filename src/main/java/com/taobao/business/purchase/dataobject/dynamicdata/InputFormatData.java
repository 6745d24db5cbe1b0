/*
 * Describes a text input form entry: a default value, placeholder text, an optional style feature
 * and an array of validators. Ivalidator lists the rule-kind names and the three calls each
 * validator offers: test a string, give its error text and report its kind. The parser fills each
 * field only for keys present in the source, so any of them may stay null.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * 文本框动态表单类型信息数据
 * 
 */
public class InputFormatData extends IPurchaseDynamicData {

    /**
     * 文本框默认值 属性
     */
    public static final String VALUE  = "value";

    /**
     * 验证规则 属性
     */
    public static final String VALIDATOR = "validator";

    /**
     * 文本框默认提示文字 属性
     */
    public static final String PLACEHOLDER  = "placeholder";

    /**
     * 文本框扩展属性 属性
     */
    public static final String FEATURE = "feature";

    /**
     * isValidate tests a candidate string, getErrorString gives the text for a failed check, and
     * getValidatorType reports the validator's kind, for which the TYPE_ strings below are the
     * listed names.
     */
    public static interface Ivalidator {
        /**
         * 验证类型
         */
        public static final String TYPE = "type";

        /**
         * 必输类型
         */
        public static final String TYPE_REQUIREDVALID = "requiredValid";
        /**
         * 字符串长度验证类型
         */
        public static final String TYPE_LENGTHVALID = "lengthValid";
        /**
         * 正则验证类型
         */
        public static final String TYPE_REGEXVALID = "regexValid";
        /**
         * 数字验证类型
         */
        public static final String TYPE_NUMBERVALID = "numberValid";
        /**
         * 比较数字大小验证类型
         */
        public static final String TYPE_COMPAREVALID = "compareValid";
        /**
         * 日期验证
         */
        public static final String TYPE_DATEVALIDATOR = "dateValidator";
        /**
         * 时间验证
         */
        public static final String TYPE_TIMEVALIDATOR = "timeValidator";

        /**
         * 验证输入字符串
         * @return
         */
        public boolean isValidate(String value);

        /**
         * 验证错误提示
         * @return
         */
        public String getErrorString();

        /**
         * 验证类型
         * @return
         */
        public String getValidatorType();

    }

    private String       value;

    private String placeholder;

    private Feature          feature;

    /**
     * An array, so several rules can apply to one input; it stays null when the source had no
     * validator key.
     */
    private Ivalidator[]     validator;

    @Override
    public String getDataType() {
        return TYPE_INPUT;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public Ivalidator[] getValidator() {
        return validator;
    }

    public void setValidator(Ivalidator[] validator) {
        this.validator = validator;
    }

    /**
     * 文本框扩展属性
     * 
     */
    public static class Feature {
        /**
         * 文本框扩展属性
         */
        public static final String STYLE = "style";

        /**
         * style is the only feature attribute, and the parser attaches a Feature only when style
         * is present.
         */
        private String style;

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }
    }
}
