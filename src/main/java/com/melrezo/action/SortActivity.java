/*
 * Empty activity with no behavior beyond the platform Activity.
 */
package com.melrezo.action;

import android.app.Activity;

public class SortActivity extends Activity {
}
