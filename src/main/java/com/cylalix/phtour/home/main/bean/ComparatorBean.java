package com.cylalix.phtour.home.main.bean;

import java.util.Comparator;

/**
 * Raw Comparator; anything other than a Business throws ClassCastException.
 */
public class ComparatorBean implements Comparator
{

    @Override
    public int compare(Object lhs, Object rhs)
    {

        Business bean1 = (Business) lhs;
        Business bean2 = (Business) rhs;
        // Sequences compare as text, not numbers: 10 sorts before 9.
        int flag = (bean1.getSequence() + "").compareTo(bean2.getSequence() + "");
        return flag;
    }
}
