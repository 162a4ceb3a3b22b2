package br.gov.sp.gestao.sic.model;

/**
 * Data e hora da última carga de um tipo de atualização (TIPO_MENSAL ou TIPO_DIARIA).
 */
public class UltimaAtualizacao {

	private Long id;
	private String tipo;
	/**
	 * Text in yyyy-MM-dd HH:mm:ss, the format SicHelper.getDataHoraAtualDB writes and parses.
	 */
	private String dataHora;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getDataHora() {
		return dataHora;
	}
	public void setDataHora(String dataHora) {
		this.dataHora = dataHora;
	}
}
