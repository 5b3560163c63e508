// Stand-in for the Scoreloop SDK, which is not here: a score that could not be submitted.
package com.scoreloop.client.android.core.model;

public class ScoreSubmitException extends Exception {
}
