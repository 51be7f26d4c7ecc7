// Replaces LitePal's Connector (org.litepal, not served): own code written from the app's calls, on
// android.database.sqlite.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's object database, "litepal.db", in the running application. DataSupport makes each class's table
 * the first time it stores or reads that class.
 */
public class Connector {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    public static synchronized SQLiteDatabase getDatabase() {
        Context app = application();
        if (helper == null || helperContext != app) {
            helperContext = app;
            // The name and version are fixed here, unlike LitePal, which reads both from
            // litepal.xml.
            helper = new SQLiteOpenHelper(app, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** The calls name no Context, so the database opens in the process's Application. */
    private static Context application() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to open the database in", e);
        }
        throw new IllegalStateException("No application to open the database in");
    }
}
