/*
 * Replacement for xUtils 2 (com.lidroid.xutils): the view id a field is injected with by
 * ViewUtils.inject (xUtils 3, org.xutils, reads only its own annotations, so ViewUtils injects these).
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares no parentId element, unlike xUtils 2's ViewInject.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
