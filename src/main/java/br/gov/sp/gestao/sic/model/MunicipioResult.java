package br.gov.sp.gestao.sic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Resultado da busca de municípios de um estado: a lista, nunca nula, ou uma mensagem.
 */
public class MunicipioResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty rather than null, so callers can iterate it even when the search fails.
	 */
	private List<Municipio> municipios = new ArrayList<Municipio>();
	private String mensagem;
	private Boolean isInternet = true;

	public List<Municipio> getMunicipios() {
		return municipios;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public void setIsInternet(Boolean isInternet) {
		this.isInternet = isInternet;
	}
}
