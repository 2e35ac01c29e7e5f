// Stand-in for LitePal's LitePalSupport (org.litepal, not served): base class of the stored models.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Inserts this model as a new row. */
    public boolean save() {
        // The new row id is not written back to this model, unlike LitePal, whose save() sets it.
        return LitePal.insert(this);
    }
}
