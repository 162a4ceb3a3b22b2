/*
 * Serializable node of a program tree filled from JSON by Gson: annotated fields take the keys
 * named in @SerializedName, and children nest recursively in the "Programa" list. programaPaiId
 * holds the parent's id. total, subTotal, dtConsulta and cor carry no annotation, so Gson matches
 * them by their Java field names.
 */
package br.gov.sp.gestao.sic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Programa implements Serializable{

	private static final long serialVersionUID = 2062577883092021482L;
	
	/**
	 * The string fixes the JSON key, so renaming the Java field is harmless, but changing the
	 * string breaks parsing of that value.
	 */
	@SerializedName("ProgramaId")		
	private Long programaId;
	@SerializedName("ProgramaPaiId")
	private Long programaPaiId;
	@SerializedName("NmPrograma")
	private String nmPrograma;
	/**
	 * Recursive child list; it stays null when the JSON has no "Programa" key.
	 */
	@SerializedName("Programa")
	private List<Programa> programa;
	@SerializedName("UH")
	private Long uh;
	/**
	 * Both amounts are kept as Strings exactly as received and are not parsed here.
	 */
	@SerializedName("VlInvestimentoTotal")
	private String vlInvestimentoTotal;
	@SerializedName("VlRecursoEstado")
	private String vlRecursoEstado;
	
	/**
	 * The field initializer gives false whenever the object is built through its no-arg
	 * constructor and nothing overwrites it.
	 */
	private Boolean total = false;
	
	private Boolean subTotal = false;
	
	private String dtConsulta;
	
	/**
	 * Free-form String with no validation.
	 */
	private String cor;
	
	public Long getProgramaId() {
		return programaId;
	}
	public void setProgramaId(Long programaId) {
		this.programaId = programaId;
	}
	public Long getProgramaPaiId() {
		return programaPaiId;
	}
	public void setProgramaPaiId(Long programaPaiId) {
		this.programaPaiId = programaPaiId;
	}
	public String getNmPrograma() {
		return nmPrograma;
	}
	public void setNmPrograma(String nmPrograma) {
		this.nmPrograma = nmPrograma;
	}
	public List<Programa> getPrograma() {
		return programa;
	}
	public void setPrograma(List<Programa> programa) {
		this.programa = programa;
	}
	public Long getUh() {
		return uh;
	}
	public void setUh(Long uh) {
		this.uh = uh;
	}
	public String getVlInvestimentoTotal() {
		return vlInvestimentoTotal;
	}
	public void setVlInvestimentoTotal(String vlInvestimentoTotal) {
		this.vlInvestimentoTotal = vlInvestimentoTotal;
	}
	public String getVlRecursoEstado() {
		return vlRecursoEstado;
	}
	public void setVlRecursoEstado(String vlRecursoEstado) {
		this.vlRecursoEstado = vlRecursoEstado;
	}
	public Boolean getTotal() {
		return total;
	}
	public void setTotal(Boolean total) {
		this.total = total;
	}
	public Boolean getSubTotal() {
		return subTotal;
	}
	public void setSubTotal(Boolean subTotal) {
		this.subTotal = subTotal;
	}
	public String getDtConsulta() {
		return dtConsulta;
	}
	public void setDtConsulta(String dtConsulta) {
		this.dtConsulta = dtConsulta;
	}
	public String getCor() {
		return cor;
	}
	public void setCor(String cor) {
		this.cor = cor;
	}
}
