/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.velvira.grocery.model.homepage;

public class HomepageResponse {
}
