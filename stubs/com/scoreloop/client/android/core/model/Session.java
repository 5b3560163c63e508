// Stand-in for the Scoreloop SDK, which is not here: one session with one local user.
package com.scoreloop.client.android.core.model;

public class Session {
	private static final Session currentSession = new Session();
	private final User user = new User("Player");

	public static Session getCurrentSession() {
		return currentSession;
	}

	public User getUser() {
		return user;
	}
}
