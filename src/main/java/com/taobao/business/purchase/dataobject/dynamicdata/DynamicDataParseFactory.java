/*
 * Turns one JSON form entry into the matching IPurchaseDynamicData subclass. parse reads the
 * required type string and dispatches on an exact, case-sensitive match to one helper per kind.
 * Each helper first copies the optional key and name through parsePublicData, then reads its own
 * optional fields. Option lists go through parseCell, and cascades recurse through
 * parseCascadeMeta, which calls parse again for nested entries, so a whole tree is built in one
 * pass. All methods are static and share no state.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

import com.taobao.business.purchase.dataobject.apidata.classicapidata.IQueryTradeDataFormat;
import com.taobao.business.purchase.dataobject.dynamicdata.validate.ValidatorParseFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态类型数据解析工厂类
 * 
 */
public class DynamicDataParseFactory {

    /**
     * 解析动态表单数据
     * @param data
     * @return
     * @throws JSONException 
     */
    public static IPurchaseDynamicData parse(JSONObject data) throws JSONException {

        // Stays null when the type matches no branch, for example link or image, so callers get
        // null rather than an exception for those kinds.
        IPurchaseDynamicData dataFormat = null;

        // getString throws JSONException when the type key is absent, so every entry must carry
        // one.
        String typeString = data.getString("type");
        
        if (IQueryTradeDataFormat.TYPE_INPUT.equals(typeString)) {

            dataFormat = parseInputTypeData(data);

        } else if (IQueryTradeDataFormat.TYPE_CASCADE.equals(typeString)) {

            dataFormat = parseCascadeTypeData(data);

        } else if (IQueryTradeDataFormat.TYPE_CHECKBOX.equals(typeString)) {

            dataFormat = parseCheckBoxTypeData(data);

        } else if (IQueryTradeDataFormat.TYPE_LABEL.equals(typeString)) {

            dataFormat = parseLabelTypeData(data);

        } else if (IQueryTradeDataFormat.TYPE_RADIO.equals(typeString)) {

            dataFormat = parseRadioTypeData(data);

        } else if (IQueryTradeDataFormat.TYPE_BUTTON.equals(typeString)) {

            dataFormat = parseButtonTypeData(data);

        } else if ("checkButton".equals(typeString)){

            // The test above compares with the literal "checkButton", not
            // IQueryTradeDataFormat.TYPE_CHECKBUTTON, so only that exact spelling reaches this
            // helper.
            dataFormat = parseCheckButtonTypeData(data);

        } else if (IQueryTradeDataFormat.TYPE_SELECT.equals(typeString)) {

            dataFormat = parseSelectTypeData(data);
        }
        return dataFormat;
    }

    /**
     * Input类型数据的解析
     * @param jsonObject
     * @return
     * @throws JSONException 
     */
    private static IPurchaseDynamicData parseInputTypeData(JSONObject jsonObject)
                                                                                 throws JSONException {
        InputFormatData inputData = new InputFormatData();

        if (jsonObject != null) {
            // Every read below is guarded by has, so a missing key leaves that field null instead
            // of throwing.
            parsePublicData(inputData, jsonObject);

            if (jsonObject.has(InputFormatData.VALUE)) {
                inputData.setValue(jsonObject.getString("value"));
            }

            if (jsonObject.has(InputFormatData.PLACEHOLDER)) {
                inputData.setPlaceholder(jsonObject.getString("placeholder"));
            }

            if (jsonObject.has(InputFormatData.FEATURE) ) {
                JSONObject featureJson = jsonObject
                        .getJSONObject(InputFormatData.FEATURE);

                InputFormatData.Feature feature = new InputFormatData.Feature();

                if (featureJson.has(InputFormatData.Feature.STYLE)) {
                    feature.setStyle(featureJson
                            .getString(InputFormatData.Feature.STYLE));
                    // The Feature is attached only when it carries a style; without one it is
                    // dropped and getFeature stays null.
                    inputData.setFeature(feature);
                }
            }

            if (jsonObject.has(InputFormatData.VALIDATOR)) {
                // The raw JSON array is handed to ValidatorParseFactory.parse; getJSONArray throws
                // if the value is not an array.
                inputData.setValidator(ValidatorParseFactory.parse(jsonObject
                        .getJSONArray(InputFormatData.VALIDATOR)));
            }
        }

        return inputData;
    }

