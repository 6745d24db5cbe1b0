/*
 * Checks that a Chain runs its nodes in order, each node's output becoming the next one's input,
 * and that execute answers false once a node refuses or when the chain has no nodes; each node
 * records its name in the shared log.
 */
package org.garnevio.android.library.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChainTest {

	private final List<String> log = new ArrayList<String>();

	/** appends its name to its input and hands the result on; refuses an input that holds "stop" */
	private ChainNode node(final String name) {
		return new ChainNode() {
			@Override
			public boolean handle(Object obj) {
				return !String.valueOf(obj).contains("stop");
			}

			@Override
			public void execute() {
				log.add(name);
				setOutput(getInput() + name);
			}
		};
	}

	@Test
	public void runsItsNodesInOrderHandingEachOutputOn() {
		Chain chain = new Chain();
		chain.addNode(node("a")).addNode(node("b")).addNode(node("stop")).addNode(node("c"));
		chain.setInput(">");
		// Trace: ">" becomes ">a", then ">ab", then ">abstop", which node c refuses, so c never
		// runs.
		assertFalse(chain.execute());
		assertEquals("[a, b, stop]", log.toString());

		log.clear();
		Chain ok = new Chain().addNode(node("x")).addNode(node("y"));
		ok.setInput(">");
		assertTrue(ok.execute());
		assertEquals("[x, y]", log.toString());
		assertFalse(new Chain().execute());
	}
}
