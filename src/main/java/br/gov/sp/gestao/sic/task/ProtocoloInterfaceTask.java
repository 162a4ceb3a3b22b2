package br.gov.sp.gestao.sic.task;

import br.gov.sp.gestao.sic.model.ProtocoloResult;

import java.util.concurrent.ExecutionException;

public interface ProtocoloInterfaceTask {
    /**
     * Receives the ProtocoloResult of a finished task. An implementation may throw
     * ExecutionException.
     */
    void onTaskComplete(ProtocoloResult protocoloResult) throws ExecutionException;
}
