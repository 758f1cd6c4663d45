package dormeLia;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import py4j.GatewayServer;

/**
 * Fast evaluation of legal actions for a given state.
 *
 * Through the usage of Py4J, these methods are exposed and can be accessed from Python.
 */
public class DormeLia {

	private HashMap<String, Action> allActions;		// loaded from the allActions.txt file
	private Set<String> immutableProps;
	private List<String> allActionsKeys;

	private final Type allActionsType = new TypeToken<HashMap<String, Action>>(){}.getType();
	private final Type stateType =  new TypeToken<HashMap<String, Integer>>(){}.getType();

	/**
	 * 	Returns the legal actions list for the specified state.
	 * 
	 *  @param stateJSON
	 *     String that contains the state object in JSON format.
	 *  @return List<String>
	 *     Legal actions list.
	 */
	public List<String> get_legal_actions(String stateJSON) {
		List<String> legalActions = new ArrayList<String>();
		String action = "";
		HashMap<String, Integer> state = new Gson().fromJson(stateJSON, stateType);

		// Needs set_all_actions and set_all_actions_keys first; every key must exist in
		// allActions, since a missing one throws outside the try.
		Iterator<String> iteratorAllActionsKeys = allActionsKeys.iterator();
		while (iteratorAllActionsKeys.hasNext()) {
			action = iteratorAllActionsKeys.next();

			Boolean legal = true;
			// Check whether the action is legal by examining its preconditions
			for (Map.Entry<String, Integer> precondition : allActions.get(action).precondition.entrySet()) {
				try {
					// If the specified state does not satisfy a single precondition, then its illegal. Exit the loop.
					if ((state.get(precondition.getKey())).equals(precondition.getValue()))	continue;
					legal = false; 		
					break;
				} catch (NullPointerException e) {	// A missing immutable property counts as satisfied.
					if (immutableProps.contains(precondition.getKey()))		continue;
					legal = false;
					break;
				}
			}

			if (legal) {
				legalActions.add(action);
			}
		}
		return legalActions;
	}

	/**
	 * 	Returns a random legal action for the specified state.
	 * 
	 *  @param stateJSON
	 *     String that contains the state object in JSON format.
	 *  @return String
	 *     Random legal action.
	 */
	public String get_random_legal_action(String stateJSON) {

		// Shuffles the shared key list in place, so later get_legal_actions calls list actions in
		// the new order.
		Collections.shuffle(allActionsKeys);

		String action = "";
		HashMap<String, Integer> state = new Gson().fromJson(stateJSON, stateType);

		Iterator<String> iteratorAllActionsKeys = allActionsKeys.iterator();
		while (iteratorAllActionsKeys.hasNext()) {
			action = iteratorAllActionsKeys.next();

			Boolean legal = true;
			// Check whether the action is legal by examining its preconditions
			for (Map.Entry<String, Integer> precondition : allActions.get(action).precondition.entrySet()) {
				try {
					// If the specified state does not satisfy a single precondition, then its illegal. Exit the loop.
					if ((state.get(precondition.getKey())).equals(precondition.getValue()))	continue;
					legal = false;
					break;		
				} catch (NullPointerException e) {	// A missing immutable property counts as satisfied.
					if (immutableProps.contains(precondition.getKey()))		continue;
					legal = false;
					break;
				}
			}

			if (legal) {
				return action;
			}
		}

		return "";		// returns empty string if no action is legal
	}

	/**
	 * Returns 0 on success, 1 if the file cannot be read, 2 if parsing fails.
	 */
	public int set_all_actions() {
		String allActionsFile = System.getProperty("allActionsFile", "/Users/example_user/Desktop/MSc_Artificial_Intelligence_HWU/MSc_Project_Dissertation/Combining-RL-Planning/Learning_Module/allActions.txt");
		String allActionsJSON = "";

		try (BufferedReader reader = new BufferedReader(new FileReader(allActionsFile))) {
			// Only the first line is read, so the whole JSON must sit on one line; an empty file
			// yields null here.
			allActionsJSON = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}

		try {
			allActions = new Gson().fromJson(allActionsJSON, allActionsType);
		} catch(Exception e) {
			e.printStackTrace();
			return 2;
		}
		return 0;
	}

	/**
	 * Only names in this set let an absent state property satisfy a precondition.
	 */
	public int set_immutable_props(Set<String> immutableProps) {
		try {
			this.immutableProps = immutableProps;
		} catch(Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	public int set_all_actions_keys(ArrayList<String> allActionsKeys) {
		try {
			this.allActionsKeys = allActionsKeys;
		} catch(Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}


	public static void main(String[] args) {
		DormeLia app = new DormeLia();
		// Exposes this instance to Python as the gateway entry point.
		GatewayServer server = new GatewayServer(app);
		server.start();
	}
}
