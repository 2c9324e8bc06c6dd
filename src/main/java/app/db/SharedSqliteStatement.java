/*
 * Runs inserts through a statement shared via SharedStatementHolder. insert acquires a statement,
 * lets the subclass bind the value, executes the insert, and releases the statement in finally so
 * the shared one is freed even when binding or execution throws.
 */
package app.db;

import androidx.room.RoomDatabase;

import sqlite.SqlStatement;

public abstract class SharedSqliteStatement extends SharedStatementHolder {

   public SharedSqliteStatement(RoomDatabase database) {
      super(database);
   }

   protected abstract void bind(SqlStatement statement, Object value);

   public final void insert(Object value) {
      SqlStatement statement = acquire();

      try {
         bind(statement, value);
         statement.executeInsert();
      } finally {
         release(statement);
      }
   }
}
