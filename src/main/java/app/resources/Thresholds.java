/*
 * Three ascending boxed Integer limits: 250, 10000 and 900000.
 */
package app.resources;

public final class Thresholds {
  public static final Integer smallThreshold = 250;
  public static final Integer mediumThreshold = 10000;
  public static final Integer largeThreshold = 900000;
}
