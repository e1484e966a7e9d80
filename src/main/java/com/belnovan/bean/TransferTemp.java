/*
 * Serializable wrapper for a list of ContactSelectBean entries, with a fixed serialVersionUID of
 * 1L. The list reference is stored and returned as given and is null until set.
 */
package com.belnovan.bean;

import java.io.Serializable;
import java.util.List;

public class TransferTemp implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ContactSelectBean> mListSelect;

    public List<ContactSelectBean> getmListSelect() {
        return mListSelect;
    }

    public void setmListSelect(List<ContactSelectBean> mListSelect) {
        this.mListSelect = mListSelect;
    }
}
