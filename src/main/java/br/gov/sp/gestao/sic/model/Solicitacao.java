/*
 * Serializable aggregate of one information request: the requester as PessoaFisica and
 * PessoaJuridica, the target Orgao, the delivery FormaRecebimento and the question text. There is
 * no validation and every field starts null. Java serialization of an instance succeeds only if
 * each non-null referenced object is itself Serializable.
 */
package br.gov.sp.gestao.sic.model;

import java.io.Serializable;

public class Solicitacao implements Serializable{

	private static final long serialVersionUID = -8658315044955338784L;
	
	private PessoaFisica pessoaFisica;
	private PessoaJuridica pessoaJuridica;
	private Orgao orgao;
	private FormaRecebimento formaRecebimento;
	/**
	 * The question is a plain String with no length or emptiness check here.
	 */
	private String pergunta;
	
	public PessoaFisica getPessoaFisica() {
		return pessoaFisica;
	}
	public void setPessoaFisica(PessoaFisica pessoaFisica) {
		this.pessoaFisica = pessoaFisica;
	}
	public PessoaJuridica getPessoaJuridica() {
		return pessoaJuridica;
	}
	public void setPessoaJuridica(PessoaJuridica pessoaJuridica) {
		this.pessoaJuridica = pessoaJuridica;
	}
	public Orgao getOrgao() {
		return orgao;
	}
	public void setOrgao(Orgao orgao) {
		this.orgao = orgao;
	}
	public FormaRecebimento getFormaRecebimento() {
		return formaRecebimento;
	}
	public void setFormaRecebimento(FormaRecebimento formaRecebimento) {
		this.formaRecebimento = formaRecebimento;
	}
	public String getPergunta() {
		return pergunta;
	}
	public void setPergunta(String pergunta) {
		this.pergunta = pergunta;
	}

}
