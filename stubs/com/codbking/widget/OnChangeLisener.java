/*
 * Stand-in for the date picker library's change listener (see DatePickDialog): told each date the picker moves to.
 */
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
