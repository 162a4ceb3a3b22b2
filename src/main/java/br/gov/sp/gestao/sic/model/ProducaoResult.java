/*
 * Serializable result holder that carries a list of Programa, a message, an internet-availability
 * flag and a last-query date between components; it has only plain accessors and no logic.
 */
package br.gov.sp.gestao.sic.model;

import java.io.Serializable;
import java.util.List;

public class ProducaoResult implements Serializable{

	private static final long serialVersionUID = -6788666584307685766L;
	
	private List<Programa> listProgramas;
	private String mensagem;
	/**
	 * Starts as true and stays true unless a caller sets it; the boxed type means it can also be
	 * set to null.
	 */
	private Boolean isInternet = true;
	/**
	 * Kept as a String with no format enforced here.
	 */
	private String dtUltimaConsulta;
	
	public List<Programa> getListProgramas() {
		return listProgramas;
	}
	public void setListProgramas(List<Programa> listProgramas) {
		this.listProgramas = listProgramas;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public Boolean getIsInternet() {
		return isInternet;
	}
	public void setIsInternet(Boolean isInternet) {
		this.isInternet = isInternet;
	}
	public String getDtUltimaConsulta() {
		return dtUltimaConsulta;
	}
	public void setDtUltimaConsulta(String dtUltimaConsulta) {
		this.dtUltimaConsulta = dtUltimaConsulta;
	}
}
