/*
 * Checks that a username is 6 to 15 characters long and uses only ASCII letters, digits,
 * underscore or hyphen. The constructor compiles the pattern once per instance, and each validate
 * call reuses it.
 */
package com.melrezo.utilility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsernameValidator {

    //USERNAME PATTERN
    private static final String USERNAME_PATTERN = "^[A-Za-z0-9_-]{6,15}$";

    //MATCHER
    private Matcher matcher;

    //PATTERN
    private final Pattern pattern;

    //CONSTRUCTOR
    public UsernameValidator() {
        pattern = Pattern.compile(USERNAME_PATTERN);
    } // UsernameValidator()

    //VALIDATE METHOD
    public boolean validate(final String username) {
        // Each call replaces the matcher field, so the instance keeps the last matcher between
        // calls. A null username makes Pattern.matcher throw NullPointerException.
        matcher = pattern.matcher(username);
        // matches() must cover the whole input, so "ab_12" (5 chars) gives false and "ab_123" (6
        // chars) gives true.
        return (matcher.matches());
    } // validate(final String username)

} // UsernameValidator
