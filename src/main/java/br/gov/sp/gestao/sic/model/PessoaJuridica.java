/*
 * Legal-entity applicant: it adds company, tax, representative and category fields to the Pessoa
 * contact data, as plain get/set pairs with no checks.
 */
package br.gov.sp.gestao.sic.model;

/**
 * Solicitante pessoa jurídica, montado no passo 1 da solicitação.
 */
public class PessoaJuridica extends Pessoa {

	private static final long serialVersionUID = 1L;

	private String razaoSocial;
	/**
	 * The value is kept as given. ValidaCNPJ.isCNPJ accepts only the bare 14 digits, so a masked
	 * value must lose its punctuation before that check.
	 */
	private String cnpj;
	private String inscricaoEstadual;
	private String nomeRepresentante;
	private String cargoRepresentante;
	/**
	 * Both category fields hold whole list items from the reference tables, so their service
	 * idItem goes along with the object.
	 */
	private TipoInstituicao tipoInstituicao;
	private AreaAtuacao areaAtuacao;

	public String getRazaoSocial() {
		return razaoSocial;
	}
	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}
	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}
	public String getNomeRepresentante() {
		return nomeRepresentante;
	}
	public void setNomeRepresentante(String nomeRepresentante) {
		this.nomeRepresentante = nomeRepresentante;
	}
	public String getCargoRepresentante() {
		return cargoRepresentante;
	}
	public void setCargoRepresentante(String cargoRepresentante) {
		this.cargoRepresentante = cargoRepresentante;
	}
	public TipoInstituicao getTipoInstituicao() {
		return tipoInstituicao;
	}
	public void setTipoInstituicao(TipoInstituicao tipoInstituicao) {
		this.tipoInstituicao = tipoInstituicao;
	}
	public AreaAtuacao getAreaAtuacao() {
		return areaAtuacao;
	}
	public void setAreaAtuacao(AreaAtuacao areaAtuacao) {
		this.areaAtuacao = areaAtuacao;
	}
}
