/*
 * Stand-in for the licence library's checker, which can't be had here. It asks no licence
 * server and always refuses: every check ends in the callback's b(), "not allowed".
 */
package com.a.a.a.a;

import android.content.Context;

public class i {
    public i(Context context, t policy, String publicKey) {
    }

    /** Runs a check; the stand-in answers at once that the licence is not allowed. */
    public void a(m callback) {
        callback.b();
    }

    /** Ends the checker; the stand-in holds nothing to release. */
    public void a() {
    }
}
