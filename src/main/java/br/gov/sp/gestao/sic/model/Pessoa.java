/*
 * Contact data shared by PessoaFisica and PessoaJuridica, kept as get/set pairs with no checks,
 * and every field starts null. estado and cidade hold whole list items, so their idItem and
 * descricao travel with the person. Since the class is Serializable, those item types must stay
 * serializable as well.
 */
package br.gov.sp.gestao.sic.model;

import java.io.Serializable;

/**
 * Dados de contato comuns ao solicitante pessoa física e pessoa jurídica.
 */
public abstract class Pessoa implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email;
	private String endereco;
	private String pais;
	/**
	 * Nothing here keeps cidade in step with estado, so code that changes the state must also
	 * reset or replace the city.
	 */
	private Estado estado;
	private Municipio cidade;
	private String cep;
	private String telefone;

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getPais() {
		return pais;
	}
	public void setPais(String pais) {
		this.pais = pais;
	}
	public Estado getEstado() {
		return estado;
	}
	public void setEstado(Estado estado) {
		this.estado = estado;
	}
	public Municipio getCidade() {
		return cidade;
	}
	public void setCidade(Municipio cidade) {
		this.cidade = cidade;
	}
	public String getCep() {
		return cep;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
}
