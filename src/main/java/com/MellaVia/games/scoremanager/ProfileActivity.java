/*
 * Screen that shows the display name of the current Scoreloop session's user in the profile
 * layout.
 */
package com.MellaVia.games.scoremanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.scoreloop.client.android.core.model.Session;

import org.cocos2dx.lib.R;

public class ProfileActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);

		TextView txtProfileName = (TextView) findViewById(R.id.txtProfileName);
		// The user is read from the session each time the activity is created.
		txtProfileName.setText(Session.getCurrentSession().getUser().getDisplayName());
	}
}
