/*
 * Orders Business objects by ascending sequence; as a raw Comparator it casts both arguments, so
 * any other type throws ClassCastException.
 */
package com.cylalix.phtour.home.main.bean;

import java.util.Comparator;

public class ComparatorBean implements Comparator
{

    @Override
    public int compare(Object lhs, Object rhs)
    {

        Business bean1 = (Business) lhs;
        Business bean2 = (Business) rhs;
        // Sequences compare as numbers: 9 sorts before 10.
        int flag = Integer.compare(bean1.getSequence(), bean2.getSequence());
        return flag;
    }
}
