/*
 * Stand-in for the date picker library's sure listener (see DatePickDialog): given the date confirmed.
 */
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
