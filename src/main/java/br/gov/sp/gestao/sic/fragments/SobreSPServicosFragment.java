/*
 * Shows an about screen by joining two string resources into one HTML string and loading it into a
 * WebView with a transparent background.
 */
package br.gov.sp.gestao.sic.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.gov.sp.gestao.sic.R;

public class SobreSPServicosFragment extends Fragment {
	
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sobre_spservicos, container, false);
		this.webView = view.findViewById(R.id.wvSobreSPSevicos);
		// The MIME type carries the charset, so accented text in the resources is decoded as
		// UTF-8.
		this.webView.loadData(getStrTexto(), "text/html; charset=UTF-8", null);
		this.webView.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	private String getStrTexto(){
		StringBuilder sbHtml =  new StringBuilder();
		// In HTML the "\n\n" collapses to a single space, so any visible gap between the two
		// messages must come from markup inside the resources.
		sbHtml.append(getString(R.string.sobre_spservicos_msg_1)).append("\n\n");
		sbHtml.append(getString(R.string.sobre_spservicos_msg_2));
		return sbHtml.toString();
	}
}
