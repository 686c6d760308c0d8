/*
 * Stand-in for the licence library's callback, which can't be had here.
 * a(): the licence is allowed; a(int): the check failed with an error code; b(): not allowed.
 */
package com.a.a.a.a;

public interface m {
    void a();

    void a(int error);

    void b();
}
