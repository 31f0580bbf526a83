/*
 * One index letter with a list position and a selection flag; the three-argument constructor also
 * sets the inherited item_type.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class LetterBean extends ItemData {

    public String letter;

    public int position;

    public boolean select;

    public LetterBean(int type, String aLetter, int currPosition) {
        item_type = type;
        letter = aLetter;
        position = currPosition;
    }

    public LetterBean(String aLetter) {
        letter = aLetter;
    }

}
