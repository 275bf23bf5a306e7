/*
 * Command of type 34 holding Unit conversions added one at a time. comm writes `update units ` and
 * then each unit's own text followed by a space, with no brackets around the list.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * This carries unit conversions.
 */
class CommUpdateUnits extends Command {

        // ===== Public Constants =============================================

    static final int COMM_UPDATE_UNITS = 34;

        // ===== Data Members =================================================

        /** The unit conversions. */
        private ArrayList units = null;

        // ===== Methods ======================================================

        void addUnit(Unit unit) {
                // The list is created on the first add, so an empty command keeps null and
                // getUnitCount reports 0.
                if (units == null) {
                        units = new ArrayList();
                }
                units.add(unit);
        }

        void comm(Writer out) throws IOException {
                out.write("update units ");
                // Each unit is followed by a space, so a non-empty body ends in a space; an empty
                // command writes only "update units ".
                for (int sub = 0; sub < getUnitCount(); sub++) {
                        getUnit(sub).comm(out);
                        out.write(' ');
                }
        }

        int type() {
                return(COMM_UPDATE_UNITS);
        }

        // ===== Accessors ====================================================

        Unit getUnit(int sub) {
                if (units != null) {
                        return((Unit) units.get(sub));
                } else {
                        // Before any add, every index throws with the index as its message.
                        throw(new ArrayIndexOutOfBoundsException(
                                String.valueOf(sub)));
                }
        }

        int getUnitCount() {
                return(units != null ? units.size() : 0);
        }
}
