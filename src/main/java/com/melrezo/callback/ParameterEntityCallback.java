/*
 * Callback that hands a ParameterEntity to its receiver through proceed.
 */
package com.melrezo.callback;

import com.melrezo.entity.ParameterEntity;

public interface  ParameterEntityCallback {
     void proceed(ParameterEntity entity );
}
