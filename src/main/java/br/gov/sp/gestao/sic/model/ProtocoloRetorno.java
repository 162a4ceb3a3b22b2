/*
 * Serializable record of one request protocol. Six fields carry @Expose and @SerializedName so
 * Gson maps them to fixed JSON keys, while id, numero, status and descricao carry neither. If Gson
 * is built with excludeFieldsWithoutExposeAnnotation, those four are skipped; otherwise Gson
 * matches them by field name.
 */
package br.gov.sp.gestao.sic.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProtocoloRetorno implements Serializable{

	private static final long serialVersionUID = -3564618428801243150L;
	
	/**
	 * These four fields have no Gson annotations.
	 */
	private Long id;
	private String numero;
	private String status;
	private String descricao;
	
	/**
	 * The key string matches the field name, so it keeps the JSON key fixed even if the field is
	 * renamed.
	 */
	@Expose
	@SerializedName("SolicitacaoID")
	private String SolicitacaoID;
	
	@Expose
	@SerializedName("DataSolicitacao")
	private String DataSolicitacao;
	
	@Expose
	@SerializedName("FormaRecebimento")
	private String FormaRecebimento;
	
	@Expose
	@SerializedName("SIC")
	private String SIC;
	
	@Expose
	@SerializedName("SituacaoSolicitacao")
	private String SituacaoSolicitacao;
	
	@Expose
	@SerializedName("SolicitacaoDescricao")
	private String SolicitacaoDescricao;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getDataSolicitacao() {
		return DataSolicitacao;
	}
	public void setDataSolicitacao(String dataSolicitacao) {
		// The field name starts with an uppercase letter and the parameter with a lowercase one;
		// Java is case sensitive, so the field is not shadowed. Giving the parameter the field's
		// exact name would turn this into a self-assignment.
		DataSolicitacao = dataSolicitacao;
	}
	public String getFormaRecebimento() {
		return FormaRecebimento;
	}
	public void setFormaRecebimento(String formaRecebimento) {
		FormaRecebimento = formaRecebimento;
	}
	public String getSIC() {
		return SIC;
	}
	/**
	 * Same case-sensitive assignment: sIC is the parameter and SIC is the field.
	 */
	public void setSIC(String sIC) {
		SIC = sIC;
	}
	public String getSituacaoSolicitacao() {
		return SituacaoSolicitacao;
	}
	public void setSituacaoSolicitacao(String situacaoSolicitacao) {
		SituacaoSolicitacao = situacaoSolicitacao;
	}
	public String getSolicitacaoDescricao() {
		return SolicitacaoDescricao;
	}
	public void setSolicitacaoDescricao(String solicitacaoDescricao) {
		SolicitacaoDescricao = solicitacaoDescricao;
	}
	public String getSolicitacaoID() {
		return SolicitacaoID;
	}
	public void setSolicitacaoID(String solicitacaoID) {
		SolicitacaoID = solicitacaoID;
	}
}
