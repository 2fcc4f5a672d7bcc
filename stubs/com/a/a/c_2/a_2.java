/*
 * Stand-in for the colour picker's wheel types.
 */
package com.a.a.c_2;

public enum a_2 {
    FLOWER, CIRCLE
}
