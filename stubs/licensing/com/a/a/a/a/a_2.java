/*
 * Stand-in for the licence library's obfuscator, which can't be had here. It keeps nothing:
 * the stand-in policy stores no licence response.
 */
package com.a.a.a.a;

public class a_2 {
    public a_2(byte[] salt, String packageName, String deviceId) {
    }
}
