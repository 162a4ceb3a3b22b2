package br.gov.sp.gestao.sic.task;

import br.gov.sp.gestao.sic.model.MunicipioResult;

import java.util.concurrent.ExecutionException;

public interface MunicipioInterfaceTask {
    /**
     * Receives the MunicipioResult of a finished task. An implementation may throw
     * ExecutionException.
     */
    void onTaskComplete(MunicipioResult municipioResult) throws ExecutionException;
}
