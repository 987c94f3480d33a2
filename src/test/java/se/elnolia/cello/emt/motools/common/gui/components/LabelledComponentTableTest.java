/*
 * Checks that LabelledComponentTable keeps its panel in the table's own order through each add and
 * remove variant, whether the table is collapsed or expanded. buttonPressed toggles the table
 * between the two states, and the visible flag of the table helper sets the starting state. Each
 * test body runs through SwingTestSupport.run.
 */
package se.elnolia.cello.emt.motools.common.gui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static se.elnolia.cello.emt.SwingTestSupport.run;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The table's add and remove variants, as its callers use them, while it is collapsed: after
 * expanding, the panel shows the table's components in the table's order.
 */
class LabelledComponentTableTest {

	private static LabelledComponentTable table(boolean visible) {
		// The container's callbacks do nothing, so the tests observe only the panel's components.
		return new LabelledComponentTable("", "table", 3, 1, null, null, visible, new GUI_Container() {
			public void updateNeeded() {
			}

			public void valueChanged() {
			}
		}, true, null);
	}

	private static List<Component> shown(LabelledComponentTable t) {
		return Arrays.asList(t.panel.getComponents());
	}

	@Test
	void collapsedAddsAreShownOnExpand() {
		run(() -> {
			LabelledComponentTable t = table(false);
			JLabel a = new JLabel("a"), b = new JLabel("b"), c = new JLabel("c"), d = new JLabel("d"), e = new JLabel("e");
			t.addI(a);
			t.addI(b, 0);
			t.addI(c, (Object) null);
			t.addI(d, null, 1);
			t.addI("e", e);
			t.buttonPressed();
			// Traced: a is appended, b goes to index 0 giving b, a, c with a null constraint is
			// appended giving b, a, c, d goes to index 1 giving b, d, a, c, and e is appended with
			// its label, giving b, d, a, c, e.
			assertEquals(Arrays.asList(b, d, a, c, e), shown(t));
		});
	}

	@Test
	void removedComponentsLeaveThePanel() {
		run(() -> {
			LabelledComponentTable t = table(true);
			JLabel a = new JLabel("a"), b = new JLabel("b"), c = new JLabel("c");
			LabelledComponentTable inner = table(true);
			t.addI(a);
			t.addI(inner);
			t.addI(b);
			t.addI(c);
			// Removing a nested table takes it out of the panel, leaving a, b, c.
			t.removeI(inner);
			assertEquals(Arrays.asList(a, b, c), shown(t));
			// This collapses the table, so the next two removals happen while it is collapsed:
			// removing b leaves a, c, and removing index 1 takes c, leaving a once expanded.
			t.buttonPressed();
			t.removeI(b);
			t.removeI(1);
			t.buttonPressed();
			assertEquals(Arrays.asList(a), shown(t));
			// The table is collapsed again before removeAll, so the clear also has to reach the
			// panel on expanding.
			t.buttonPressed();
			t.removeAll();
			t.buttonPressed();
			assertEquals(Arrays.asList(), shown(t));
		});
	}
}
