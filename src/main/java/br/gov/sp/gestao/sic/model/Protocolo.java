package br.gov.sp.gestao.sic.model;

/**
 * Protocolo recebido ao enviar uma solicitação e guardado no aparelho. mensagem só é preenchida
 * quando o envio falha.
 */
public class Protocolo extends ProtocoloRetorno {

	private static final long serialVersionUID = 1L;

	/**
	 * Only field added here. numero, status, descricao and dataSolicitacao are inherited from
	 * ProtocoloRetorno.
	 */
	private String mensagem;

	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