    private static IPurchaseDynamicData parseCascadeTypeData(JSONObject data)
                                                                             throws JSONException {
        // The cascade's own key and name come from this object, while its choices and children
        // come only from nextMeta; with no nextMeta, all three lists stay empty.
        CascadeFormatData cascadeData = new CascadeFormatData();

        parsePublicData(cascadeData, data);

        if (data.has(CascadeFormatData.NEXTMETA)) {

            JSONArray metaArray = data.getJSONArray(CascadeFormatData.NEXTMETA);

            parseCascadeMeta(metaArray, cascadeData);
        }

        return cascadeData;
    }

    /** 递归解析cascade类型nextMeta */
    private static void parseCascadeMeta(JSONArray metaArray,
                                         CascadeFormatData cascadeData)
                                                                       throws JSONException {

        // Each cascade entry of metaArray adds one Cell to Value and exactly one array to subData,
        // keeping both lists aligned by index; any other entry is parsed normally into publicData.
        // Example: nextMeta [cascade A with nextMeta [input I, cascade B with no nextMeta], label
        // L] gives Value [A], subData [[I', sub]] and publicData [L']. Here sub is a new
        // CascadeFormatData whose only choice is B, with an empty child array.
        int length = metaArray.length();

        for (int x = 0; x < length; x++) {

            JSONObject temp = metaArray.getJSONObject(x);

            if (IQueryTradeDataFormat.TYPE_CASCADE.equals(temp.getString("type"))) {

                Cell cell=new Cell();
                // Unlike parseCell, key, name and value are read without has checks, so a cascade
                // entry missing any of them makes getString throw.
                cell.setKey(temp.getString("key"));
                cell.setName(temp.getString("name"));
                cell.setValue(temp.getString("value"));

                cascadeData.Value.add(cell);
                // A missing nextMeta gives an empty array, so the choice still receives a slot,
                // possibly empty, in subData.
                JSONArray array = temp.has(CascadeFormatData.NEXTMETA) ? temp
                        .getJSONArray(CascadeFormatData.NEXTMETA) : new JSONArray();
                int arrayLength = array.length();

                List<IPurchaseDynamicData> subArray =new ArrayList<IPurchaseDynamicData>();
                List<JSONObject> cascadeArray =new ArrayList<JSONObject>();
                JSONArray tempArray=new JSONArray();

                for (int i = 0; i < arrayLength; i++) {
                    JSONObject tempJ = array.getJSONObject(i);
                    /* 去除只有下一层是一个cascade,没有其他的*/
                    if (!tempJ.has(CascadeFormatData.NEXTMETA)
                            && IQueryTradeDataFormat.TYPE_CASCADE.equals(tempJ.get("type"))) {
                       // Child cascades with no further nextMeta are gathered here, and all of
                       // them become choices of one new sibling cascade. A child cascade that has
                       // its own nextMeta goes through parse instead and becomes a full
                       // CascadeFormatData.
                       tempArray.put(tempJ);
                    } else {
                        // parse returns null for unmatched types, and that null is stored in the
                        // child array as is.
                        subArray.add(parse(tempJ));
                    }
                }

                boolean flag = false;

                CascadeFormatData subCascade = null;
                if(tempArray.length() > 0){
                    flag = true;
                    subCascade = new CascadeFormatData();
                    // The gathered leaf cascades become choices of subCascade through this same
                    // method, one level down.
                    parseCascadeMeta(tempArray, subCascade);
                }

                IPurchaseDynamicData[] resultArray;

                if(flag){
                    // One extra slot holds subCascade, which always goes last, after the parsed
                    // children in source order. Example: two parsed children plus gathered leaves
                    // give length 3, with subCascade at index 2.
                    resultArray = new IPurchaseDynamicData[subArray.size() + 1];
                }else{
                    resultArray = new IPurchaseDynamicData[subArray.size()];
                }

                for (int n = 0; n < subArray.size(); n++) {
                    resultArray[n] = subArray.get(n);
                }

                if(flag){
                    resultArray[subArray.size()] = subCascade;
                }

                subArray.clear();
                cascadeData.subData.add(resultArray);

            } else {
                // Non-cascade entries go to publicData in source order and are not tied to any
                // choice.
                cascadeData.publicData.add(parse(temp));
            }
        }
    }

    private static IPurchaseDynamicData parseCheckBoxTypeData(JSONObject data)
                                                                              throws JSONException {

        CheckBoxFormatData checkData = new CheckBoxFormatData();

        parsePublicData(checkData, data);

        // Without a cell key, cell stays null, and the selected-index list stays empty.
        if(data.has(CheckBoxFormatData.CELL)){
            JSONArray cArray = data.getJSONArray(CheckBoxFormatData.CELL);

            checkData.setCell(parseCell(cArray));
        }

        return checkData;
    }

