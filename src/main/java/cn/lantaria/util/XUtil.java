/*
 * Declares an empty class with no members.
 */
package cn.lantaria.util;

public class XUtil {
}
