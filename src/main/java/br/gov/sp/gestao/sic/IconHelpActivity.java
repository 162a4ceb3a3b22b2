/*
 * Static help screen that shows the about_sic_layout layout with an Up arrow.
 */
package br.gov.sp.gestao.sic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

public class IconHelpActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_sic_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);

	}
	
	/**
	 * The Up arrow finishes the activity; other menu items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
        }
	}
}
