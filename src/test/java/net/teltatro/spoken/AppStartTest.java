package net.teltatro.spoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import net.teltatro.spoken.util.MyApplication;
import net.teltatro.spoken.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartsOnTheCategoryTree() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandableListAdapter adapter = main.getExpandableListAdapter();
		assertEquals(12, adapter.getGroupCount());
		for (int g = 0; g < 12; g++) {
			assertTrue(adapter.getChildrenCount(g) >= 1);
		}
		assertEquals("Greetings", TestSupport.text(adapter.getGroupView(0, false, null, null), R.id.groupTo));
		assertEquals("Hello", TestSupport.text(adapter.getChildView(0, 0, false, null, null), R.id.childTo));
	}

	@Test
	public void expandingAGroupCollapsesTheOpenOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandableListView list = main.getExpandableListView();
		list.expandGroup(0);
		list.expandGroup(2);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(2));
		list.expandGroup(5);
		assertFalse(list.isGroupExpanded(2));
		assertTrue(list.isGroupExpanded(5));
	}
}
