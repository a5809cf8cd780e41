package com.quavovo.hsing;

/**
 * Resource ids looked up by name.
 */
public class K {

    /** The id of the drawable of that name, 0 when there is none. */
    public static int getDrawableId(String name) {
        HSingApplication app = HSingApplication.getInstance();
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
