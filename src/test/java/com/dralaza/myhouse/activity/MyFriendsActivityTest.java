/*
 * Opens the friends screen directly and checks its list has ten rows, the first with a fixed name.
 * It then follows the right button to the add-friends screen, checks its ten rows, and taps the
 * first row's is_friend view, which must mark that row's entity as a friend.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.entity.MyFriendsEntity;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsActivityTest {

	/** Nothing in the app starts the friends screen: it is run by its manifest entry. */
	@Test
	public void theFriendsScreenListsFriendsAndOpensAddingFriends() throws Exception {
		MyFriendsActivity friends = Screens.open(new Intent(), MyFriendsActivity.class);
		ListView list = Near.list(friends, R.id.myfriendListView);
		assertEquals(10, list.getAdapter().getCount());
		// Row 0 is built through the adapter without a convertView, so the check does not depend
		// on the list having been laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("坦克大战", ((TextView) row.findViewById(R.id.people_name)).getText().toString());

		friends.findViewById(R.id.right_btn).performClick();
		AddFriendsActivity add = Screens.next(friends, AddFriendsActivity.class);
		assertEquals("添加好友", Near.text(add, R.id.title));
		ListView people = Near.list(add, R.id.addFriendListView);
		assertEquals(10, people.getAdapter().getCount());
		View first = people.getAdapter().getView(0, null, people);
		assertEquals("邻居1", ((TextView) first.findViewById(R.id.people_name)).getText().toString());
		first.findViewById(R.id.is_friend).performClick();
		// The click must change the adapter's own entity, which is read back through getItem.
		assertTrue(((MyFriendsEntity) people.getAdapter().getItem(0)).isFriend());
	}
}
