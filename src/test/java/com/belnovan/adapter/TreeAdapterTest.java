/*
 * Checks how TreeAdapter draws an organisation tree that is held as a flat list, where expanding a
 * group means inserting its child rows after it and collapsing means removing them. The test edits
 * the same list it gave the adapter and then calls updateListView. It then inflates rows with
 * getView and reads each row's arrow image, name, left padding and background. Each row's look
 * comes from its bean: the parent flag decides whether an arrow is shown, the expanded flag
 * decides open or closed, and a deeper level gives a wider indent.
 */
package com.belnovan.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovan.bean.TreeOrgBean;
import com.belnovan.uas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreeAdapterTest {

    /** The organisation row opens onto its groups, indented below it, and closes back to one row. */
    @Test
    public void groupRowExpandsToItsMembersAndCollapsesAgain() {
        // A plain Activity is enough here; it only gives the context used for inflating rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TreeOrgBean root = group("总部", 0);
        root.setParent(true);
        TreeOrgBean sales = group("销售部", 1);
        sales.setParent(true);
        TreeOrgBean office = group("办公室", 1);
        List<TreeOrgBean> rows = new ArrayList<TreeOrgBean>();
        rows.add(root);
        TreeAdapter adapter = new TreeAdapter(rows, activity);
        FrameLayout parent = new FrameLayout(activity);
        // Before expanding, the root is a parent that is not expanded, so its arrow shows as
        // closed.
        assertEquals(R.drawable.tree_arrow_close, arrowOf(adapter.getView(0, null, parent)));

        // Expanding, as the contacts tab does it: the row is flagged and its groups go in below it.
        root.setExpanded(true);
        rows.add(1, sales);
        rows.add(2, office);
        // Selecting position 0 is what gives the root row the item_selected background checked
        // below.
        adapter.setSelectedPosition(0);
        adapter.updateListView(rows);
        assertEquals(3, adapter.getCount());
        View rootRow = adapter.getView(0, null, parent);
        View salesRow = adapter.getView(1, null, parent);
        View officeRow = adapter.getView(2, null, parent);
        assertEquals(R.drawable.tree_arrow_open, arrowOf(rootRow));
        assertEquals("销售部", ((TextView) salesRow.findViewById(R.id.tv_tree_name)).getText().toString());
        assertEquals(R.drawable.tree_arrow_close, arrowOf(salesRow));
        // The office group is not flagged as a parent, so its arrow is hidden rather than drawn as
        // closed.
        assertEquals(View.INVISIBLE, officeRow.findViewById(R.id.iv_tree_arrow).getVisibility());
        assertTrue(salesRow.getPaddingLeft() > rootRow.getPaddingLeft());
        assertEquals(R.drawable.item_selected, shadowOf(rootRow.getBackground()).getCreatedFromResId());

        root.setExpanded(false);
        rows.remove(sales);
        rows.remove(office);
        adapter.updateListView(rows);
        assertEquals(1, adapter.getCount());
        // Passing the old root row as convertView checks that a reused row has its arrow reset to
        // closed.
        assertEquals(R.drawable.tree_arrow_close, arrowOf(adapter.getView(0, rootRow, parent)));
    }

    private static TreeOrgBean group(String name, int level) {
        TreeOrgBean bean = new TreeOrgBean();
        bean.setName(name);
        bean.setLevel(level);
        bean.setType("group");
        // Each group gets an empty child list instead of none.
        bean.setObjects(new ArrayList<TreeOrgBean>());
        return bean;
    }

    /**
     * The arrow is first asserted visible, so a hidden arrow fails here rather than returning a
     * resource id. Robolectric's drawable shadow then gives the resource the image was loaded
     * from.
     */
    private static int arrowOf(View row) {
        ImageView arrow = (ImageView) row.findViewById(R.id.iv_tree_arrow);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        return shadowOf(arrow.getDrawable()).getCreatedFromResId();
    }
}
