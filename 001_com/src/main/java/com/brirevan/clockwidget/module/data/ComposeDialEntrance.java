/*
 * Preview item with no fields of its own, identified only by type code 20, ENTRANCE_COMPOSE, which
 * it passes to the base class.
 */
package com.brirevan.clockwidget.module.data;

import com.brirevan.clockwidget.module.constants.PreviewConstants;

/**
 * description ： 合成表盘入口对象。
 * <p>
 */

public class ComposeDialEntrance extends AbstractPreviewData {

    public ComposeDialEntrance() {
        super(PreviewConstants.ResourceType.ENTRANCE_COMPOSE);
    }
}
