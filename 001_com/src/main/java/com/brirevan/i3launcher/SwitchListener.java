package com.brirevan.i3launcher;

/**
 * 描述：开关状态切换回调接口
 *
 */
public interface SwitchListener {

    /**
     * 开关设置回调
     *
     * @param isChecked 当前开关可用状态
     */
    void onSwitched(boolean isChecked);

}
