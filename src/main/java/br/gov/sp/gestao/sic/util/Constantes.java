/*
 * Gathers the app's fixed values in one place: validation limits, SQLite database and table names,
 * update-type keys with their day intervals, keys for each item type, user-facing messages, web
 * service URLs, HTTP status codes, colors and JSON request header names. Every field is static and
 * final, and the private constructor means the class is never instantiated, only read. The one
 * value not fixed in the source is the service base address, read once from the "sic.url" system
 * property when the class initializes; every service URL below is built from it at that moment.
 */
package br.gov.sp.gestao.sic.util;

public class Constantes {

    /**-- VALIDAÇÕES DE COISAS ---*/
    public static final int NUMERO_MAXIMO_PROTOCOLOS = 5; // númerpo máximo de protocolos licaçados
    public static final int QT_DIAS_CARGA_POSTOS = 30;
    public static final int ANDROID_MIN_VERSAO = 14; //compatibilidade

    /**-- BANCO DE DADOS ---*/
    public static final String BD_FIELD_NAME_ID = "id";
    /**
     * Item tables share these two column names, and "descricao" is the same string as
     * TB_PROTOCOLO_FIELD_DESCRICAO, so both names refer to a column of that name.
     */
    public static final String TB_FIELD_NAME_ID_ITEM = "idItem";
    public static final String TB_FIELD_NAME_ID_DESCRICAO = "descricao";

    /**-- "TABLE_NAME_" ---*/
    public static final String DATABASE_NAME = "DB_SIC";
    /**
     * An int paired with DATABASE_NAME; changing it changes the schema version value that any code
     * comparing versions will see.
     */
    public static final int DATABASE_VERSION = 9;
    public static final String TABLE_NAME_ESTADO = "ESTADO";
    public static final String TABLE_NAME_MUNICIPIO = "MUNICIPIO";
    public static final String TABLE_NAME_TIPO_INSTITUICAO = "TIPO_INSTITUICAO";
    public static final String TABLE_NAME_AREA_ATUACAO = "AREA_ATUACAO";
    public static final String TABLE_NAME_FORMA_RECEBIMENTO = "FORMA_RECEBIMENTO";
    public static final String TABLE_NAME_ESCOLARIDADE = "ESCOLARIDADE";
    public static final String TABLE_NAME_PROFISSAO = "PROFISSAO";
    public static final String TABLE_NAME_TIPO_DOCUMENTO = "TIPO_DOCUMENTO";
    public static final String TABLE_NAME_ORGAO = "ORGAO";
    public static final String TABLE_NAME_SOLICITACAO = "SOLICITACAO";
    public static final String TABLE_NAME_PROTOCOLO = "PROTOCOLO";
    public static final String TABLE_NAME_ULTIMA_ATUALIZACAO = "ULTIMA_ATUALIZACAO";
    /**
     * Column names of the PROTOCOLO table, used alongside the shared "id" column.
     */
    public static final String TB_PROTOCOLO_FIELD_NUMERO = "numero";
    public static final String TB_PROTOCOLO_FIELD_DESCRICAO = "descricao";
    public static final String TB_PROTOCOLO_FIELD_STATUS = "status";
    public static final String TB_PROTOCOLO_FIELD_DATA_SOLICITACAO = "data_solicitacao";

    //ATUALIZACOES
    public static final String TIPO_ATUALIZACAO_DIARIA = "TIPO_DIARIA";
    public static final String TIPO_ATUALIZACAO_MENSAL = "TIPO_MENSAL";

    /**
     * Day intervals paired with the two update types above: "mensal" is counted as a flat 30 days,
     * not a calendar month.
     */
    public static final int QTDE_DIAS_ATUALIZACAO_DIARIA = 1;
    public static final int QTDE_DIAS_ATUALIZACAO_MENSAL = 30;

    /**-- "TIPO_" ---*/
    //STRINGS PARA CADA TIPO DE ITEM
    public static final String TIPO_RECEBIMENTO = "TIPO_RECEBIMENTO";
    public static final String TIPO_PESSOA_FISICA = "TIPO_PESSOA_FISICA";
    public static final String TIPO_PESSOA_JURIDICA = "TIPO_PESSOA_JURIDICA";
    public static final String TIPO_ESTADOS = "TIPO_ESTADOS";
    public static final String TIPO_MUNICIPIOS = "TIPO_MUNICIPIOS";
    /**
     * Unlike its siblings this key has no TIPO_ prefix, and its value equals
     * TABLE_NAME_AREA_ATUACAO, just as TIPO_INSTITUICAO equals TABLE_NAME_TIPO_INSTITUICAO, so a
     * string comparison cannot tell these keys from those table names.
     */
    public static final String TIPO_AREA_ATUACAO = "AREA_ATUACAO";
    public static final String TIPO_INSTITUICAO = "TIPO_INSTITUICAO";
    public static final String TIPO_SOLICITACAO = "TIPO_SOLICITACAO";
    public static final String TIPO_PROTOCOLO = "TIPO_PROTOCOLO";
    public static final String TIPO_ESCOLARIDADE = "TIPO_ESCOLARIDADE";
    public static final String TIPO_PROFISSAO = "TIPO_PROFISSAO";
    public static final String TIPO_DOCUMENTO_IDENTIFICACAO = "TIPO_DOCUMENTO_IDENTIFICACAO";
    public static final String TIPO_ORGAO = "TIPO_ORGAO";
    public static final String TIPO_SEXO = "TIPO_SEXO";

