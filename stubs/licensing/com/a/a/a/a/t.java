/*
 * Stand-in for the licence library's policy, which can't be had here. It keeps nothing: the
 * stand-in checker refuses every check whatever the policy.
 */
package com.a.a.a.a;

import android.content.Context;

public class t {
    public t(Context context, a_2 obfuscator) {
    }
}
