/*
 * Turns a flat int array into a vector of integer pairs by taking its elements two at a time. The
 * getter returns the internal vector itself, so callers share and can change it.
 */
package com.cylazo.mireza.core.engine;

import android.util.Pair;

import java.util.Vector;

public class CoordList {

    private Vector<Pair<Integer, Integer>> m_CoordList = new Vector<Pair<Integer, Integer>>();

    public CoordList(int []coord) {
        m_CoordList.clear();

        // A null array leaves the list empty rather than failing.
        if (coord != null) {
            Pair<Integer, Integer> widthheight;
            int temp = 0;

            // consecutive values form one pair; a trailing odd value is ignored
            for (int i = 0; i < coord.length; i++) {

                // An even index only holds its value in temp until the next odd index completes
                // the pair, so {3, 4, 5} yields one pair (3, 4).
                if (i % 2 == 0) {
                    temp = coord[i];
                } else {
                    widthheight = new Pair<Integer, Integer>(Integer.valueOf(temp), Integer.valueOf(coord[i]));
                    m_CoordList.add(widthheight);
                }
            }
        }
    }

    public Vector<Pair<Integer, Integer>> getCoordList() {
        return m_CoordList;
    }

}
