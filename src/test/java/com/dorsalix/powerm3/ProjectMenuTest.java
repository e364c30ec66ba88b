/*
 * Robolectric tests of the home's sliding left menu. The menu lists projects in a tree
 * (ProjectTreeAdapter) with a text filter that swaps the tree for a flat list. Picking a project
 * asks the server to switch and stores it as the newest SignInMessageBean. `openMenu` signs in,
 * clicks the visible menu button and waits for the five tree rows. `project` and `stored` read the
 * server's and the app's current project so the tests can compare them after a switch. A last test
 * builds the adapter alone to check how tree rows are ordered and indented.
 */
package com.dorsalix.powerm3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.MeunLeftListBean;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.adapter.ProjectTreeAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The left menu's project tree, its filter and the project switch, against the stand-in. */
public class ProjectMenuTest extends AppTest {

    /**
     * UID the server uses for the project labelled 杭州湾跨海大桥, the expected current project after a
     * switch to it.
     */
    private static final String BRIDGE = "a1b2c3d4-0000-4000-8000-000000000012";

    /** The first visible view with this id under v. */
    private static View shown(View v, int id) {
        // Several pages hold views with the same id, so only a view that is actually shown counts;
        // the search is depth first, view before children.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signs in and opens the menu from the first page's menu button, once the tree is there. */
    private HomeActivity openMenu() throws Exception {
        final HomeActivity home = signIn("zhangwei", "123456");
        final View root = home.getWindow().getDecorView();
        // The menu button exists only after the first page is built.
        waitFor(() -> shown(root, R.id.menu) != null);
        shown(root, R.id.menu).performClick();
        assertTrue(home.getSlidingMenu().isMenuShowing());
        final RecyclerView tree = home.findViewById(R.id.recycleView);
        // The tree is loaded asynchronously; five rows mean it has arrived.
        waitFor(() -> tree.getChildCount() == 5);
        return home;
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.id_treenode_label)).getText().toString();
    }

    private String project() {
        // Project of the first session; the tests run with one signed-in session.
        return server.sessions.values().iterator().next().project;
    }

    private static String stored() {
        // The newest stored sign-in record, from searchDesc index 0, holds the app's current
        // project.
        return MainApplication.getDbHelper().searchDesc(SignInMessageBean.class).get(0).getEpsprojid();
    }

    /** Choosing a project in the tree switches it on the server, stores it, closes the menu and reloads the first page under its name. */
    @Test
    public void choosingProjectSwitchesIt() throws Exception {
        final HomeActivity home = openMenu();
        RecyclerView tree = home.findViewById(R.id.recycleView);
        assertEquals("华东区域", label(tree.getChildAt(0)));
        assertEquals("杭州湾跨海大桥", label(tree.getChildAt(2)));
        WebView page = (WebView) shown(home.getWindow().getDecorView(), R.id.webView);
        // Reload count before the switch, so exactly one reload can be shown afterwards.
        int reloads = shadowOf(page).getReloadInvocations();

        // Row 2 is the bridge project.
        tree.getChildAt(2).performClick();
        waitFor(() -> !home.getSlidingMenu().isMenuShowing());
        assertEquals(BRIDGE, project());
        assertEquals(BRIDGE, stored());
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
        assertEquals("杭州湾跨海大桥", ((TextView) shown(home.getWindow().getDecorView(), R.id.title)).getText().toString());
    }

    /** A switch the server refuses shows 项目选择发生错误 and keeps the menu and the stored project. */
    @Test
    public void refusedSwitchKeepsMenu() throws Exception {
        HomeActivity home = openMenu();
        String before = stored();
        // With no sessions, the switch request is refused, so nothing may change locally.
        server.sessions.clear();
        ((RecyclerView) home.findViewById(R.id.recycleView)).getChildAt(2).performClick();
        waitFor(() -> "项目选择发生错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(home.getSlidingMenu().isMenuShowing());
        assertEquals(before, stored());
    }

    /** Typing shows only the matching projects in a list (none: 暂无项目), clearing shows the tree; a list row switches too. */
    @Test
    public void filterShowsMatchingProjects() throws Exception {
        HomeActivity home = openMenu();
        EditText filter = home.findViewById(R.id.editText);
        ListView list = home.findViewById(R.id.list);
        View tree = home.findViewById(R.id.recycleView);
        View none = home.findViewById(R.id.tv_noMessage);

        // A filter text hides the tree and shows a list of matches; "区域" matches two projects.
        filter.setText("区域");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, tree.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        filter.setText("没有的项目");
        // No match empties the list and shows the tv_noMessage view.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, none.getVisibility());
        // An empty filter brings the tree back and hides both the list and the empty message.
        filter.setText("");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, tree.getVisibility());
        assertEquals(View.GONE, none.getVisibility());

        filter.setText("大桥");
        assertEquals(1, list.getAdapter().getCount());
        // A row of the filtered list switches the project the same way a tree row does.
        list.performItemClick(null, 0, 0);
        waitFor(() -> BRIDGE.equals(project()));
        assertEquals(BRIDGE, stored());
    }

    /**
     * The name is "P" plus the UID, so the labels show each node's id.
     */
    private static MeunLeftListBean bean(String guid, String parent) {
        MeunLeftListBean b = new MeunLeftListBean();
        b.setProject_name("P" + guid);
        b.setUID(guid);
        b.setParentUID(parent);
        return b;
    }

    /** Tree building: children follow their parent whatever the input order, indented by level; a missing parent makes a root. */
    @Test
    public void treeOrdersNodesUnderParents() throws Exception {
        // The input is out of order (3 before its parent 2, 2 before its parent 1), and node 5
        // names parent 9, which is not in the list.
        List<MeunLeftListBean> data = new ArrayList<>(Arrays.asList(bean("3", "2"), bean("2", "1"),
                bean("1", ""), bean("4", "1"), bean("5", "9")));
        ProjectTreeAdapter adapter = new ProjectTreeAdapter(MainApplication.getContext());
        final List<String> clicked = new ArrayList<>();
        adapter.setOnAdapterItemClick(new ProjectTreeAdapter.OnItemClickListener() {
            @Override
            public void onAdapterItemClick(int position, MeunLeftListBean node) {
                clicked.add(node.getUID());
            }
        });
        adapter.setmAllListNode(data);
        assertEquals(5, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(MainApplication.getContext());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(h, i);
            // Each row is written as label@leftPadding followed by "+ " when the expand icon is
            // visible and " " otherwise.
            rows.append(label(h.itemView)).append('@').append(h.itemView.getPaddingLeft())
                    .append(h.itemView.findViewById(R.id.id_treenode_icon).getVisibility() == View.VISIBLE ? "+ " : " ");
            // Clicking each row in turn records node UIDs in display order through the listener.
            h.itemView.performClick();
        }
        // Padding grows by 30 per level: P1 is a root (0), P2 sits under P1 (30), P3 under P2
        // (60), and P4 under P1 (30). P5 has no parent in the list and becomes a root (0). Only P1
        // and P2 have children, so only they show the icon.
        assertEquals("P1@0+ P2@30+ P3@60 P4@30 P5@0 ", rows.toString());
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), clicked);
    }
}
