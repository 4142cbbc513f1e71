/*
 * An immutable pair of integer pixel coordinates, as used for touches.
 */
package jp.garrerix.sakuoto;

public class TPoint {
	public final int x, y;
	public TPoint(int x, int y) { this.x = x; this.y = y; }
}
