// Stand-in for Play services' SettingsClient: the app only declares fields of this type.
package com.google.android.gms.location;

public class SettingsClient {
}
