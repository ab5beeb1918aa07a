package com.dorrezo.voldemort.core.util.cache;

/**
 * Utility class for generating unique temporary identifiers <br>
 * The identifiers are decreasing negative numbers.
 */
public class IdGenerator {
  
  private static IdGenerator instance = new IdGenerator();
  
  private int id;

  private IdGenerator() {
    reset();
  }

  public static IdGenerator getInstance() {
    return instance;
  }

  /**
   * Hands out -1, then -2, -3 and so on; synchronized so concurrent callers get distinct values.
   */
  public synchronized Integer getId() {
    return id--;
  }

  /**
   * After a reset the sequence starts at -1 again.
   */
  public synchronized void reset() {
    id = -1;
  }

}
