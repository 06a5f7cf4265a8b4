/*
 * Groups the contracts for four device-state helpers, each pairing control methods with a nested
 * listener interface that receives boolean state. HelperFactory returns implementations typed by
 * these interfaces.
 */
package com.brirevan.i3launcher;

public interface HelperContracts {

    interface LocationHelperApi {
        void addListener(LocationStateListener listener);

        void removeListener(LocationStateListener listener);

        interface LocationStateListener {
            void onLocationStateChanged(boolean isEnabled);
        }
    }

    interface DownloadHelperApi {
        void register();

        void unregister();

        void setListener(DownloadStateListener listener);

        interface DownloadStateListener {
            void onDownloadStateChanged(boolean isCompleted);
        }
    }

    interface StatusHelperApi {
        void start();

        void stop();

        void setListener(StatusListener listener);

        interface StatusListener {
            void onStatusChanged(boolean alarmIsOn);
        }
    }

    interface BluetoothHelperApi {

        boolean isEnabled();

        void setListener(BluetoothStateListener listener);

        /**
         * Bluetooth reports two separate states: the adapter being enabled and discovery starting
         * or stopping.
         */
        interface BluetoothStateListener {
            void onEnabledChanged(boolean enabled);

            void onDiscoveringChanged(boolean isDiscovering);
        }
    }
}
