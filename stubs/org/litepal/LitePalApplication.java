/*
 * Stand-in for LitePal's application class (see LitePal): the app calls LitePal.initialize itself.
 */
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
