/*
 * Looks up a resource id by its name at run time, within this app's own package, through
 * Resources.getIdentifier.
 */
package com.allanix.utilz;

import android.content.Context;

public class SkinsUtils {

    /**
     * The id of this app's resource with that name and type ("id", "drawable"), or 0 when there is
     * none.
     */
    public static int getImageId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
