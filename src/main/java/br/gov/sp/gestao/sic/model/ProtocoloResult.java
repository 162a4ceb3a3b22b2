/*
 * Serializable result holder for protocol lookups: it can hold a list of ProtocoloRetorno, a
 * single ProtocoloRetorno, a message and an internet-availability flag, all through plain
 * accessors.
 */
package br.gov.sp.gestao.sic.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProtocoloResult implements Serializable{

	private static final long serialVersionUID = -6788666584307685766L;
	
	/**
	 * The accessors use the concrete ArrayList type, so callers must supply an ArrayList, not just
	 * any List.
	 */
	private ArrayList<ProtocoloRetorno> listProtoclolos;
	private ProtocoloRetorno protocolo;
	private String mensagem;
	/**
	 * Starts as true and stays true unless a caller changes it.
	 */
	private Boolean isInternet = true;
	
	public ArrayList<ProtocoloRetorno> getListProtoclolos() {
		return listProtoclolos;
	}
	public void setListProtoclolos(ArrayList<ProtocoloRetorno> listProtoclolos) {
		this.listProtoclolos = listProtoclolos;
	}
	public ProtocoloRetorno getProtocolo() {
		return protocolo;
	}
	public void setProtocolo(ProtocoloRetorno protocolo) {
		this.protocolo = protocolo;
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
	
}
