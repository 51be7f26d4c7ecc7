package com.fentevik.internet_of_things.view.localContacts;

import java.util.Comparator;

/**
 * Orders contacts by the letter they are listed under, A to Z with "#" last, as the side bar
 * shows them, and within a letter by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<ContactSortModel> {
    @Override
    public int compare(ContactSortModel o1, ContactSortModel o2) {
        boolean other1 = "#".equals(o1.getFirstPinYin());
        boolean other2 = "#".equals(o2.getFirstPinYin());
        // "#" is sent after every letter, although plain string order would put it before "A".
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        // Needs firstPinYin set on o1, otherwise this throws a NullPointerException.
        int byLetter = o1.getFirstPinYin().compareTo(o2.getFirstPinYin());
        if (byLetter != 0) {
            return byLetter;
        }
        return o1.getPinYin().compareToIgnoreCase(o2.getPinYin());
    }
}
