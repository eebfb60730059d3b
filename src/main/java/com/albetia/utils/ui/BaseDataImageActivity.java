/*
 * Declares an empty class with no members and no declared supertype.
 */
package com.albetia.utils.ui;

public class BaseDataImageActivity  {};
