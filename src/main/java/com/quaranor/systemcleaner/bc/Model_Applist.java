/*
 * Plain holder for one app row: label, package name, icon and a checked flag, all set by the one
 * constructor.
 */
package com.quaranor.systemcleaner.bc;

import android.graphics.drawable.Drawable;

public class Model_Applist {
    String name, packageName;
    Drawable icon;
    boolean checked;

    public Model_Applist(String name, String packageName, Drawable icon, boolean checked) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.checked = checked;
    }
}
