/*
 * Names a fixed set of string constants that code can refer to instead of repeating literals. Each
 * value is spelled exactly like its constant's name, except LOGOUT, whose value is "Logout". The
 * interface holds only these constants and declares no methods.
 */
package com.norbetix.xmw.constants;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers below add
 * nothing. A class that implements this interface can use the names without qualifying them.
 */
public interface LanguageConstant {
    /**
     * NULL holds the four-letter text "NULL", not a null reference, so comparing a real null
     * against it with equals never matches.
     */
    public static final String NULL = "NULL";
    public static final String ERROR = "ERROR";
    public static final String CONNECTION_ERROR = "CONNECTION_ERROR";
    public static final String CONNECTION_ERROR_FATAL = "CONNECTION_ERROR_FATAL";
    public static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
    public static final String SERVICE_ERROR = "SERVICE_ERROR";
    public static final String SERVICE_ERROR_TIMEOUT = "SERVICE_ERROR_TIMEOUT";
    public static final String INSERT = "INSERT";
    public static final String UPDATE = "UPDATE";
    public static final String DELETE = "DELETE";
    public static final String LOGIN = "LOGIN";
    public static final String SELECT = "SELECT";
    public static final String YES = "YES";
    public static final String NO = "NO";
    public static final String OK = "OK";
    public static final String CANCEL = "CANCEL";
    public static final String PASSWORD = "PASSWORD";
    public static final String BACK = "BACK";
    public static final String HOME = "HOME";
    public static final String EXIT_APP = "EXIT_APP";
    public static final String MENU = "MENU";
    public static final String SUBMIT = "SUBMIT";
    public static final String RE_SUBMIT = "RE_SUBMIT";
    public static final String SEARCH = "SEARCH";
    public static final String AT_LEAST = "AT_LEAST";
    public static final String DOC_SUBMIT_RESPONSE = "DOC_SUBMIT_RESPONSE";
    public static final String CONFIRM_PASS = "CONFIRM_PASS";
    public static final String HRS = "HRS";
    public static final String SPACE_ALLOW = "SPACE_ALLOW";
    public static final String SUBMIT_DOC_CONFIRM = "SUBMIT_DOC_CONFIRM";
    public static final String PREFIX = "PREFIX";
    public static final String LANG_NAME = "LANG_NAME";
    public static final String PERMISSION_ERROR = "PERMISSION_ERROR";
    public static final String APPLICATION_DOWNLOAD_ERROR = "APPLICATION_DOWNLOAD_ERROR";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String CONTACT_ADMIN = "CONTACT_ADMIN";
    public static final String PLEASE = "PLEASE";
    public static final String PLEASE_SELECT = "PLEASE_SELECT";
    public static final String PLEASE_ENTER = "PLEASE_ENTER";
    public static final String VALID = "VALID";
    public static final String LIST = "LIST";
    public static final String MAIN_MENU = "MAIN_MENU";
    public static final String LOGIN_HEADER = "LOGIN_HEADER";
    public static final String ANS = "ANS";
    public static final String WRITE_AS = "WRITE_AS";
    public static final String CHANGE_LANGUAGE = "CHANGE_LANGUAGE";
    public static final String DELETE_RECORD_CONFIRM = "DELETE_RECORD_CONFIRM";
    public static final String NOT_DEFINED = "NOT_DEFINED";
    public static final String USER_NAME = "USER_NAME";
    public static final String SUBMIT_ORDER_CONFIRM = "SUBMIT_ORDER_CONFIRM";
    public static final String PLEASE_PROVIDE = "PLEASE_PROVIDE";
    public static final String MINUTE = "MINUTE";
    public static final String OPTIONS = "OPTIONS";
    public static final String NOT_CONFIGURED = "NOT_CONFIGURED";
    /**
     * This is the only value that differs from its name: it is "Logout" in mixed case, so a
     * case-sensitive comparison against "LOGOUT" does not match it.
     */
    public static final String LOGOUT="Logout";
    public static final String AUTHORIZATION_CODE="AUTHORIZATION_CODE";
    public static final String SIGN_IN="SIGN_IN";


}
