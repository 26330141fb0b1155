// Stand-in for the Facebook sign-in SDK's Graph API response: only passed to the callback next to
// the JSON answer, which is where the app reads the data.
package com.facebook;

public final class GraphResponse {

    GraphResponse() {
    }
}
