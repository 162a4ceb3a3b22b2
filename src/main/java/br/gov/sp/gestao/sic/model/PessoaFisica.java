/*
 * Natural-person applicant: it adds name, identity document, birth and profile fields to the
 * Pessoa contact data, again as plain get/set pairs with no checks.
 */
package br.gov.sp.gestao.sic.model;

/**
 * Solicitante pessoa física, montado no passo 1 da solicitação.
 */
public class PessoaFisica extends Pessoa {

	private static final long serialVersionUID = 1L;

	private String nome;
	/**
	 * This is the only field with a non-null default, so reading it before any set gives empty
	 * text instead of null.
	 */
	private String nomeSocial = "";
	/**
	 * The value is kept as given. ValidaCPF.isCPF accepts only the bare 11 digits, so a value
	 * typed through a mask must have its separators stripped before that check.
	 */
	private String cpf;
	/**
	 * The document type is kept twice: here as a list item and below as text. Nothing in this
	 * class keeps the two in agreement.
	 */
	private TipoDocumento tipoDocumento;
	private String numeroDocumentoIdentificacao;
	private String orgaoExpedicaoRG;
	private String tipoDocumentoIdentificacao;
	private String sexo;
	/**
	 * The date is stored as text, not as a Date, so its format is whatever the caller sets. The
	 * class never parses or checks it.
	 */
	private String dataNascimento;
	private Escolaridade escolaridade;
	private Profissao profissao;

	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getNomeSocial() {
		return nomeSocial;
	}
	public void setNomeSocial(String nomeSocial) {
		this.nomeSocial = nomeSocial;
	}
	public String getCpf() {
		return cpf;
	}
	public void setCpf(String cpf) {
		this.cpf = cpf;
	}
	public TipoDocumento getTipoDocumento() {
		return tipoDocumento;
	}
	public void setTipoDocumento(TipoDocumento tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}
	public String getNumeroDocumentoIdentificacao() {
		return numeroDocumentoIdentificacao;
	}
	public void setNumeroDocumentoIdentificacao(String numeroDocumentoIdentificacao) {
		this.numeroDocumentoIdentificacao = numeroDocumentoIdentificacao;
	}
	public String getOrgaoExpedicaoRG() {
		return orgaoExpedicaoRG;
	}
	public void setOrgaoExpedicaoRG(String orgaoExpedicaoRG) {
		this.orgaoExpedicaoRG = orgaoExpedicaoRG;
	}
	public String getTipoDocumentoIdentificacao() {
		return tipoDocumentoIdentificacao;
	}
	public void setTipoDocumentoIdentificacao(String tipoDocumentoIdentificacao) {
		this.tipoDocumentoIdentificacao = tipoDocumentoIdentificacao;
	}
	public String getSexo() {
		return sexo;
	}
	public void setSexo(String sexo) {
		this.sexo = sexo;
	}
	public String getDataNascimento() {
		return dataNascimento;
	}
	public void setDataNascimento(String dataNascimento) {
		this.dataNascimento = dataNascimento;
	}
	public Escolaridade getEscolaridade() {
		return escolaridade;
	}
	public void setEscolaridade(Escolaridade escolaridade) {
		this.escolaridade = escolaridade;
	}
	public Profissao getProfissao() {
		return profissao;
	}
	public void setProfissao(Profissao profissao) {
		this.profissao = profissao;
	}
}
