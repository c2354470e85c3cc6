/*
 * Declares an empty public class with no fields or methods.
 */
package com.galnovia.guyang.utils;

public class SetAliasTag {
}
