// Stand-in for the Facebook SDK's com.facebook.HttpMethod: the method of a GraphRequest.
package com.facebook;

/**
 * Lacks the SDK's DELETE.
 */
public enum HttpMethod {
    GET,
    POST
}
