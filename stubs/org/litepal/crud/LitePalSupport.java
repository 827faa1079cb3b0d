// Stand-in for LitePal's org.litepal.crud.LitePalSupport, the base class of stored entities.
package org.litepal.crud;

import org.litepal.EntityStore;

/**
 * Base of an entity stored in its own table (table = simple class name in lower case). The row id
 * lives here: entities inherit {@link #getId()} / {@link #setId(long)} and must not declare their
 * own "id". Columns are the entity's non-static, non-transient fields of type String, int, long,
 * boolean, short, float, double (or their boxes); fields of other types are not stored.
 */
public abstract class LitePalSupport {
  private long id;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  /** Inserts this entity as a new row and sets its id; false if the insert failed. */
  public boolean save() {
    // Always inserts; LitePal updates an entity that was already saved.
    long rowId = EntityStore.insert(this);
    if (rowId == -1) return false;
    id = rowId;
    return true;
  }

  /** Writes all of this entity's fields to the row with the given id; returns the rows changed. */
  public int update(long id) {
    return EntityStore.update(this, id);
  }
}
