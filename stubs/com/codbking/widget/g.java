/*
 * Stand-in for the date picker library's sure listener (see b_2): given the date confirmed.
 */
package com.codbking.widget;

import java.util.Date;

public interface g {
    void a(Date date);
}
