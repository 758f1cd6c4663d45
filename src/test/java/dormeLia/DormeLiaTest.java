/*
 * Tests a DormeLia action catalogue read from the file named by the allActionsFile system
 * property: load status codes, legal actions for a state, random choice among them, and the py4j
 * entry point. Each test rewrites that shared property before loading.
 */
package dormeLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import py4j.CallbackClient;
import py4j.GatewayServer;

public class DormeLiaTest {

	// a and b hold in {"p":1}: b through the immutable q that the state lacks; c lacks the mutable r; d differs on p
	private static final String CATALOGUE = "{\"a\":{\"reward\":{\"p\":5},\"precondition\":{\"p\":1},\"effect\":{\"p\":0}},"
			+ "\"b\":{\"reward\":{},\"precondition\":{\"p\":1,\"q\":1},\"effect\":{}},"
			+ "\"c\":{\"reward\":{},\"precondition\":{\"r\":1},\"effect\":{}},"
			+ "\"d\":{\"reward\":{},\"precondition\":{\"p\":2},\"effect\":{}}}";

	/**
	 * Writes content to a fresh temp file, kept until the JVM exits, and points the property read
	 * by set_all_actions at it.
	 */
	private static void pointAt(String content) throws IOException {
		Path file = Files.createTempFile("allActions", ".txt");
		Files.write(file, content.getBytes());
		file.toFile().deleteOnExit();
		System.setProperty("allActionsFile", file.toString());
	}

	private static DormeLia loaded() throws IOException {
		pointAt(CATALOGUE);
		DormeLia dormeLia = new DormeLia();
		dormeLia.set_all_actions();
		dormeLia.set_immutable_props(new HashSet<String>(Arrays.asList("q")));
		// Legal actions come back in this key order, so with p=1 the result is b then a.
		dormeLia.set_all_actions_keys(new ArrayList<String>(Arrays.asList("d", "c", "b", "a")));
		return dormeLia;
	}

	@Test
	public void mainServesTheEntryPointOnTheGatewayPort() throws IOException {
		pointAt(CATALOGUE);
		DormeLia.main(new String[0]);
		// Calls set_all_actions on the entry point over py4j; reply yi0 is the integer 0.
		assertEquals("yi0", new CallbackClient(GatewayServer.DEFAULT_PORT).sendCommand("c\nt\nset_all_actions\ne\n"));
	}

	@Test
	public void setAllActionsTellsGoodMissingAndMalformedFiles() throws IOException {
		pointAt(CATALOGUE);
		// Expected status is 0 for a readable catalogue, 2 for the array content and 1 for a
		// missing file.
		assertEquals(0, new DormeLia().set_all_actions());
		pointAt("[1, 2]");
		assertEquals(2, new DormeLia().set_all_actions());
		System.setProperty("allActionsFile", "missing/allActions.txt");
		assertEquals(1, new DormeLia().set_all_actions());
	}

	@Test
	public void legalActionsAreThoseWhosePreconditionsHoldInKeysOrder() throws IOException {
		assertEquals(Arrays.asList("b", "a"), loaded().get_legal_actions("{\"p\":1}"));
	}

	@Test
	public void randomLegalActionIsLegalOrEmpty() throws IOException {
		DormeLia dormeLia = loaded();
		assertTrue(Arrays.asList("a", "b").contains(dormeLia.get_random_legal_action("{\"p\":1}")));
		// No action requires p=3, so nothing is legal and the empty string comes back.
		assertEquals("", dormeLia.get_random_legal_action("{\"p\":3}"));
	}
}
