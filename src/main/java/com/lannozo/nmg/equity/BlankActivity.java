/*
 * Activity that only runs the default creation and sets no layout.
 */
package com.lannozo.nmg.equity;

import android.app.Activity;
import android.os.Bundle;

public class BlankActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
