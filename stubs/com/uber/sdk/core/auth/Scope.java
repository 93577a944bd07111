// Stand-in for the Uber SDK (Scope): permissions an app asks Uber for; written for this project.
package com.uber.sdk.core.auth;

public enum Scope {
    PROFILE, RIDE_WIDGETS
}
