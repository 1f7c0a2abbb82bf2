/*
 * Gives subclasses the application's FinalDb, asking the application to set it up first whenever
 * getDb returns null.
 */
package com.obtatia.base;

import com.easemob.chatuidemo.DemoApplication;

import net.tsz.afinal.FinalDb;

public abstract class BaseSql {

    protected DemoApplication app;
    protected FinalDb db;

    public BaseSql(DemoApplication app) {
        if (app.getDb() == null) {
            app.dbInit();
        }
        this.db = app.getDb();
        this.app = app;
    }

}
