/*
 * State list item; ItemLista holds all its data and the toString.
 */
package br.gov.sp.gestao.sic.model;

public class Estado extends ItemLista {

	private static final long serialVersionUID = 1L;
}
