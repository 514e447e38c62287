package com.example.houseactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Launcher. State_data keeps every value in this activity's preferences, and app_toEnd finishes it.
 */
public class Main extends ActionBarActivity {
	public static Activity activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before MainActivity starts, because State_data stores its values through this
		// activity.
		activity = this;
		startActivity(new Intent(this, MainActivity.class));
	}
}
