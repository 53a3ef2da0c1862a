/*
 * Shows a screen with a refresh image. Each tap checks connectivity and closes the screen only
 * when a network is available; otherwise the screen stays open.
 */
package com.garrarex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import entity.Connectivity;

public class NoInternetConnection extends Activity implements View.OnClickListener {
	ImageView refresh;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nointernet_connection);
		refresh = (ImageView) findViewById(R.id.ivRefreshNointernet);

		refresh.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		Connectivity con = new Connectivity(NoInternetConnection.this);
		// The check is made anew on every tap, and nothing happens while still offline.
		if (con.isNetworkAvailable()) {
			
			NoInternetConnection.this.finish();
		}
	}

}
