package com.garrarex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The tutorial. Opened with "isHelp" after log-in or sign-up, its OK returns RESULT_OK so the
 * caller goes on to the home screen.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIntent().getBooleanExtra("isHelp", false))
					setResult(RESULT_OK);
				finish();
			}
		});
	}
}
