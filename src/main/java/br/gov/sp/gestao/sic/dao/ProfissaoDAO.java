/*
 * Mirrors ORGAO handling for the PROFISSAO table, mapping its rows to Profissao objects through a
 * writable database opened by DBCore in the constructor. salvar checks getCountByIdItem and then
 * inserts a new row or rewrites descricao on rows with that idItem. getListProfissoes reads every
 * row through getProfissao, which depends on the COLS positions. closeDB ends the use of the
 * shared handle.
 */
package br.gov.sp.gestao.sic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.gestao.sic.bd.DBCore;
import br.gov.sp.gestao.sic.model.Profissao;

import java.util.ArrayList;
import java.util.List;

public class ProfissaoDAO {

    private SQLiteDatabase db;

    /**
     * Positions must stay aligned with getProfissao: 0 id, 1 idItem, 2 descricao.
     */
    private static final String[] COLS = {
            "id",
            "idItem",
            "descricao"
    };

    public ProfissaoDAO(Context ctx) {
        DBCore helper = new DBCore(ctx);
        this.db = helper.getWritableDatabase();
    }

    /**
     * A null idItem yields a count of 0 and goes to insert, so toString in the update branch only
     * runs on a present value. The id column is left for the database to assign.
     */
    public void salvar( Profissao p ) {

        ContentValues values = new ContentValues();
        values.put("idItem", p.getIdItem() );
        values.put("descricao", p.getDescricao() );

        if( getCountByIdItem( p.getIdItem() ) == 0 ) {

            db.insert("PROFISSAO", null,values);

        } else {

            db.update( "PROFISSAO", values, "idItem = ?", new String[]{p.getIdItem().toString()} );
        }
    }

    public List<Profissao> getListProfissoes(){

        List<Profissao> listProfissoes = new ArrayList<>();
        // Unfiltered and unordered, so the list holds all rows in the order the database returns
        // them.
        Cursor cursor = db.query("PROFISSAO",COLS,null,null,null,null,null);

        if ( cursor.getCount() > 0 ) {

            while ( cursor.moveToNext() ) {

                Profissao p = this.getProfissao(cursor);
                listProfissoes.add(p);
            }
        }

        cursor.close();
        return listProfissoes;
    }

    /**
     * Any count above 0 makes salvar update. For example, two rows with idItem 4 give 2, and both
     * rows are rewritten.
     */
    public int getCountByIdItem( Long idItem ){

        // Quoting turns a null idItem into the text null, which matches no row.
        String sql = "SELECT "+ COLS[1] +" FROM PROFISSAO WHERE "+ COLS[1] +" = '"+ idItem + "'";
        Cursor c = db.rawQuery(sql, null);
        int size = c.getCount();
        c.close();

        return size;
    }

    private Profissao getProfissao( Cursor cursor ){

        Profissao profissao = new Profissao();

        profissao.setId(cursor.getLong(0));
        profissao.setIdItem(cursor.getLong(1));
        profissao.setDescricao(cursor.getString(2));

        return profissao;
    }

    /**
     * The isOpen check makes a repeated call do nothing.
     */
    public void closeDB() {

        if( this.db.isOpen() ) {
            db.close();
        }
    }
}
