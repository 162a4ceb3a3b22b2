/*
 * Defines and maintains the local SQLite schema. SQLiteOpenHelper calls onCreate when DB_SIC does
 * not exist yet and onUpgrade when the stored version is below DATABASE_VERSION. onCreate runs one
 * CREATE statement per table, each built by a private method; onUpgrade drops the tables and then
 * calls onCreate, so every upgrade starts from empty tables. The DAO classes get their connections
 * through this helper and read the columns these statements define.
 */
package br.gov.sp.gestao.sic.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Classe de manipulação do modelo devido a necessidade de
 * criar, atualizar ou remover uma tabela no banco de dados.
 * 
 */
public class DBCore extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DB_SIC";

    /**
     * Changing this number makes SQLiteOpenHelper run onUpgrade on a device holding an older file,
     * which empties every table listed there.
     */
    private static final int DATABASE_VERSION = 9;

    /**
     * No database is opened here; the file is created or upgraded on the first getWritableDatabase
     * or getReadableDatabase call. The null factory selects the default cursor type.
     */
    public DBCore(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Método responsável por criar as tabelas
     * do banco de dados.
     */
    @Override
    public void onCreate(SQLiteDatabase bd) {
        // All statements share one try block. If one throws, the error is logged and thrown again,
        // so SQLiteOpenHelper rolls the whole schema back instead of leaving tables missing.
        try {
            // No table references another, so the order of these statements carries no dependency.
            bd.execSQL(createTableEscolaridade());
            bd.execSQL(createTableEstado());
            bd.execSQL(createTableFormaRecebimento());
            bd.execSQL(createTableOrgao());
            bd.execSQL(createTableProfissao());
            bd.execSQL(createTableTipoDocumento());
            bd.execSQL(createTableUltimaAtualizacao());
            bd.execSQL(createTableProtocolo());
            bd.execSQL(createTableAreaAtuacao());
            bd.execSQL(createTableTipoInstituicao());
        } catch (SQLiteException e) {
            Log.i("CREATE TABLE", e.getMessage());
            throw e;
        }
    }

    /**
     * Eight lookup tables share this shape. id is the local row key, idItem is the item's own
     * number that the DAOs search to choose between insert and update, and descricao is the text
     * shown. idItem has no unique constraint, so one row per idItem holds only because the DAOs
     * count the matching rows before inserting.
     */
    private String createTableEscolaridade() {
        StringBuilder sbCreateTable = new StringBuilder();
        sbCreateTable.append("create table ESCOLARIDADE");
        sbCreateTable.append("(id integer primary key autoincrement, ");
        sbCreateTable.append("idItem integer not null, ");
        sbCreateTable.append("descricao text not null);");
        return sbCreateTable.toString();
    }

    private String createTableEstado() {
        StringBuilder sbCreateTable = new StringBuilder();
        sbCreateTable.append("create table ESTADO");
        sbCreateTable.append("(id integer primary key autoincrement, ");
        sbCreateTable.append("idItem integer not null, ");
        sbCreateTable.append("descricao text not null);");
        return sbCreateTable.toString();
    }

    private String createTableFormaRecebimento() {
        StringBuilder sbCreateTable = new StringBuilder();
        sbCreateTable.append("create table FORMA_RECEBIMENTO");
        sbCreateTable.append("(id integer primary key autoincrement, ");
        sbCreateTable.append("idItem integer not null, ");
        sbCreateTable.append("descricao text not null);");
        return sbCreateTable.toString();
    }

    private String createTableOrgao() {
        StringBuilder sbCreateTable = new StringBuilder();
        sbCreateTable.append("create table ORGAO");
        sbCreateTable.append("(id integer primary key autoincrement, ");
        sbCreateTable.append("idItem integer not null, ");
        sbCreateTable.append("descricao text not null);");
        return sbCreateTable.toString();
    }

    private String createTableProfissao() {
        StringBuilder sbCreateTable = new StringBuilder();
        sbCreateTable.append("create table PROFISSAO");
        sbCreateTable.append("(id integer primary key autoincrement, ");
        sbCreateTable.append("idItem integer not null, ");
        sbCreateTable.append("descricao text not null);");
        return sbCreateTable.toString();
    }

    private String createTableTipoDocumento() {
        StringBuilder sbCreateTable = new StringBuilder();
        sbCreateTable.append("create table TIPO_DOCUMENTO");
        sbCreateTable.append("(id integer primary key autoincrement, ");
        sbCreateTable.append("idItem integer not null, ");
        sbCreateTable.append("descricao text not null);");
        return sbCreateTable.toString();
    }

    /**
     * PROTOCOLO breaks the lookup shape: each row holds a protocol number, a status, a description
     * and a request date. A column declared date gets numeric affinity in SQLite, so a value that
     * does not look like a number is stored as the text the caller wrote.
     */
    private String createTableProtocolo() {
        StringBuilder sbCreateTable = new StringBuilder();
        sbCreateTable.append("create table PROTOCOLO");
        sbCreateTable.append("(id integer primary key autoincrement, ");
        sbCreateTable.append("numero text not null, ");
        sbCreateTable.append("status text not null, ");
        sbCreateTable.append("descricao text not null, ");
        sbCreateTable.append("data_solicitacao date not null);");
        return sbCreateTable.toString();
    }

    private String createTableAreaAtuacao() {
        StringBuilder sbCreateTable = new StringBuilder();
        sbCreateTable.append("create table AREA_ATUACAO");
        sbCreateTable.append("(id integer primary key autoincrement, ");
        sbCreateTable.append("idItem integer not null, ");
        sbCreateTable.append("descricao text not null);");
        return sbCreateTable.toString();
    }
    
    private String createTableTipoInstituicao() {
        StringBuilder sbCreateTable = new StringBuilder();
        sbCreateTable.append("create table TIPO_INSTITUICAO");
        sbCreateTable.append("(id integer primary key autoincrement, ");
        sbCreateTable.append("idItem integer not null, ");
        sbCreateTable.append("descricao text not null);");
        return sbCreateTable.toString();
    }
    
    

    /**
     * Unlike the other builders, this statement uses IF NOT EXISTS, so running it on a database
     * that already has the table does nothing instead of throwing. It also lets tipo and data_hora
     * be null.
     */
    private String createTableUltimaAtualizacao() {
        StringBuffer sbCreateTable = new StringBuffer();
        sbCreateTable.append("CREATE TABLE IF NOT EXISTS ");
        sbCreateTable.append("ULTIMA_ATUALIZACAO ");
        sbCreateTable.append("(id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sbCreateTable.append("tipo TEXT, ");
        sbCreateTable.append("data_hora DATE);");
        return sbCreateTable.toString();

    }

    /**
     * Método responsável por atualizar as tabelas
     * do banco de dados.
     */
    @Override
    public void onUpgrade(SQLiteDatabase bd, int arg1, int arg2) {
        // The drops run in order inside one try block. A table that an older version never created
        // is skipped; any other failure is thrown again, so SQLiteOpenHelper rolls the upgrade
        // back and keeps the old version.
        try {
            // arg1 and arg2 are not read, so an upgrade from any older version goes through the
            // same full drop and rebuild. SOLICITACAO is dropped as well, even though onCreate
            // does not create it, which removes it from files that still hold it.
            bd.execSQL("DROP TABLE IF EXISTS SOLICITACAO;");
            bd.execSQL("DROP TABLE IF EXISTS PROTOCOLO;");
            bd.execSQL("DROP TABLE IF EXISTS ESCOLARIDADE;");
            bd.execSQL("DROP TABLE IF EXISTS ESTADO;");
            bd.execSQL("DROP TABLE IF EXISTS FORMA_RECEBIMENTO;");
            bd.execSQL("DROP TABLE IF EXISTS ORGAO;");
            bd.execSQL("DROP TABLE IF EXISTS PROFISSAO;");
            bd.execSQL("DROP TABLE IF EXISTS TIPO_DOCUMENTO;");
            bd.execSQL("DROP TABLE IF EXISTS AREA_ATUACAO;");
            bd.execSQL("DROP TABLE IF EXISTS TIPO_INSTITUICAO;");
            bd.execSQL("DROP TABLE IF EXISTS ULTIMA_ATUALIZACAO;");
        } catch (SQLiteException e) {
            Log.i("EXCEPTION ON_UPGRADE SQLITE: ", "" + e);
            throw e;
        }

        // Recreates the schema after the drops.
        onCreate(bd);
    }

}
