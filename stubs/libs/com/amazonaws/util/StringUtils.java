// Stand-in for the AWS SDK's StringUtils.
package com.amazonaws.util;

public class StringUtils {

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
