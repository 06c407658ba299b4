/*
 * Replacement for xUtils 2 (com.lidroid.xutils): marks the primary-key field of an entity stored
 * by DbUtils, which hands its SQL on to xUtils 3 (org.xutils.DbManager).
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares no column element, unlike xUtils 2's Id.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
