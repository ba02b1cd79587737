package com.branetec.mobile.library.checkout.internal.reporting.Splunk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CPIIFilter implements ILogFilter {

    private final String description = "[D|d]+escription";
    private final String processorMessage = "processor+[R|r]esp+[M|m]sg";

    /**
     * Returns the text from the first ':' at or after offset through the second double quote. For
     * example, from ':"abc",x' it returns ':"abc"'. A negative offset or no ':' gives "". Fewer
     * than two quotes copies to the end.
     */
    private String getSubStringFrom(final int offset, final String str)
            throws IndexOutOfBoundsException {
        if (offset < 0) {
            return "";
        }
        int cur = offset;
        // find index of ':' Based on the assumption that no (;) precedes (:)
        while ((cur < str.length()) && (str.charAt(cur) != ':')) {
            ++cur;
        }

        int quotes = 0;
        StringBuilder output = new StringBuilder();
        // copy from ':' up to and including the second quote found
        while ((quotes < 2) && (cur < str.length())) {
            if (str.charAt(cur) == '\"') {
                ++quotes;
            }
            output.append(str.charAt(cur++));
        }
        return output.toString();

    }

    // Returns the description value and then the processor response message
    // value, each prefixed with "Description", e.g. Description:"***"
    //
    // this implementation assumes the following:
    // the character (;) does NOT come before (:)
    @Override
    public String doFilterLog(final String filterMe) {
        String outputMsg = "";
        Pattern p = Pattern.compile(description);
        Matcher m = p.matcher(filterMe);
        // Only the first match of each pattern is used. A field that is not found adds nothing, so
        // input with neither field returns "".
        if (m.find()) {
            final String out = getSubStringFrom(m.end(), filterMe);
            outputMsg = outputMsg + "Description" + out;

        }
        p = Pattern.compile(processorMessage);
        m = p.matcher(filterMe);
        if (m.find()) {
            final String out = getSubStringFrom(m.end(), filterMe);
            outputMsg = outputMsg + "Description" + out;
        }
        return outputMsg;
    }

}
