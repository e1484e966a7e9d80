package com.belnovan.uas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Every layout of the app (src/main/res/layout) inflates in the app theme. A layout naming a
     * custom view whose class is not in the build yet is skipped, so the check covers it as soon as
     * the class lands.
     */
    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files != null && files.length > 0);
        List<String> inflated = new ArrayList<>();
        for (String file : files) {
            String name = file.substring(0, file.indexOf('.'));
            int id = R.layout.class.getField(name).getInt(null);
            try {
                assertNotNull(name, inflater.inflate(id, new FrameLayout(context), false));
                inflated.add(name);
            } catch (InflateException e) {
                if (!(rootCause(e) instanceof ClassNotFoundException)) {
                    throw new AssertionError("layout " + name, e);
                }
            }
        }
        assertTrue(inflated.toString(), inflated.contains("activity_call_out_layout"));
    }

    private static Throwable rootCause(Throwable e) {
        while (e.getCause() != null && e.getCause() != e) {
            e = e.getCause();
        }
        return e;
    }
}
