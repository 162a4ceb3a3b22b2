package br.gov.sp.gestao.sic.model;

/**
 * Parâmetro da BuscaMunicipiosTask, que recebe o estado pelo construtor.
 */
public class MunicipioRetorno {
}
