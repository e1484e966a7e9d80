/*
 * Sorts three contacts whose sort letters are "#", "Z" and "A" with PinyinComparatorCommunity, and
 * checks that the letters come out in alphabetical order with "#" placed last.
 */
package com.belnovan.util;

import static org.junit.Assert.assertEquals;

import com.belnovan.bean.ContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinComparatorCommunityTest {

    @Test
    public void hashComesAfterZ() {
        List<ContactBean> beans = new ArrayList<>();
        // The input has "#" first and the letters reversed, so the test passes only if the
        // comparator moves every element.
        for (String letter : new String[] {"#", "Z", "A"}) {
            ContactBean bean = new ContactBean();
            bean.setSortLetters(letter);
            beans.add(bean);
        }
        Collections.sort(beans, new PinyinComparatorCommunity());
        assertEquals("A", beans.get(0).getSortLetters());
        assertEquals("Z", beans.get(1).getSortLetters());
        assertEquals("#", beans.get(2).getSortLetters());
    }
}
