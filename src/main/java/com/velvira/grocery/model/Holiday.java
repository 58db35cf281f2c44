/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.velvira.grocery.model;

public class Holiday {
}
