/*
 * Gathers shared string constants: the status codes "0" and "99", the word "success", and names
 * such as "username", "token", "JWT" and several entity names, for callers that must agree on the
 * same strings.
 */
package com.melrezo.utilility;

public class Constants {

    public static final String SUCCESS = "0";
    public static final String ERROR = "99";

    public static final String SUCCESS_STR = "success";

    public static final String VIEW_PROFILE_ENTITY = "viewProfileEntity";

    public static final String VIDEO_PICTURE_ENTITY = "videoPictureEntity";
    public static final String VIEWPROFILE_FROM_EMAIL = "viewProfileFromEmail";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String SIGNUP_ENTITY = "signUpEntity";
    public static final String SIGNUP_ENTITY_V2 = "signUpEntity2";
    public static final String TOKEN = "token";
    public static final String JWT = "JWT";

    public static final String USERID = "userId";
}
