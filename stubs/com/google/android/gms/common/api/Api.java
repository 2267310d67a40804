// Stand-in for Google Play services (com.google.android.gms.common.api.Api): the token that
// GoogleApiClient.Builder.addApi accepts. Only the members the app calls.
package com.google.android.gms.common.api;

public final class Api {
}
