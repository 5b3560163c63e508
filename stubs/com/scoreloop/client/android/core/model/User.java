// Stand-in for the Scoreloop SDK, which is not here: the local user, with a display name and no image.
package com.scoreloop.client.android.core.model;

public class User {
	private final String displayName;

	User(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getImageUrl() {
		return null;
	}
}
