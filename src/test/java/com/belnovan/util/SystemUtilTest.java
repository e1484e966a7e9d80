/*
 * Replaces the contacts provider with an in-memory SQLite PhoneBook registered under
 * ContactsContract.AUTHORITY. Two contacts are seeded with the same old number, and the stored
 * rawContactId is pointed at the second one. The contact list is then loaded into the application
 * through ContactBase. The test checks that SystemUtil.addCompanyTelephoneNumber replaces the
 * numbers on the company contact's raw contact and leaves the other contact's number untouched.
 */
package com.belnovan.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.belnovan.bean.ContactBase;
import com.belnovan.uas.BelnovanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    /** A phone book on SQLite: raw contacts, and data rows that take their contact from their raw contact. */
    public static class PhoneBook extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens an in-memory database that lives with this provider
         * instance, so each test starts with an empty phone book.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Only two tables exist, and table() maps every incoming URI onto one of them.
            db.execSQL("create table raw_contacts (_id integer primary key, contact_id integer)");
            db.execSQL("create table data (_id integer primary key, raw_contact_id integer, contact_id integer,"
                    + " mimetype text, data1 text, data2 text, display_name text, photo_id integer)");
            return true;
        }

        /**
         * Any URI whose last segment is not "raw_contacts" goes to the data table, so data, phones
         * and any other path all share that one table.
         */
        private static String table(Uri uri) {
            return uri.getLastPathSegment().equals("raw_contacts") ? "raw_contacts" : "data";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone.CONTENT_URI ends in "phones", so those queries read the data table restricted
            // to phone rows. concatenateWhere joins this clause to the caller's selection with
            // AND, and uses the clause alone when the selection is empty.
            if (uri.getLastPathSegment().equals("phones")) {
                selection = DatabaseUtils.concatenateWhere(selection, "mimetype='" + Phone.CONTENT_ITEM_TYPE + "'");
            }
            // sortOrder is not passed on, so rows come back in SQLite's own order.
            return db.query(table(uri), projection, selection, args, null, null, null);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A data row gets its contact_id from its raw contact: raw_contact_id 70 yields
            // contact_id 7. longForQuery throws if no raw contact has that id.
            if (values.containsKey("raw_contact_id")) {
                values.put("contact_id", DatabaseUtils.longForQuery(db,
                        "select contact_id from raw_contacts where _id=?", new String[] {values.getAsString("raw_contact_id")}));
            }
            // The returned URI ends in the new row id from db.insert, which is -1 if the insert
            // fails.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The raw contact id is id × 10, so contact 7 owns raw contact 70 and contact 8 owns raw
         * contact 80, each with a single phone data row.
         */
        void person(long id, String name, String number) {
            db.execSQL("insert into raw_contacts values (?, ?)", new Object[] {id * 10, id});
            db.execSQL("insert into data (raw_contact_id, contact_id, mimetype, data1, display_name) values (?, ?, ?, ?, ?)",
                    new Object[] {id * 10, id, Phone.CONTENT_ITEM_TYPE, number, name});
        }

        /**
         * The subquery sorts the numbers so group_concat joins them in a fixed order with ';', for
         * example "02100000000;02100000001". The result is null when the raw contact has no phone
         * rows.
         */
        String numbersOf(long rawContactId) {
            return DatabaseUtils.stringForQuery(db, "select group_concat(data1, ';') from (select data1 from data"
                    + " where raw_contact_id=? and mimetype=? order by data1)",
                    new String[] {rawContactId + "", Phone.CONTENT_ITEM_TYPE});
        }
    }

    /**
     * The company's new numbers replace its old one on its own contact, even when another contact was the
     * last one created and also holds the old number.
     */
    @Test
    public void changedCompanyNumbersReplaceOnlyTheCompanyContactsOwn() {
        PhoneBook phoneBook = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        phoneBook.person(7, "示例科技总机", "02100000009");
        phoneBook.person(8, "李四", "02100000009");
        // 80 is the second person's raw contact, not the company's, so the stored id points at the
        // wrong contact.
        SettingInfo.setParams("rawContactId", "80");
        // The application's contact list is filled from the fake provider before the call, so the
        // company contact is already present in it.
        BelnovanApplication.getInstance().setCltList(new ContactBase(RuntimeEnvironment.getApplication()).getAllcontact());

        SystemUtil.addCompanyTelephoneNumber("示例科技总机", "02100000000;02100000001");

        // Both new numbers sit on raw contact 70 and the old number is gone from it, while raw
        // contact 80 still holds only its original number.
        assertEquals("02100000000;02100000001", phoneBook.numbersOf(70));
        assertEquals("02100000009", phoneBook.numbersOf(80));
    }
}
