// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names a service a
// GoogleApiClient is built for (with options of type O).
package com.google.android.gms.common.api;

public final class Api<O> {
}
