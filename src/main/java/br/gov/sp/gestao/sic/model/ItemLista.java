package br.gov.sp.gestao.sic.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Item de uma lista de referência do SIC (estado, município, órgão...). idItem e descricao vêm do
 * web service; id é a chave local do SQLite.
 */
public abstract class ItemLista implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	@Expose
	@SerializedName("ID")
	private Long idItem;

	/**
	 * Maps "Descricao", which is also the text toString gives to the selection lists.
	 */
	@Expose
	@SerializedName("Descricao")
	private String descricao;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getIdItem() {
		return idItem;
	}
	public void setIdItem(Long idItem) {
		this.idItem = idItem;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Texto mostrado pelos adaptadores das listas de seleção.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}
