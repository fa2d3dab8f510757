/*
 * Stand-in for the date picker library's date types (see com.codbking.widget.b_2): year, month and day.
 */
package com.codbking.widget.b;

public enum a_2 {
    TYPE_YMD
}
