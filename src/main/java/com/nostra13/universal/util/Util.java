/*
 * Declares a public class with no members or behavior.
 */
package com.nostra13.universal.util;

public class Util {

}
