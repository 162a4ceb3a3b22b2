/*
 * Start screen with a side drawer: the menu list, filled from the itens_menu string array, swaps
 * the content frame between HomeFragment and SobreSPServicosFragment. Each tap replaces the shown
 * fragment and then closes the drawer.
 */
package br.gov.sp.gestao.sic.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.gov.sp.gestao.sic.R;
import br.gov.sp.gestao.sic.fragments.HomeFragment;
import br.gov.sp.gestao.sic.fragments.SobreSPServicosFragment;

/**
 * Tela inicial do aplicativo. O conteúdo mostra a HomeFragment; o menu lateral troca entre ela e
 * a SobreSPServicosFragment.
 */
public class MainDrawerActivity extends Activity {

    private DrawerLayout drawerLayout;
    private ListView listMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        listMenu = (ListView) findViewById(R.id.listMenu);
        listMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.itens_menu)));
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives home, and every other position gives the about screen, so new
                // menu entries also need a branch here.
                exibirFragment(position == 0 ? new HomeFragment() : new SobreSPServicosFragment());
                // The drawer is closed only after the swap is queued, so the new content is
                // already in place when the drawer slides away.
                drawerLayout.closeDrawer(listMenu);
            }
        });
        // After recreation the fragment manager restores the fragment already shown, so home is
        // added only on the first creation. Adding it again would undo the user's choice.
        if (savedInstanceState == null) {
            exibirFragment(new HomeFragment());
        }
    }

    private void exibirFragment(Fragment fragment) {
        // replace takes out whatever sits in frameConteudo first, so only one content fragment is
        // shown at a time.
        getFragmentManager().beginTransaction().replace(R.id.frameConteudo, fragment).commit();
    }
}
