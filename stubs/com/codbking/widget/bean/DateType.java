/*
 * Stand-in for the date picker library's date types (see com.codbking.widget.DatePickDialog): year, month and day.
 */
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMD
}
