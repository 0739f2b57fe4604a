/*
 * Mutable holder of two boolean values, both set by the constructor and open to later change.
 */
package app.account.model;

public class BooleanPair {
  public boolean first = false;
  public boolean second = false;

  public BooleanPair(boolean an, boolean anInt) {
    this.first = an;
    this.second = anInt;
  }
}