    //ERROS E OUTROS
    public static final String MSG_ERRO_SEM_ESTADO_SELECIONADO = "Favor escolher um estado antes de selecionar o município";
    /**
     * Connection message and display labels; the labels differ from CONNECTION_TYPE_WIFI, so they
     * are not interchangeable in comparisons.
     */
    public static final String MSG_CONEXAO_INATIVA = "Habilite uma conexão: 3g/4g/wi-fi";
    public static final String MSG_CONNECTION_TYPE_WIFI = "WI-FI";
    public static final String MSG_CONNECTION_TYPE_BANDA_MOVEL = "3g/4g";

    public static final String MSG_ERRO_SEM_PROTOCOLO_SELECIONADO = "Favor selecionar um protocolo válido";
    public static final String MSG_OK = "OK";
    public static final String MSG_ERRO = "ERRO";

    /**
     * Already percent-encoded (%20 is a space), so it goes into a URL as it is; encoding it again
     * would produce "%2520".
     */
    public static final String FORMA_ENVIO_MEIO_RECEBIMENTO = "Dispositivo%20Movel";
    public static final String CONNECTION_TYPE_WIFI = "WIFI";

    /**-- URL's de SERVIÇOS ---*/
    // A propriedade de sistema sic.url troca o servidor (testes e início apontam para o substituto local)
    public static final String URL_SIC = System.getProperty("sic.url", "http://ws.sic.sp.gov.br");
    /**
     * The concatenation runs once during class initialization, so setting "sic.url" after
     * Constantes has loaded changes none of these URLs.
     */
    public static final String URL_LISTAR_ESTADOS = URL_SIC + "/Service.svc/json/listaEstados";
    public static final String URL_LISTAR_MUNICIPIOS = URL_SIC + "/Service.svc/json/listamunicipios";
    public static final String URL_BUSCA_AREA_ATUACAO = URL_SIC + "/Service.svc/json/listaAreaAtuacao";
    public static final String URL_BUSCA_TIPO_INSTITUICAO = URL_SIC + "/Service.svc/json/listaTipoInstituicao";
    public static final String URL_BUSCA_SOLICITACAO = URL_SIC + "/Service.svc/json/buscaSolicitacao";
    public static final String URL_LISTAR_FORMA_RECEBIMENTOS = URL_SIC + "/Service.svc/json/listaFormaRecebimento";
    public static final String URL_LISTAR_ESCOLARIDADES = URL_SIC + "/Service.svc/json/listaEscolaridades";
    public static final String URL_LISTAR_PROFISSOES = URL_SIC + "/Service.svc/json/listaProfissao";
    public static final String URL_LISTAR_TIPO_DOCUMENTOS = URL_SIC + "/Service.svc/json/listaTipoDoc";
    public static final String URL_LISTAR_ORGAOS = URL_SIC + "/Service.svc/json/listaSICs";
    public static final String URL_ENVIAR_SOLICITACAO = URL_SIC + "/Service.svc/json/enviarSolicitacao";

    /**-- WEB SERVICES ---*/
    public static final int CODIGO_RETORNO_CONSULTA_OK = 200; // ok serviço REST
    public static final int CODIGO_RETORNO_CONSULTA_ERRO = 400; //Serviço REST com error


    /**-- CORES ---*/
    public static final String COR_CINZA = "#D0D0D0";
    public static final String COR_CINZA_CLARO = "#EBEBEB";
    public static final String COR_AZUL = "#C8E0F8";
    public static final String COR_AZUL_CLARO = "#D1E8FF";

    /**-- DEFAULTOS ---*/
    public static final String WS_ACCEPT = "Accept";
    public static final String WS_CONTENT_TYPE = "Content-Type";
    public static final String WS_APPLICATION_JSON = "application/json";

    /**
     * Private, so the constants are only read through the class name.
     */
    private Constantes() {
    }

}
