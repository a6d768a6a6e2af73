/*
 * Qualifier marking bindings as application-level, kept apart from ActivityContext ones.
 */
package com.zalmedor.kitasatu.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
