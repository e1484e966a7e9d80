/*
 * Builds the contact screen with thirty contacts in sections A, M and Z and wires the index bar to
 * the list as the contacts tab does. It then touches the bar where M lies. The letter listener
 * turns the touched letter into the first adapter position of that section and selects it. The
 * test expects the letter popup to show M, the list to start at row 10 and that row to show its M
 * section header.
 */
package com.belnovan.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovan.adapter.CommunityAdapter;
import com.belnovan.bean.ContactBean;
import com.belnovan.uas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    /** Touching "M" on the index bar shows M and brings the first M contact to the top of the phone book. */
    @Test
    public void touchingALetterMovesThePhoneBookToItsFirstRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.activity_contact);
        activity.findViewById(R.id.rv_contact).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.ll_organization).setVisibility(View.GONE);
        List<ContactBean> contacts = new ArrayList<ContactBean>();
        // Ten contacts per letter in this order put rows 0 to 9 in A, 10 to 19 in M and 20 to 29
        // in Z, so the first M row is position 10.
        for (String letter : new String[]{"A", "M", "Z"}) {
            for (int i = 0; i < 10; i++) {
                ContactBean contact = new ContactBean();
                contact.setContactName(letter + i);
                contact.setNumber("1380000" + i);
                contact.setSortLetters(letter);
                contacts.add(contact);
            }
        }
        // Wired as the contacts tab wires them.
        final ListView list = (ListView) activity.findViewById(R.id.lv_contacts);
        final CommunityAdapter adapter = new CommunityAdapter(activity, contacts);
        list.setAdapter(adapter);
        SideBar sideBar = (SideBar) activity.findViewById(R.id.sb_contact);
        TextView letterShown = (TextView) activity.findViewById(R.id.tv_dialog);
        sideBar.setTextView(letterShown);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter's char is passed as the section. A result of -1 means no contact has
                // that letter, and then the current selection is left as it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    list.setSelection(position);
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        long t = SystemClock.uptimeMillis();
        // With the bar's height split into 27 equal slots, 12.5/27 of the height is the centre of
        // slot 12, which the assertion expects to be M.
        float y = sideBar.getHeight() * 12.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The idle lets the selection and the resulting layout take effect before the list is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("M", letterShown.getText().toString());
        assertEquals(View.VISIBLE, letterShown.getVisibility());
        assertEquals(10, list.getFirstVisiblePosition());
        // The first child is the row now at the top. Its letter header is expected to be visible
        // because that row begins the M section.
        TextView header = (TextView) list.getChildAt(0).findViewById(R.id.tv_community_letter);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("M", header.getText().toString());
    }
}
