/*
 * A Dagger module with no provider methods, so it contributes no bindings.
 */
package com.melrezo.module;

@dagger.Module
public class AppModule {
}
