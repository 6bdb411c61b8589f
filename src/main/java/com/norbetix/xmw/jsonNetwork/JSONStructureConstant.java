/*
 * String keys for JSON fields, all protected static final, so they are visible only in this
 * package and to subclasses. Values mix upper case with underscores and camelCase, and often
 * differ from the constant's name, so any key on the wire must be matched against the value, not
 * the name. JSON keys are case sensitive, so a key differing only in case would not match. Some
 * values appear under two names, and both then denote the same key.
 */
package com.norbetix.xmw.jsonNetwork;

public class JSONStructureConstant
{
    protected static final String DEVICE_INFO_MAP="DEVICE_INFO_MAP";
    /**
     * The COMMON_REQ_ prefix is not part of the value; this key is EXTRA_DATA, and the next three
     * follow the same rule.
     */
    protected static final String COMMON_REQ_EXTRA_DATA="EXTRA_DATA";
    /**
     * Same value as POST_DATA below, so both constants name one key and a map keyed by both holds
     * a single entry.
     */
    protected static final String COMMON_REQ_POST_DATA="POST_DATA";
    protected static final String COMMON_REQ_EXTRA_STRING="EXTRA_STRING";
    protected static final String COMMON_REQ_REQUEST_ID="REQUEST_ID";
    /**
     * Same value as NOTIFY_MODULE_ID below.
     */
    protected static final String MODULE_ID="MODULE_ID";
    protected static final String CLIENT_MASTER_DETAIL="CLIENT_MASTER_DETAIL";
    protected static final String PASSWORD = "PASSWORD";
    protected static final String USER_NAME = "USER_NAME";
    protected static final String USER_LOGIN_STATUS="USER_LOGIN_STATUS";
    protected static final String USER_LOGIN_MSG="USER_LOGIN_MSG";
    protected static final String USER_MODULE="USER_MODULE";
    protected static final String MODULE="MODULE";
    protected static final String MENU_DETAIL="MENU_DETAIL";
    protected static final String MENU_NAME="MENU_NAME";
    /**
     * From here many values switch to camelCase, such as eventDetail, while neighbouring keys stay
     * upper case.
     */
    protected static final String EVENT_DETAIL="eventDetail";
    protected static final String SCREEN_NAME="screenName";
    protected static final String DESCRIPTION="description";
    protected static final String ENABLE_ALL="enableAll";
    protected static final String SCREEN_MENU_CONFIG="screenMenuConfig";
    protected static final String ELEMENTS="ELEMENTS";
    protected static final String ELEMENT_ID="elementId";
    protected static final String DISPLAY_TEXT="displayText";
    protected static final String ELEMENT_TYPE="elementType";
    protected static final String DATA_TYPE="dataType";
    protected static final String LANGUAGE="LANGUAGE";
    protected static final String OPTIONAL="optional";
    /**
     * The value is readonly, without the _FIELD part of the name.
     */
    protected static final String READONLY_FIELD="readonly";
    /**
     * FALSE and TRUE are the strings 0 and 1, not booleans, so compare them with string equality.
     * Boolean.parseBoolean on either gives false, and a JSON boolean true will not equal TRUE.
     */
    protected static final String FALSE="0";
    protected static final String TRUE="1";
    protected static final String PLACE="place";
    protected static final String DEFAULT_VAL="default";
    protected static final String DISPLAY_DATA="DISPLAY_DATA";
    protected static final String MASTER_DATA="MASTER_DATA";
    /**
     * The value writes Drilldown as one word, matching drilldownDetail below rather than the
     * constant's name.
     */
    protected static final String IS_DRILL_DOWN="isDrilldown";
    protected static final String DRILLDOWN_DETAIL="drilldownDetail";
    protected static final String IS_ELEMENT_DEPEND_ON_OTHER="isElementDependOnOther";
    protected static final String DEPENDED_ELEMENT_NAME="dependedElementName";
    protected static final String DEPENDED_ELEMENT_VALUE="dependedElementValue";
    protected static final String FORM_SUB_TYPE="formSubType";
    protected static final String ELEMENT_STYLE="elementStyle";
    protected static final String ELEMENT_POSITION="elementPosition";
    protected static final String STATUS_CLIENT_SUBMIT="STATUS_CLIENT_SUBMIT";
    protected static final String STATUS_SERVER_SUBMIT="STATUS_SERVER_SUBMIT";
    protected static final String TRACKER_NO="TRACKER_NO";
    protected static final String SEARCH_DATA_FOR_SUBMIT="SEARCH_DATA_FOR_SUBMIT";
    protected static final String SEARCH_DATA_FOR_DISPLAY="SEARCH_DATA_FOR_DISPLAY";
    protected static final String DOC_ID="DOC_ID";
    protected static final String DOC_SUBMIT_DATE="DOC_SUBMIT_DATE";
    protected static final String DOC_DESC="DOC_DESC";
    /**
     * Same value as COMMON_REQ_POST_DATA above.
     */
    protected static final String POST_DATA="POST_DATA";
    protected static final String EXTENDED_PROPERTY="extendedProperty";
    protected static final String IS_ELEMENT_DISPLAY="isElementDisplay";
    protected static final String FOOTER_DATA="FOOTER_DATA";
    protected static final String SEARCH_RECORD="SEARCH_RECORD";
    protected static final String SEARCH_MESSAGE="SEARCH_MESSAGE";
    protected static final String SEARCH_HEADER_DETAIL="SEARCH_HEADER_DETAIL";
    /**
     * The APP_UPDATE_ prefix is dropped in these values, and APP_ is likewise dropped in
     * FORCE_UPDATE below.
     */
    protected static final String APP_UPDATE_MAJOR_VERSION="MAJOR_VERSION";
    protected static final String APP_UPDATE_MINOR_VERSION="MINOR_VERSION";
    /**
     * NOTIFY_ constants from here to DEVICE_REGISTER_ID hold values without that prefix, such as
     * IMEI. The NOTIFY_CONTENT_ ones, NOTIFY_EXTRA_INFO and NOTIFY_ID keep it, while the
     * NOTIFY_IS_ ones drop it again.
     */
    protected static final String NOTIFY_IMEI="IMEI";
    protected static final String NOTIFY_DEVICE_PORT="DEVICE_PORT";
    protected static final String NOTIFY_IS_APP_RESTART="IS_APP_RESTART";
    protected static final String NOTIFY_OPERATION="OPERATION";
    protected static final String NOTIFY_APP_ID="APP_ID";
    protected static final String NOTIFY_SESSION_DETAIL="SESSION_DETAIL";
    protected static final String NOTIFY_USER_ID="USER_ID";
    /**
     * Same value as MODULE_ID above.
     */
    protected static final String NOTIFY_MODULE_ID="MODULE_ID";
    protected static final String NOTIFY_OS="OS";
    protected static final String NOTIFY_DEVICE_REGISTER_ID="DEVICE_REGISTER_ID";
    /**
     * The modifier order differs from its neighbours, but the meaning is the same.
     */
    protected final static String VALUE_DEPEND_ON="valueDependOn";
    protected static final String MASTER_VALUE_MAPPING="masterValueMapping";
    protected static final String MASTER_DATA_REFRESH="MASTER_DATA_REFRESH";
    protected static final String DOT_CLIENT_XML_DATA="DOT_CLIENT_XML_DATA";
    protected static final String MODULE_UPDATE_DETAIL="MODULE_UPDATE_DETAIL";
    protected static final String APP_FORCE_UPDATE="FORCE_UPDATE";
    protected static final String APP_UPDATE_APP_DOWNLOAD_URL="APP_DOWNLOAD_URL";
    protected static final String VALUE_SET_ELEMENT_NAME="valueSetElementName";
    protected static final String FORM_TYPE="formType";
    protected static final String ROLE_XML_CACHE_DATE="ROLE_XML_CACHE_DATE";
    /**
     * A different key from VIEW_REPORT_ID below, whose value is upper case.
     */
    protected static final String REPORT_ID="reportId";
    protected static final String IS_HISTORY_CACHE="isHistoryCache";
    protected static final String IS_USE_FORWARD="isUseForward";
    protected static final String REPORT_PLACES="reportPlaces";
    protected static final String REPORT_TYPE="reportType";
    protected static final String DOT_REPORT_DATA="DOT_REPORT_DATA";
    protected static final String DOT_REPORTS="DOT_REPORTS";
    protected static final String FORM_ID="formId";
    protected static final String SCREEN_DESC="screenDesc";
    protected static final String SCREEN_HEADER="screenHeader";
    protected static final String REPORT_ELEMENT="reportElement";
    protected static final String FORMAT="format";
    protected static final String LENGTH="length";
    protected static final String FORM_ELEMENT="formElement";
    protected static final String REPORT="report";
    protected static final String FORM="form";
    protected static final String RECORD_STATUS="RECORD_STATUS";
    protected static final String NOTIFY_CONTENT_URL="NOTIFY_CONTENT_URL";
    protected static final String NOTIFY_CONTENT_TITLE="NOTIFY_CONTENT_TITLE";
    protected static final String NOTIFY_CONTENT_TYPE="NOTIFY_CONTENT_TYPE";
    protected static final String NOTIFY_CONTENT_MSG="NOTIFY_CONTENT_MSG";
    protected static final String NOTIFY_CONTENT_DATA="NOTIFY_CONTENT_DATA";
    protected static final String NOTIFY_EXTRA_INFO="NOTIFY_EXTRA_INFO";
    protected static final String NOTIFY_CONTENT_CALL_BACK_DATA="NOTIFY_CONTENT_CALL_BACK_DATA";
    protected static final String NOTIFY_IS_RESPOND_BACK="IS_RESPOND_BACK";
    protected static final String NOTIFY_IS_REQUIRE_LOGIN="IS_REQUIRE_LOGIN";
    protected static final String NOTIFY_ID="NOTIFY_ID";
    protected static final String NOTIFY_IS_CONTENT_SEND_AS_BYTES="IS_CONTENT_SEND_AS_BYTES";
    protected static final String PASS_STATE="PASS_STATE";
    protected static final String PASS_STATE_MSG="PASS_STATE_MSG";
    protected static final String SUBMIT_STATUS="SUBMIT_STATUS";
    /**
     * Camel case, unlike ADAPTER_ID below; the two are different keys.
     */
    protected static final String SUBMIT_ADAPTER_ID="submitAdapterId";
    /**
     * The value is SUBMIT_RESPONSE_DATA, not SUBMIT_DATA.
     */
    protected static final String SUBMIT_DATA="SUBMIT_RESPONSE_DATA";
    protected static final String SUBMIT_MESSAGE="SUBMIT_MESSAGE";
    protected static final String SERVER_RESPONSE_ID_ON_FIRST_SINK="SERVER_RESPONSE_ID_ON_FIRST_SINK";
    protected static final String ADAPTER_ID="ADAPTER_ID";
    protected static final String SERVER_DATE_TIME="SERVER_DATE_TIME";
    protected static final String DOT_FORMS="DOT_FORMS";
    /**
     * Also camelCase; viewAdapterId, submitAdapterId and ADAPTER_ID are three separate keys.
     */
    protected static final String VIEW_ADAPTER_ID="viewAdapterId";
    protected static final String ADAPTER_TYPE="adapterType";
    protected static final String SUB_HEADER_DATA="SUB_HEADER_DATA";
    protected static final String HEADER_DATA="HEADER_DATA";
    protected static final String COLUMN_CONFIG="columnConfig";
    protected static final String DOT_FORM_DATA="DOT_FORM_DATA";
    protected static final String TABLE_DATA="TABLE_DATA";
    protected static final String FORM_POST_RESPONSE="FORM_POST_RESPONSE";
    protected static final String DOT_FORM_POST_OBJ="DOT_FORM_POST_OBJ";
    protected static final String REPORT_CACHE_REFRESH="REPORT_CACHE_REFRESH";
    protected static final String VIEW_REPORT_ID="VIEW_REPORT_ID";
    protected static final String MAX_DOC_NO="MAX_DOC_NO";
    protected static final String USER_DASHBOARD_DATA="USER_DASHBOARD_DATA";
}
