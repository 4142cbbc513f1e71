/*
 * Local flags map index to value; setting again overwrites, and unset ones read null.
 */
package jp.garrerix.sakuoto;

import java.util.HashMap;
import java.util.Map;

public class TLocalData {
	public final Flags flags = new Flags();

	public static class Flags {
		final Map<Integer, Integer> local = new HashMap<>();
		public void setLocalFlag(int index, int value) { local.put(index, value); }
	}
}
