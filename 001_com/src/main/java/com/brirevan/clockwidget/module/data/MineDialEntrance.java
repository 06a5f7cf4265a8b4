/*
 * Preview item with no fields of its own, identified only by type code 21, ENTRANCE_MINE_DIAL,
 * which it passes to the base class.
 */
package com.brirevan.clockwidget.module.data;

import com.brirevan.clockwidget.module.constants.PreviewConstants;

/**
 * description ： 我的表盘入口。
 * <p>
 */

public class MineDialEntrance extends AbstractPreviewData {

    public MineDialEntrance() {
        super(PreviewConstants.ResourceType.ENTRANCE_MINE_DIAL);
    }
}
