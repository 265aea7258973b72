/*
 * Fixed integer operation codes, all distinct: 1 to 4, then 6 and 7, with 5 unassigned.
 */
package com.pellatro.goplay.constant;

public class OperateConstants {
    public static final int OPERATE_REGRET = 1;
    public static final int OPERATE_DIANMU = 2;
    public static final int OPERATE_END_IN_A_DRAW = 3;
    public static final int OPERATE_REFUSE_DIANMU = 4;
    public static final int OPERATE_OPPONENT_OFFLINE = 6;
    public static final int OPERATE_OPPONENT_ONLINE = 7;
}
