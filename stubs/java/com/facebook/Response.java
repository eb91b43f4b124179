// Stand-in for the Facebook SDK 3.x Response (a sign-in service that can't be had here): the reply handed to a request callback; it carries nothing.
package com.facebook;

public class Response {
    Response() {}
}
