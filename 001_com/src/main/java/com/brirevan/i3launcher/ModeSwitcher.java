package com.brirevan.i3launcher;

/**
 * 手电筒页在模式（课堂、睡眠等）变化时的切换器。FlashlightCompat 只持有它的引用（未创建时为 null），
 * 源码里没有创建它或调用它的地方，因此没有成员。
 */
public class ModeSwitcher {
}
