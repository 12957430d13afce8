/*
 * Declares an empty public class with no fields or methods.
 */
package com.soltevik;

public class test {}
