// Stand-in for LitePal (org.litepal.LitePal), the SQLite ORM the app keeps its history in.
// Written from the app's calls only; the work is done by EntityStore on android.database.sqlite.
package org.litepal;

import android.content.Context;

/** Entry point: {@link #initialize} once, then query with {@link #where} / {@link #order}. */
public final class LitePal {
  private LitePal() {}

  /** Remembers the application context; the database "litepal.db" is opened on first use. */
  public static void initialize(Context context) {
    // Unlike LitePal, no litepal.xml is read; the file is always litepal.db.
    EntityStore.init(context);
  }

  /** Starts a query with a where clause such as "userToken = ? and videoId = ?" and its args. */
  public static FluentQuery where(String conditions, String... args) {
    return new FluentQuery().where(conditions, args);
  }

  /** Starts a query ordered by the given clause, e.g. "updateTime desc". */
  public static FluentQuery order(String column) {
    return new FluentQuery().order(column);
  }

  /**
   * Deletes the rows of {@code cls}'s table matching the where clause {@code conditionsAndArgs[0]}
   * with args {@code conditionsAndArgs[1..]}; with none given, deletes every row. Returns the count.
   */
  public static int deleteAll(Class<?> cls, String... conditionsAndArgs) {
    return EntityStore.delete(cls, conditionsAndArgs);
  }
}
