package com.welmedex.costs.app.Custom;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits input to PONTINT_LENGTH digits after the decimal point.
 */
public class MoneyInputFilter implements InputFilter {

    public static final int PONTINT_LENGTH=2;


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source is a deletion, and returning null accepts it unchanged.
        if("".equals(source.toString())){
            return null;
        }
        // The text as it reads once the input is accepted below.
        String dval=dest.subSequence(0,dend)+source.toString()+dest.subSequence(dend,dest.length());

        int index=dval.indexOf(".");
        // For dest "12.34" with the dot at 2, typing a digit anywhere after the dot gives 3 digits
        // after it, more than 2, and is rejected. Typing it into "12.3" gives 2 and is accepted.
        int length=dval.length()-index-1;

        if(index!=-1 && length> PONTINT_LENGTH){
            return dest.subSequence(dstart,dend);
        }else {
            return dest.subSequence(dstart,dend)+source.toString();
        }
    }
}
