// Stand-in for the Scoreloop SDK, which is not here: a request that was cancelled.
package com.scoreloop.client.android.core.controller;

public class RequestCancelledException extends Exception {
}
