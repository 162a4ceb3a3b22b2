/*
 * Shows the static about_sic_layout screen with an up button in the action bar; tapping it
 * finishes the activity, and other menu items go to the default handling.
 */
package br.gov.sp.gestao.sic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import br.gov.sp.gestao.sic.R;

public class IconHelpActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_sic_layout);
		
		//display the 'back' button on top bar
        getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true when the home item is handled, telling the framework the event was consumed.
        boolean retorno = true;
        
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();  //if 'back' on top bar is clicked
                break;
            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }
        return retorno;
    }
}
