/*
 * Lends one cached statement to a single caller at a time and gives any concurrent caller a fresh
 * one. acquire flips inUse from false to true. The caller that wins gets the lazily created cached
 * statement, while others get a new statement built from createQuery. release clears inUse only
 * when handed the cached statement, so callers must release exactly what acquire returned.
 */
package app.db;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.SqlStatement;

public abstract class SharedStatementHolder {

   private final RoomDatabase database;
   private final AtomicBoolean inUse = new AtomicBoolean(false);
   private volatile SqlStatement statement;

   public SharedStatementHolder(RoomDatabase database) {
      this.database = database;
   }

   private SqlStatement createStatement() {
      return this.database.d(this.createQuery());
   }

   private SqlStatement getStatement(boolean canUseCached) {
      // The null check and assignment are not atomic, but only the caller that won the inUse
      // compare-and-set reaches the cached branch.
      return canUseCached ? (this.statement == null ? this.statement = this.createStatement() : this.statement) : this.createStatement();
   }

   protected abstract String createQuery();

   public SqlStatement acquire() {
      this.assertNotMainThread();
      return this.getStatement(this.inUse.compareAndSet(false, true));
   }

   protected void assertNotMainThread() {
      this.database.a();
   }

   public void release(SqlStatement acquired) {
      if(acquired == this.statement) {
         this.inUse.set(false);
      }
   }
}
