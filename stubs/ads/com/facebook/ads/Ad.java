// Stand-in for the Audience Network ad SDK, which no registry serves: only what the app calls.
package com.facebook.ads;

public interface Ad {
}
