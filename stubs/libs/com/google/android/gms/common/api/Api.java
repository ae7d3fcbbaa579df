// Stand-in for Google Play services' Api: names an API that a GoogleApiClient uses, with options O.
package com.google.android.gms.common.api;

public final class Api<O> {
    public Api() {
    }
}
