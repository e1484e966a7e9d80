/*
 * Checks how ContactBase reads the phone book and the call log, and how it writes to the call log.
 * Each test registers an in-memory TableProvider under the contacts or call-log authority, so the
 * resolver calls ContactBase makes reach plain lists of rows. Tests seed rows straight into the
 * provider's list, or insert them through ContactBase. They then read the rows back through
 * ContactBase and compare fields. The last test registers no provider at all, to show how
 * ContactBase behaves when nothing answers.
 */
package com.belnovan.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactBaseTest {

    /** A phone book or call log kept in memory: rows of ContentValues, answered by column name. */
    public static class TableProvider extends ContentProvider {
        /**
         * Each row is one ContentValues keyed by column name. Tests add to this list directly to
         * seed data, and insert appends to it, so both paths feed the same query.
         */
        public final List<ContentValues> rows = new CopyOnWriteArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // Selection and its arguments are ignored, so every row is returned. The cursor gets
            // one column per projection entry, so callers must pass a non-null projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<ContentValues> sorted = new ArrayList<ContentValues>(rows);
            // Only sort orders of the form "column DESC" are honoured; any other order, or none,
            // keeps insertion order. Stripping the five characters of " DESC" from "date DESC"
            // leaves the column "date", whose values are compared as longs, largest first.
            if (sortOrder != null && sortOrder.endsWith(" DESC")) {
                String column = sortOrder.substring(0, sortOrder.length() - 5);
                sorted.sort((a, b) -> Long.compare(b.getAsLong(column), a.getAsLong(column)));
            }
            for (ContentValues row : sorted) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row does not hold comes back as null in the cursor.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The new row's id is its 1-based position: the first insert returns the given URI
            // with /1 appended, the second with /2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Builds one phone-book row under the display-name, number, photo-id and contact-id columns;
     * the photo id is always 0.
     */
    public static ContentValues phone(String name, String number, long contactId) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.PhoneLookup.DISPLAY_NAME, name);
        row.put(Phone.NUMBER, number);
        row.put(Phone.PHOTO_ID, 0L);
        row.put(Phone.CONTACT_ID, contactId);
        return row;
    }

    @Test
    public void readsThePhoneBookWithoutSpacesAndSkipsEntriesWithoutNumber() {
        TableProvider phoneBook = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        // Two seeded rows, one with a spaced number and one with an empty number: only the first
        // may come back, and its number as 13800000001.
        phoneBook.rows.add(phone("张三", "138 0000 0001", 7));
        phoneBook.rows.add(phone("无号码", "", 8));
        Context context = RuntimeEnvironment.getApplication();

        List<ContactBean> contacts = new ContactBase(context).getAllcontact();

        assertEquals(1, contacts.size());
        assertEquals("张三", contacts.get(0).getContactName());
        assertEquals("13800000001", contacts.get(0).getNumber());
        assertEquals(7, contacts.get(0).getContactID());
    }

    @Test
    public void aCallWrittenToTheCallLogIsReadBackWithItsDuration() {
        Robolectric.setupContentProvider(TableProvider.class, CallLog.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();

        // The row goes through the provider's insert, so it is stored under the column names
        // insertCallLog writes and read back under the ones getPhoneCallLists asks for. The
        // timestamp comes back as its decimal string.
        ContactBase.insertCallLog(context, "张三", "8001", CallLog.Calls.OUTGOING_TYPE, "00:01:05", 1700000000000L);
        List<ContactBean> calls = new ContactBase(context).getPhoneCallLists();

        assertEquals(1, calls.size());
        ContactBean call = calls.get(0);
        assertEquals("8001", call.getNumber());
        assertEquals(CallLog.Calls.OUTGOING_TYPE, call.getType());
        assertEquals("1700000000000", call.getStamp());
        assertEquals("00:01:05", call.getDuration());
    }

    @Test
    public void providersThatAnswerNothingGiveEmptyLists() {
        Context context = RuntimeEnvironment.getApplication();
        // No provider is registered in this test, so the insert must not throw and both reads must
        // give empty lists.
        ContactBase.insertCallLog(context, "张三", "8001", CallLog.Calls.MISSED_TYPE, "", 0L);
        assertTrue(new ContactBase(context).getAllcontact().isEmpty());
        assertTrue(new ContactBase(context).getPhoneCallLists().isEmpty());
    }
}
