// Stand-in for com.andrognito:patternlockview, which no registry here serves: a working 3x3
// pattern view with only the members App Lock calls.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /** The dots' ids in the order drawn, such as "0124". */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern)
            builder.append(dot.getId());
        return builder.toString();
    }
}
