/*
 * Holds five named Integer speed values as public static fields that are not final, so any code
 * can reassign them.
 */
package com.melrezo.utilility;

import java.io.Serializable;

public class ConnectionSpeed implements Serializable {

    private static final long serialVersionUID = 956306305398246783L;
    public static Integer VERY_SLOW = 25000;
    public static Integer SLOW = 20000;
    public static Integer AVERAGE = 30000;
    public static Integer FAST = 15000;
    public static Integer VERY_FAST = 10000;

}
