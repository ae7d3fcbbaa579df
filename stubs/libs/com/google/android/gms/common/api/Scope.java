// Stand-in for Google Play services' Scope: an OAuth scope asked for at sign-in (there is no
// Google server here to ask).
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String scopeUri) {
    }
}
