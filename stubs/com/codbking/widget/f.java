/*
 * Stand-in for the date picker library's change listener (see b_2): told each date the picker moves to.
 */
package com.codbking.widget;

import java.util.Date;

public interface f {
    void a(Date date);
}
