/*
 * Follows the terms row from the About screen. The test clicks the row and takes the intent that
 * Robolectric records instead of launching anything. It builds the terms activity from that intent
 * and compares the header and body texts with their string resources. Clicking back must then
 * finish the terms activity.
 */
package com.belnovan.uasActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belnovan.uas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTermsActivityTest {

    /** The terms row of About opens the terms under the common header; back closes them. */
    @Test
    public void aboutOpensTheTermsAndBackClosesThem() {
        AboutYunActivity about = Robolectric.buildActivity(AboutYunActivity.class).setup().get();
        about.findViewById(R.id.tv_aboutyet_serverPolicy).performClick();
        // Robolectric only records the started intent, so the terms activity is built from it by
        // hand below.
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(ServiceTermsActivity.class.getName(), started.getComponent().getClassName());

        ServiceTermsActivity terms = Robolectric.buildActivity(ServiceTermsActivity.class, started).setup().get();
        // The title is read from the EditText of the shared top bar, not from a plain label.
        assertEquals(terms.getString(R.string.service_terms_title),
                ((EditText) terms.findViewById(R.id.et_number_top_bar)).getText().toString());
        assertEquals(terms.getString(R.string.service_terms_content),
                ((TextView) terms.findViewById(R.id.tv_service_terms)).getText().toString());
        terms.findViewById(R.id.ll_back).performClick();
        // isFinishing is true as soon as finish() has been called, even though Robolectric never
        // actually destroys the activity.
        assertTrue(terms.isFinishing());
    }
}
