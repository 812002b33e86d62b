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
        String dval=dest.toString();

        int index=dval.indexOf(".");
        // For dest "12.34" with the dot at 2, typing at the end (dend 5) gives 3 > 2 and is
        // rejected. Typing at dend 4 gives 2 and is accepted.
        int length=dend-index;

        if(index!=-1 && length> PONTINT_LENGTH){
            return dest.subSequence(dstart,dend);
        }else {
            return dest.subSequence(dstart,dend)+source.toString();
        }
    }
}
