// Stand-in for outside code that CompositeActivity starts first; it is neither in this repository
// nor served by a registry. Plain: it only records that it was started.
package uk.lgl;

import android.content.Context;
import android.util.Log;

public final class Main {
    private Main() {
    }

    public static void StartWithoutPermission(Context context) {
        Log.i("Main", "Started for " + context.getPackageName());
    }
}
