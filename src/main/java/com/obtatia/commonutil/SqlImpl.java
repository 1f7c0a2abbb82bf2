/*
 * Thin layer over the application's FinalDb from BaseSql that saves, deletes and queries entity
 * objects by class, by id or by a where clause.
 */
package com.obtatia.commonutil;

import com.easemob.chatuidemo.DemoApplication;
import com.obtatia.base.BaseSql;

import java.util.List;

public  class SqlImpl extends BaseSql{

    public SqlImpl(DemoApplication app) {
        super(app);
    }

    public void insert(Object data) {
        db.save(data);
    }
    
    /**
     * First deletes every clas row whose userid column equals userid, then saves data, so a second
     * call for the same user replaces the earlier row when data is that user's clas row. quote
     * turns a'b into 'a''b'.
     */
    public void reseve(Object data, Class<?> clas, String userid) {
        deleteByWhere(clas, "userid=" + quote(userid));
        db.save(data);
    }

    public void delete(Object data) {
        db.delete(data);
    }

    /** 删除一个表 */
    public void deleteALL(Class<?> cls) {
        db.deleteAll(cls);
    }

    public void deleteById(Class<?> cls, Object id) {
        db.deleteById(cls, id);
    }

    /**
     * strWhere is placed into the SQL as written, so any value inside it needs quoting the way
     * reseve does with quote.
     */
    public void deleteByWhere(Class<?> cls, String strWhere) {
        db.deleteByWhere(cls, strWhere);
    }

    public List<?> findAll(Class<?> cls) {
        return db.findAll(cls);
    }

    public List<?> find(Class<?> cls, String strWhere) {
        return db.findAllByWhere(cls, strWhere);
    }
    
    public <T> T findById(Class<T> cls, Object id) {
        return db.findById(id, cls);
    }

    private static String quote(String value) {
        if (value == null) {
            // A null id becomes the SQL word NULL; userid=NULL matches no rows, so nothing is
            // deleted.
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }
}
