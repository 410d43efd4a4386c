/*
 * Names the edges, content edges and center lines that a badge can be positioned against, with no
 * behavior of its own.
 */
package com.sollavo.common.view.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * 描述：徽标锚点类型
 */
public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM, CONTENT_LEFT, CONTENT_TOP, CONTENT_RIGHT, CONTENT_BOTTOM,
    CENTER_X, CENTER_Y, LEFT_EDGE_CENTER_X, TOP_EDGE_CENTER_Y, RIGHT_EDGE_CENTER_X, BOTTOM_EDGE_CENTER_Y
}
