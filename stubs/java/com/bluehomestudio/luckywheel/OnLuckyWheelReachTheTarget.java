// Stand-in for com.bluehomestudio.luckywheel.OnLuckyWheelReachTheTarget (the LuckyWheel library),
// because that library is not served here.
package com.bluehomestudio.luckywheel;

public interface OnLuckyWheelReachTheTarget {

    void onReachTarget();
}
