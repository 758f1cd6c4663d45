/*
 * Plain data holder whose maps Gson fills from the actions JSON.
 */
package dormeLia;

import java.util.HashMap;

public class Action {
	HashMap<String,Integer> reward = new HashMap<String,Integer>();
	/**
	 * Entries are compared with state values to decide whether the action is legal.
	 */
	HashMap<String, Integer> precondition = new HashMap<String,Integer>();
	HashMap<String, Integer> effect = new HashMap<String,Integer>();
}
