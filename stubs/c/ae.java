package c;

import android.content.Context;

/**
 * Stand-in for an unidentified SDK that the application starts with its context. Its work is not
 * known, so it only keeps the context.
 */
public class ae {
    static Context context;

    public static void a(Context appContext) {
        context = appContext;
    }
}