    private static IPurchaseDynamicData parseLabelTypeData(JSONObject data)
                                                                            throws JSONException {

        LabelFormatData labelData = new LabelFormatData();

        parsePublicData(labelData, data);

        if(data.has("value")){
            labelData.setValue(data.getString("value"));
        }

        if(data.has("feature")){
            JSONObject featureJson = data.getJSONObject("feature");
            LabelFormatData.Feature feature = new LabelFormatData.Feature() ;

            if(featureJson.has("desc")){
                feature.setDesc(featureJson.getString("desc"));
                // As with input, the Feature is attached only when desc is present.
                labelData.setFeature(feature);
            }
        }

        return labelData;
    }

    private static IPurchaseDynamicData parseRadioTypeData(JSONObject data)
                                                                            throws JSONException {
        CheckRadioFormatData radioData = new CheckRadioFormatData();

        parsePublicData(radioData, data);

        if(data.has(CheckRadioFormatData.CELL)){
            JSONArray cellJson = data.getJSONArray(CheckRadioFormatData.CELL);

            radioData.setCell(parseCell(cellJson));
        }

        return radioData;
    }

    private static IPurchaseDynamicData parseButtonTypeData(JSONObject data)
                                                                             throws JSONException {

        ButtonFormatData buttonData = new ButtonFormatData();

        parsePublicData(buttonData, data);

        if(data.has("value")){
            buttonData.setValue(data.getString("value"));
        }

        return buttonData;
    }

    /**
     *  解析CheckButton类型的数据
     * @param data
     * @return
     * @throws JSONException
     */
    private static IPurchaseDynamicData parseCheckButtonTypeData(JSONObject data)
                                                                             throws JSONException {

        CheckButtonFormatData checkData = new CheckButtonFormatData();

        parsePublicData(checkData, data);

        if(data.has("value")){
            checkData.setValue(data.getString("value"));
        }

        if(data.has("feature")){
            CheckButtonFormatData.Feature feature = new CheckButtonFormatData.Feature();
            JSONObject featureJson = data.getJSONObject("feature");

            if(featureJson.has("checked")){
                feature.setChecked(featureJson.getString("checked"));
            }
            if(featureJson.has("disabled")){
                feature.setDisabled(featureJson.getString("disabled"));
            }
            if(featureJson.has("group")){
                feature.setGroup(featureJson.getString("group"));
            }
            if(featureJson.has("price")){
                feature.setPrice(featureJson.getString("price"));
            }

            // Unlike input and label, the Feature is attached whenever the feature key exists,
            // even if it has none of checked, disabled, group or price; each present value is read
            // as a string.
            checkData.setFeature(feature);
        }

        return checkData;
    }

    private static IPurchaseDynamicData parseSelectTypeData(JSONObject data)
                                                                             throws JSONException {

        SelectFormatData selectData = new SelectFormatData();

        parsePublicData(selectData, data);

        if(data.has(SelectFormatData.CELL)){
            JSONArray cellJson = data.getJSONArray(SelectFormatData.CELL);

            selectData.setCell(parseCell(cellJson));
        }

        return selectData;
    }

    private static Cell[] parseCell(JSONArray cArray) throws JSONException{

        // Every element becomes a Cell, even one with none of name, type or value, and an empty
        // array yields an empty Cell array rather than null. Key is never set here.
        int length = cArray.length();

        Cell[] cellArray = new Cell[length];

        for (int x = 0; x < length; x++) {
            JSONObject item = cArray.getJSONObject(x);

            Cell cellItem = new Cell();

            if (item.has("name")) {
                cellItem.setName(item.getString("name"));
            }
            if (item.has("type")) {
                cellItem.setType(item.getString("type"));
            }
            if (item.has("value")) {
                cellItem.setValue(item.getString("value"));
            }

            cellArray[x] = cellItem;
        }

        return cellArray;
    }
    
    private static void parsePublicData(IPurchaseDynamicData data,JSONObject json) throws JSONException{
        // Both fields are optional; a missing key or name leaves the new object's field unset.
        if (json.has("key")) {
            data.setKey(json.getString("key"));
        }
        if (json.has("name")) {
            data.setName(json.getString("name"));
        }
    }
}
