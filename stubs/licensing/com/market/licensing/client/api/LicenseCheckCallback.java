/*
 * Stand-in for the market's licence callback, which can't be had here: the same callback as the
 * licence library's m, under the name that LimitedSettings uses.
 */
package com.market.licensing.client.api;

public interface LicenseCheckCallback extends com.a.a.a.a.m {
}
