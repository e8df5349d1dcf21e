// Stand-in for the Facebook SDK's com.facebook.share.Sharer: Result is what a completed share
// reports.
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
