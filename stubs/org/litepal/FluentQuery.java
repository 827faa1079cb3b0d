// Stand-in for LitePal's org.litepal.FluentQuery: a query under construction (where, order, limit).
package org.litepal;

import java.util.List;

/** Collects a where clause with its args, an order clause and a limit; find runs it. */
public class FluentQuery {
  String conditions;
  String[] args;
  String orderBy;
  int limit = -1;

  FluentQuery() {}

  /** Where clause with "?" placeholders; the args are bound as parameters. */
  public FluentQuery where(String conditions, String... args) {
    this.conditions = conditions;
    this.args = args;
    return this;
  }

  /** SQL ORDER BY clause, e.g. "searchTime desc". */
  public FluentQuery order(String column) {
    this.orderBy = column;
    return this;
  }

  public FluentQuery limit(int value) {
    this.limit = value;
    return this;
  }

  /** All matching rows as entities (an empty list when none). */
  public <T> List<T> find(Class<T> cls) {
    return EntityStore.query(cls, conditions, args, orderBy, limit);
  }

  /** The first matching row, or null. */
  public <T> T findFirst(Class<T> cls) {
    List<T> rows = EntityStore.query(cls, conditions, args, orderBy, 1);
    return rows.isEmpty() ? null : rows.get(0);
  }
}
