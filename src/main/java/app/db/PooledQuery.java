/*
 * Pools reusable query objects keyed by argument capacity. obtain takes the smallest pooled query
 * whose capacity is at least the needed argument count, or creates one, and release puts it back.
 * In between, the bind methods record each argument's type and value by 1-based index, and bindTo
 * replays them in index order onto another program. Every access to the shared TreeMap is
 * synchronized on the map itself, and trimPool relies on that lock already being held.
 */
package app.db;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sqlite.SqlProgram;
import sqlite.SqlQuery;

public class PooledQuery implements SqlQuery, SqlProgram {

   /**
    * Maps an Integer capacity to one idle query, so putting a second query of the same capacity
    * replaces the first.
    */
   static final TreeMap queryPool = new TreeMap();
   final int capacity;
   // Bind type per index: 1 null, 2 long, 3 double, 4 string, 5 blob.
   private final int[] bindTypes;
   final double[] doubleArgs;
   final long[] longArgs;
   final String[] stringArgs;
   final byte[][] blobArgs;
   private volatile String sql;
   int argCount;


   private PooledQuery(int capacity) {
      this.capacity = capacity;
      // Each array gets one extra slot because bind indices start at 1, so index capacity is valid
      // and slot 0 is never used.
      int max = capacity + 1;
      this.bindTypes = new int[max];
      this.longArgs = new long[max];
      this.doubleArgs = new double[max];
      this.stringArgs = new String[max];
      this.blobArgs = new byte[max][];
   }

   public static PooledQuery obtain(String query, int argCount) {
      TreeMap pool = queryPool;
      synchronized (pool) {
         // ceilingEntry picks the smallest capacity not below argCount. For example, with pooled
         // capacities 2 and 8 and argCount 5, the capacity-8 query is removed from the pool and
         // reinitialised.
         Map.Entry ceilingEntry = pool.ceilingEntry(Integer.valueOf(argCount));
         if(ceilingEntry != null) {
            pool.remove(ceilingEntry.getKey());
            PooledQuery query1 = (PooledQuery)ceilingEntry.getValue();
            query1.init(query, argCount);
            return query1;
         }
      }
      // Created outside the lock, and its capacity equals argCount exactly.
      PooledQuery query2 = new PooledQuery(argCount);
      query2.init(query, argCount);
      return query2;
   }

   // Once the pool holds more than 15 entries, drops the largest ones down to 10.
   private static void trimPool() {
      TreeMap pool = queryPool;
      if(pool.size() > 15) {
         // For example, 17 entries means 7 removals, leaving the 10 smallest capacities.
         int remove = pool.size() - 10;
         Iterator iterator = pool.descendingKeySet().iterator();

         while(remove-- > 0) {
            iterator.next();
            iterator.remove();
         }
      }
   }

   @Override
   public void bindBlob(int index, byte[] value) {
      this.bindTypes[index] = 5;
      this.blobArgs[index] = value;
   }

   @Override
   public void bindDouble(int index, double value) {
      this.bindTypes[index] = 3;
      this.doubleArgs[index] = value;
   }

   @Override
   public void bindLong(int index, long value) {
      this.bindTypes[index] = 2;
      this.longArgs[index] = value;
   }

   @Override
   public void bindNull(int index) {
      this.bindTypes[index] = 1;
   }

   @Override
   public void bindString(int index, String value) {
      this.bindTypes[index] = 4;
      this.stringArgs[index] = value;
   }

   @Override
   public void bindTo(SqlProgram program) {
      // Only slots 1 through argCount are replayed. A slot whose type is still 0 matches no case
      // and binds nothing.
      for(int index = 1; index <= this.argCount; ++index) {
         switch(this.bindTypes[index]) {
         case 1:
            program.bindNull(index);
            break;
         case 2:
            program.bindLong(index, this.longArgs[index]);
            break;
         case 3:
            program.bindDouble(index, this.doubleArgs[index]);
            break;
         case 4:
            program.bindString(index, this.stringArgs[index]);
            break;
         case 5:
            program.bindBlob(index, this.blobArgs[index]);
         }
      }

   }

   @Override
   public void close() {
      // no-op
   }

   @Override
   public String getSql() {
      return this.sql;
   }

   /**
    * Only sql and argCount change here; the bind arrays keep whatever earlier use stored in them.
    */
   void init(String query, int argCount) {
      this.sql = query;
      this.argCount = argCount;
   }

   public void release() {
      TreeMap pool = queryPool;
      synchronized (pool) {
         // Keyed by capacity rather than argCount, so a large query reused for few arguments
         // returns to its original size slot.
         pool.put(Integer.valueOf(this.capacity), this);
         trimPool();
      }
   }
}
