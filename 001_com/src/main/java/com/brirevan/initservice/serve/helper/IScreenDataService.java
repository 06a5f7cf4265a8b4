/*
 * Contract for asking whether the screen is on, with a listener for screen on/off and lock on/off
 * events.
 */
package com.brirevan.initservice.serve.helper;

/**
 * 用于监听亮屏、灭屏和锁屏状态
 */

public interface IScreenDataService {
    boolean isScreenOn();

    interface IScreenListener {
        void screenOn();

        void screenOff();

        void lockOn();

        void lockOff();
    }

    /**
     * Implements all four callbacks as no-ops, so a subclass overrides only the ones it needs.
     */
    class ScreenListener implements IScreenListener{

        @Override
        public void screenOn() {

        }

        @Override
        public void screenOff() {

        }

        @Override
        public void lockOn() {

        }

        @Override
        public void lockOff() {

        }
    }
}
