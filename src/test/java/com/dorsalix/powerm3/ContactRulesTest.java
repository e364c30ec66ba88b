/*
 * Checks how names become pinyin, how the contact search list orders names by initial letter and
 * splits them into sections, and when opening a private chat fetches a stored contact again. The
 * second test signs in through AppTest and ages two stored contact rows around the 30-minute mark.
 * It then changes their names on the test server and opens a chat for each. It reads
 * ConversationActivity's presenter field to see whether a fetch was started.
 */
package com.dorsalix.powerm3;

import android.widget.ListView;

import com.dorsalix.powerm3.MySql.DbHelper;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.bean.UserListBean;
import com.dorsalix.powerm3.tool.sortListView.CharacterParser;
import com.dorsalix.powerm3.tool.sortListView.PinyinComparator;
import com.dorsalix.powerm3.tool.sortListView.SortAdapter;
import com.dorsalix.powerm3.tool.sortListView.SortModel;
import com.dorsalix.powerm3.view.activity.ConversationActivity;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.activity.SearchUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the contact lists and the conversation screen rest on. */
public class ContactRulesTest extends AppTest {

    /** Pinyin of names, the initial letter (# for anything else, sorted last, in the order given) and the sections of the sorted list. */
    @Test
    public void pinyinInitialsSortAndSections() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zhangwei", parser.getSelling("张伟"));
        assertEquals("lvbu", parser.getSelling("吕布"));
        // Digits and Latin letters pass through unchanged, with their case kept; only Chinese
        // characters are turned into pinyin.
        assertEquals("3haokefu", parser.getSelling("3号客服"));
        assertEquals("Bob", parser.getSelling("Bob"));

        SortModel hash = new SortModel();
        hash.setSortLetters("#");
        SortModel a = new SortModel();
        a.setSortLetters("A");
        PinyinComparator comparator = new PinyinComparator();
        // '#' must compare after a letter whichever way round the two are passed, so it sorts
        // last.
        assertTrue(comparator.compare(hash, a) > 0 && comparator.compare(a, hash) < 0);

        SearchUser screen = Robolectric.buildActivity(SearchUser.class).setup().get();
        List<UserListBean> users = new ArrayList<>();
        // A null name and names starting with a digit or an underscore all fall under '#'. Each
        // user gets id0, id1 and so on, taken from the list size before adding.
        for (String name : new String[]{"周杰", "3号客服", "alice", "吕布", null, "Bob", "李娜", "_x", "张伟"}) {
            UserListBean user = new UserListBean();
            user.setNAME(name);
            user.setID("id" + users.size());
            users.add(user);
        }
        screen.setListData(users);
        ListView list = screen.findViewById(R.id.listView);
        SortAdapter adapter = (SortAdapter) list.getAdapter();
        // Only the initials order the list, and names with the same initial keep their input
        // order. 吕布 stays before 李娜 and 周杰 before 张伟, although their full pinyin would swap them.
        assertEquals(Arrays.asList("alice", "Bob", "吕布", "李娜", "周杰", "张伟", "3号客服", null, "_x"), MessageTabTest.names(list));
        // A section letter shows only on the first row of its section; the other rows show an
        // empty string.
        assertEquals(Arrays.asList("A", "B", "L", "", "Z", "", "#", "", ""), MessageTabTest.headers(list));
        assertEquals(2, adapter.getPositionForSection('L'));
        assertEquals(6, adapter.getPositionForSection('#'));
        // A letter with no rows returns -1.
        assertEquals(-1, adapter.getPositionForSection('Q'));
        assertEquals('Z', adapter.getSectionForPosition(5));
    }

    /** A private chat asks the stand-in for its contact only when the stored row is more than 30 minutes old. */
    @Test
    public void contactRefreshedOnlyAfterThirtyMinutes() throws Exception {
        HomeActivity home = signIn("zhangwei", "123456");
        waitFor(() -> MainApplication.getDbHelper().search(DBUserListBean.class) != null);
        final DbHelper db = MainApplication.getDbHelper();
        long now = System.currentTimeMillis();
        DBUserListBean fresh = row(db, "U1002");
        // U1002 is set to 29.5 minutes old and U1003 to just over 30, so only U1003 is due for a
        // refresh.
        fresh.setBaseDate(now - 29 * 60000L - 30000);
        db.update(fresh);
        DBUserListBean stale = row(db, "U1003");
        stale.setBaseDate(now - 30 * 60000L - 2000);
        db.update(stale);
        // Renaming both contacts on the server makes any new fetch show up in the stored name.
        server.users.get("lina").put("NAME", "李娜娜");
        server.users.get("wangfang").put("NAME", "王芳芳");

        assertNull(presenter(chat(home, "U1002", "李娜")));
        assertNotNull(presenter(chat(home, "U1003", "王芳")));
        waitFor(() -> "王芳芳".equals(row(db, "U1003").getNAME()));
        // The fetch also resets the row's date stamp to the time of the fetch.
        assertTrue(row(db, "U1003").getBaseDate() >= now);
        // The fresh row kept its old name, so no fetch ran for it.
        assertEquals("李娜", row(db, "U1002").getNAME());
    }

    private static DBUserListBean row(DbHelper db, String id) {
        return db.searchOne_condition(DBUserListBean.class, "userID", id);
    }

    private static ConversationActivity chat(HomeActivity home, String id, String title) {
        RongIM.getInstance().startPrivateChat(home, id, title);
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The presenter that asks for the contact; the screen makes it only for a row due for refresh. */
    private static Object presenter(ConversationActivity chat) throws Exception {
        // The field is private, so it is read by reflection.
        Field f = ConversationActivity.class.getDeclaredField("presenter");
        f.setAccessible(true);
        return f.get(chat);
    }
}
