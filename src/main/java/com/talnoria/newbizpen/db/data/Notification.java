/*
 * Mutable notification setting: an id, an on flag, a day-of-week value, an hour and a minute, and
 * a name. The fields are public and can be changed directly after construction; toString prints
 * them for debugging.
 */
package com.talnoria.newbizpen.db.data;

public class Notification {
  public Notification(int id, boolean on, int daysOfWeek, int hour, int minute,
                      String name) {
    _id = id;
    this.on = on;
    this.daysOfWeek = daysOfWeek;
    this.hour = hour;
    this.minute = minute;
    this.name = name;
  }

  @Override
  public String toString() {
    return "Notification{_id=" + _id + ", on=" + on + ", daysOfWeek="
        + daysOfWeek + ", hour=" + hour + ", minute=" + minute + ", name='"
        + name + "'}";
  }

  public int _id;
  public boolean on;
  /**
   * Stored as a single int exactly as passed; this class does not interpret or validate its
   * contents.
   */
  public int daysOfWeek;
  public int hour;
  public int minute;
  public String name;
}
