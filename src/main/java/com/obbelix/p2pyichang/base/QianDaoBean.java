/*
 * Read-only holder of an int point count, a boolean flag and a text total; with no setters, fields
 * stay at defaults unless written reflectively.
 */
package com.obbelix.p2pyichang.base;

public class QianDaoBean {

    private int point;
    private boolean isPopularityToday;
    private String totalPoint;

    public int getPoint() {
        return point;
    }

    public boolean isPopularityToday() {
        return isPopularityToday;
    }

    public String getTotalPoint() {
        return totalPoint;
    }
}
