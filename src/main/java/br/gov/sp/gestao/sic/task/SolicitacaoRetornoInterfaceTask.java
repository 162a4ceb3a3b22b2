package br.gov.sp.gestao.sic.task;

import br.gov.sp.gestao.sic.model.ProtocoloRetorno;

import java.util.concurrent.ExecutionException;

public interface SolicitacaoRetornoInterfaceTask {
    /**
     * Receives the ProtocoloRetorno of a finished task. An implementation may throw
     * ExecutionException.
     */
    void onTaskComplete(ProtocoloRetorno protocoloRetorno) throws ExecutionException;
}
