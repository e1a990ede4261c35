/*
 * Carries out the AlarmDao contract on a RoomDatabase with prepared SQLite statements. Each write
 * binds the alarm's fields by position and runs inside a transaction. The transaction is marked
 * successful only when no exception escapes, so a failing write rolls back. Each read binds its
 * arguments into a pooled RoomSQLiteQuery, runs it through DBUtil.query and turns every cursor row
 * into an Alarm with one shared converter. The LiveData read reruns that same query whenever
 * Room's invalidation tracker reports a change to alarm_table.
 */
package com.zalveto.kidsalarmclock.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * AlarmDao in the form Room's annotation processor gives it. The processor is not run, since it
 * would also write a second AlarmDatabase_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDao_Impl implements AlarmDao {
  private final RoomDatabase __db;

  // Compiled once and reused for every insert; the OR REPLACE makes an insert with an existing
  // alarmId overwrite that row.
  private final EntityInsertionAdapter<Alarm> __insertionAdapterOfAlarm;

  private final EntityDeletionOrUpdateAdapter<Alarm> __deletionAdapterOfAlarm;

  // One compiled UPDATE shared across calls; acquire hands it out and release takes it back.
  private final SharedSQLiteStatement __preparedStmtOfSetActive;

  public AlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarm = new EntityInsertionAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order fixes the bind indexes below, from 1 for alarmId to 9 for created.
        return "INSERT OR REPLACE INTO `alarm_table` (`alarmId`,`hour`,`minute`,`active`,`repeats`,`label`,`music`,`picture`,`created`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        stmt.bindLong(1, value.getAlarmId());
        stmt.bindLong(2, value.getHour());
        stmt.bindLong(3, value.getMinute());
        final int _tmp;
        // SQLite has no boolean type, so active is stored as 1 or 0 and read back as != 0 by the
        // converter.
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        bindStringOrNull(stmt, 5, value.getRepeats());
        bindStringOrNull(stmt, 6, value.getLabel());
        bindStringOrNull(stmt, 7, value.getMusic());
        bindStringOrNull(stmt, 8, value.getPicture());
        stmt.bindLong(9, value.getCreated());
      }
    };
    this.__deletionAdapterOfAlarm = new EntityDeletionOrUpdateAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is bound, so the other fields of the passed alarm do not matter,
        // and an id with no row deletes nothing.
        return "DELETE FROM `alarm_table` WHERE `alarmId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        stmt.bindLong(1, value.getAlarmId());
      }
    };
    this.__preparedStmtOfSetActive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE alarm_table SET active = ? WHERE alarmId = ?";
        return _query;
      }
    };
  }

  // bindString does not take null, so a null string is bound as SQL NULL and comes back as null
  // from getString.
  private static void bindStringOrNull(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final Alarm alarm) {
    // Throws if this thread is inside a suspending Room transaction, where blocking calls like
    // this one are not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls the insert back.
      __insertionAdapterOfAlarm.insert(alarm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Alarm alarm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAlarm.handle(alarm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setActive(final int alarmId, final boolean active) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; the finally block must give it back even when the
    // update fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetActive.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = active ? 1 : 0;
    // Index 1 is the active placeholder and index 2 the id, in the order they appear in the SQL.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, alarmId);
    __db.beginTransaction();
    try {
      // If no row has that id, nothing changes and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetActive.release(_stmt);
    }
  }

  @Override
  public Alarm getAlarm(final int alarmId) {
    final String _sql = "SELECT * FROM alarm_table WHERE alarmId = ?";
    // A pooled query object sized for one argument, returned to the pool by release in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, alarmId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<Alarm> _result = __entityCursorConverter_comZalvetoKidsalarmclockDataAlarm(_cursor);
      // alarmId is the primary key, so at most one row matches; no match gives null.
      return _result.isEmpty() ? null : _result.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Alarm> getAlarms() {
    final String _sql = "SELECT * FROM alarm_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      return __entityCursorConverter_comZalvetoKidsalarmclockDataAlarm(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Alarm>> getAlarmsLiveData() {
    final String _sql = "SELECT * FROM alarm_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While it has observers, the LiveData reruns call whenever alarm_table changes; false means
    // the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"alarm_table"}, false, new Callable<List<Alarm>>() {
      @Override
      public List<Alarm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          return __entityCursorConverter_comZalvetoKidsalarmclockDataAlarm(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private List<Alarm> __entityCursorConverter_comZalvetoKidsalarmclockDataAlarm(Cursor _cursor) {
    // Columns are looked up by name, so the order from SELECT * does not matter, and a missing
    // column throws.
    final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
    final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
    final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
    final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
    final int _cursorIndexOfRepeats = CursorUtil.getColumnIndexOrThrow(_cursor, "repeats");
    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
    final int _cursorIndexOfMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "music");
    final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
    // The list is sized to the row count up front.
    final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Alarm _item;
      // Arguments follow the constructor's order, not the column order: label comes fourth and
      // created fifth.
      _item = new Alarm(_cursor.getInt(_cursorIndexOfAlarmId), _cursor.getInt(_cursorIndexOfHour),
          _cursor.getInt(_cursorIndexOfMinute), _cursor.getString(_cursorIndexOfLabel),
          _cursor.getLong(_cursorIndexOfCreated), _cursor.getInt(_cursorIndexOfActive) != 0,
          _cursor.getString(_cursorIndexOfRepeats), _cursor.getString(_cursorIndexOfMusic),
          _cursor.getString(_cursorIndexOfPicture));
      _result.add(_item);
    }
    return _result;
  }
}
