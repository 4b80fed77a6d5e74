/*
 * Holds the custom intent action strings that signal logout and completed sign-up.
 */
package com.melrezo.utilility;

public class Preferences {
	
	/* Intents */
	  public static final String INTENT_ACTION_LOGGED_OUT = "com.melrezo.action.LOGGED_OUT";
	  public static final String INTENT_SIGN_UP_COMPLETE = "com.melrezo.action.SignUpComplete";

}
