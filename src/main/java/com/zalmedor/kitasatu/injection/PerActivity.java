/*
 * Scope annotation: a binding marked with it has one instance per ActivityComponent.
 */
package com.zalmedor.kitasatu.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
