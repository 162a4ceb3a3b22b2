package br.gov.sp.gestao.sic.task;

import br.gov.sp.gestao.sic.model.Protocolo;

import java.util.concurrent.ExecutionException;

public interface SolicitacaoInterfaceTask {
    /**
     * Receives the Protocolo of a finished task. An implementation may throw ExecutionException.
     */
    void onTaskComplete(Protocolo protocolo) throws ExecutionException;
}
