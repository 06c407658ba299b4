/*
 * Replacement for xUtils 2 (com.lidroid.xutils): the view ids whose clicks call the annotated
 * method (with the clicked View), wired by ViewUtils.inject (xUtils 3, org.xutils, reads only its
 * own annotations, so ViewUtils wires these).
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares no parentId element, unlike xUtils 2's OnClick.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
